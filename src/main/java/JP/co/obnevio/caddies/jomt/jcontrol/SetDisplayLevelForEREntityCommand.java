package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * Sets what the selected ER entities show: the argument string is "entity" (the name only),
 * "primarykey" (the name and the primary keys) or "attribute" (all attributes).
 */
public class SetDisplayLevelForEREntityCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        int level;
        if ("entity".equals(argumentString)) {
            level = EREntityPresentation.ENTITY_LEVEL;
        } else if ("primarykey".equals(argumentString)) {
            level = EREntityPresentation.PRIMARY_KEY_LEVEL;
        } else if ("attribute".equals(argumentString)) {
            level = EREntityPresentation.ATTRIBUTE_LEVEL;
        } else {
            return;
        }
        for (IEREntityPresentation entity : getTargets()) {
            entity.setDisplayLevel(level);
            entity.resize();
        }
    }

    /**
     * @return the ER entities selected in the current diagram view
     */
    protected List<IEREntityPresentation> getTargets() {
        List<IEREntityPresentation> targets = new ArrayList<>();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return targets;
        }
        for (Object presentation : view.getSelectedPresentations()) {
            if (presentation instanceof IEREntityPresentation) {
                targets.add((IEREntityPresentation) presentation);
            }
        }
        return targets;
    }
}
