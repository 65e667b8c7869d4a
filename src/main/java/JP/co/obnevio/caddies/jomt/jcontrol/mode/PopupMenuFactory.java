package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.CommandEvent;
import unnamed.DefaultViewSettings;
import unnamed.PopupMenu;
import unnamed.SwingPopupMenu;

/**
 * Builds the popup menus of the diagram views from the user interface resources, with the
 * actions of the diagram view in front.
 */
public class PopupMenuFactory {

    PopupMenuFactory() {
    }

    /**
     * The command a double-click on a submachine state runs: opening the diagram of the state
     * machine it stands for.
     */
    public CommandEvent createSubmachineCommand(MouseEvent e, ISubmachineStatePresentation submachine) {
        OpenNestedDiagramCommand command = new OpenNestedDiagramCommand();
        command.setElement(submachine.getModel());
        return new CommandEvent(e.getSource(), e.getID(), "OpenNestedDiagram", command,
                e.getModifiers());
    }

    /**
     * The command a double-click on a rectangle presentation runs: showing its element in the
     * property view, as a double-click on any other shape does.
     *
     * @return the command's event, or null when no presentation with an element was hit
     */
    public CommandEvent createCommand(MouseEvent e, DiagramView view,
            DefaultViewSettings converter, IRectPresentation presentation) {
        if (presentation == null || presentation.getModel() == null) {
            return null;
        }
        OpenPropertyViewCommand command = new OpenPropertyViewCommand();
        command.setModel(presentation.getModel());
        return new CommandEvent(e.getSource(), e.getID(), "OpenPropertyView", command,
                e.getModifiers());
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
