package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.EventListener;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.AbstractCommand;

/**
 * Puts the canvas of the current diagram view in the mode its argument names ("SetMode%CreateClassMode"
 * from a mode tool bar button): a mode the canvas has under that name, else a new mode of the
 * class of that name in the mode package, attached to the view. The mode tool bar shows it
 * selected. The model is not changed.
 */
public class SetModeCommand extends AbstractCommand {

    public SetModeCommand() {
        useTransaction = false;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || argumentString == null) {
            return;
        }
        DiagramCanvas canvas = view.getCanvas();
        EventListener mode = canvas.getMode(argumentString);
        if (mode == null) {
            DiagramMode created = (DiagramMode) Class.forName(
                    DiagramMode.class.getPackage().getName() + "." + argumentString)
                    .getDeclaredConstructor().newInstance();
            created.attachView(view);
            canvas.addMode(argumentString, created);
        }
        canvas.setMode(argumentString);
        if (view.getPeer() != null) {
            view.getPeer().selectMode("SetMode%" + argumentString);
        }
    }
}
