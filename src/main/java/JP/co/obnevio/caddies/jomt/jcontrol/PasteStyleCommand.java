package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.Map;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

/**
 * Gives the selected presentations the style {@link CopyStyleCommand} copied (the popup item
 * "PasteStyle"), in one step that undo takes back. Nothing happens before a style was copied.
 */
public class PasteStyleCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        Map<String, String> style = CopyStyleCommand.getCopiedStyle();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || style.isEmpty()) {
            return;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation instanceof IJomtPresentation) {
                for (Map.Entry<String, String> entry : style.entrySet()) {
                    StyleSupport.setValueWithSetChanged((IJomtPresentation) presentation,
                            entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
