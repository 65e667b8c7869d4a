package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Makes a new state condition right after the selected state condition.
 */
public class CreateNextStateConditionCommand extends CreateBrotherStateConditionCommand {

    /**
     * The place after the selected state, so that the new state comes right after it.
     */
    @Override
    protected int getNewStateIndex(int selectedIndex) {
        return selectedIndex + 1;
    }
}
