package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Run when Shift+Enter is released in a diagram editor. It acts as Enter does, but a selected
 * lifeline, state condition or time unit gets its previous sibling (right before it) instead of
 * the next one.
 */
public class DgmEditorPressedShiftEnterCommand extends DgmEditorPressedEnterCommand {

    @Override
    protected CreateBrotherLifelineCommand newBrotherLifelineCommand() {
        return new CreateBrotherLifelineCommand();
    }

    @Override
    protected CreateBrotherStateConditionCommand newBrotherStateConditionCommand() {
        return new CreateBrotherStateConditionCommand();
    }

    @Override
    protected CreateBrotherTimeUnitCommand newBrotherTimeUnitCommand() {
        return new CreateBrotherTimeUnitCommand();
    }
}
