package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.AbstractCommand;

/**
 * The line-style button "LineMode": the lines drawn on the current diagram view from now on are
 * straight. The model is not changed.
 */
public class LineModeCommand extends AbstractCommand {

    public LineModeCommand() {
        useTransaction = false;
    }

    /**
     * @return the line shape the button stands for, as the relation modes read it
     */
    protected String getLineShape() {
        return "line";
    }

    @Override
    protected void doExecute(EntityStore store) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            AppContext.controlManager.setLineShape(view, getLineShape());
        }
    }
}
