/*
 * Copies the selected cells of a matrix view by looking up the Ctrl+C (Command+C on Mac) action
 * bound to the view's key action target and invoking it directly. It reads the current view as a
 * DiagramView2, so it only suits the case that CopyInProfessionalCommand.execute checks before
 * delegating here.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingEditorPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import unnamed.KeyActionTarget;
import unnamed.ViewActionContext;

public class CopyMatrixCommand extends CopyInProfessionalCommand {

    @Override
    public void execute() {
        SwingEditorPanel panel = ((DiagramView2)AppContext.viewManager.getCurrentView()).getEditorPanel();

        ViewActionContext context = panel.getActionContext();
        KeyActionTarget target = context.getTarget();
        // The modifier mask is 2 (InputEvent Ctrl) by default and 4 (InputEvent Meta, the Command
        // key) on a Mac, matching the platform's copy shortcut.
        int ctrl = 2;
        if (JP.co.obnevio.caddies.golf.util.SystemInfo.isMac()) {
            ctrl = 4;
        }
        Action action = target.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C,ctrl));
        ActionEvent event = new ActionEvent(target, 401,null);
        // The bound action is called directly with the target as the event source. No key event is
        // dispatched.
        action.actionPerformed(event);
    }

}
