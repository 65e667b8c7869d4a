package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.HashMap;
import java.util.Map;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

/**
 * Copies the style of the first selected presentation (the popup item "CopyStyle"): the values
 * of its style map, which {@link PasteStyleCommand} gives to other presentations. It changes
 * nothing in the model.
 */
public class CopyStyleCommand extends AbstractCommand {

    /** The style copied last, by key; empty before a copy. */
    private static final Map<String, String> copiedStyle = new HashMap<String, String>();

    @Override
    public void execute() {
        DiagramView view = AppContext.viewManager == null ? null
                : AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation instanceof IJomtPresentation) {
                copiedStyle.clear();
                for (Object entry : ((IJomtPresentation) presentation).getStyleMap().entrySet()) {
                    copiedStyle.put(String.valueOf(((Map.Entry) entry).getKey()),
                            String.valueOf(((Map.Entry) entry).getValue()));
                }
                executed = true;
                return;
            }
        }
    }

    /**
     * @return a copy of the style copied last, by key
     */
    static Map<String, String> getCopiedStyle() {
        return new HashMap<String, String>(copiedStyle);
    }
}
