package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.PopupMenu;
import unnamed.SwingPopupMenu;

/**
 * Builds the popup menus of the diagram views from the user interface resources, with the
 * actions of the diagram view in front.
 */
public class PopupMenuFactory {

    private PopupMenuFactory() {
    }

    /**
     * Builds the popup menu the resource of the given key describes. Its items run the actions of
     * the diagram view in front; with no diagram view (or one without actions) only the entries
     * that need no action (submenus, separators) are built.
     *
     * @param key the key of the menu's resource (e.g. "diagramview.popupmenu.note_popup")
     * @return the menu
     */
    public static PopupMenu createPopupMenu(String key) {
        DiagramView view = getCurrentDiagramView();
        UIFactory factory = view != null && view.getUIFactory() != null
                ? view.getUIFactory() : new UIFactory(AppEdition.getResources());
        return new SwingPopupMenu(factory.createPopupMenu(key));
    }

    /**
     * @return the diagram of the diagram view in front, or null when no diagram view is in front
     */
    public static UDiagram getCurrentDiagram() {
        DiagramView view = getCurrentDiagramView();
        return view == null ? null : view.getDiagram();
    }

    private static DiagramView getCurrentDiagramView() {
        return AppContext.viewManager.getCurrentDiagramView();
    }
}
