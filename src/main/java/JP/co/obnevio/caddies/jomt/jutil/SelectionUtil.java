package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

/**
 * Reads the selection of the current diagram view.
 */
public class SelectionUtil {

    /**
     * @return the presentation picked in the current diagram view: the selected one when exactly
     *         one presentation is selected, else null (also when no diagram view is open)
     */
    public static IJomtPresentation getPickedPresentation() {
        if (AppContext.viewManager == null) {
            return null;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        UPresentation[] selected = view.getSelectedPresentations();
        if (selected.length == 1 && selected[0] instanceof IJomtPresentation) {
            return (IJomtPresentation) selected[0];
        }
        return null;
    }
}
