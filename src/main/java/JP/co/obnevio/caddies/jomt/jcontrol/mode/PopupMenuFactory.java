package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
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

    private final RelatedPresentationMenu relatedPresentationMenu = new RelatedPresentationMenu();

    PopupMenuFactory() {
    }

    /**
     * @return the filler of the "show related presentation" submenu of a presentation's menu
     */
    public RelatedPresentationMenu getRelatedPresentationMenu() {
        return relatedPresentationMenu;
    }

    /**
     * Fills the "show related presentation" submenu of a presentation's menu (for a swimlane the
     * "jump to represents in diagram" submenu) with the other presentations of the element: one
     * item per presentation on a diagram, labelled and iconed with its diagram and opening it
     * ("OpenModelFromPrj%" and the presentation's id), or the "none" item.
     */
    public static class RelatedPresentationMenu {

        /**
         * @param p the presentation the menu is for
         * @param model the element whose presentations are listed (a swimlane lists those of the
         *        element its partition represents)
         * @param item the submenu
         */
        public void update(IUPresentation p, UModelElement model, JMenuItem item) {
            UModelElement element = model;
            if (p instanceof ISwimlanePresentation) {
                element = ((ISwimlanePresentation) p).getPartition().getRepresents();
            }
            item.removeAll();
            boolean listed = false;
            if (element != null) {
                for (Object each : element.getPresentations()) {
                    UPresentation presentation = (UPresentation) each;
                    UDiagram diagram = presentation.getDiagram();
                    if (presentation == p || diagram == null) {
                        continue;
                    }
                    JMenuItem entry = DiagramView.createCommandItem(diagram.getNameString(),
                            "OpenModelFromPrj%" + presentation.getId());
                    entry.setIcon(JomtUtilities2.getIconFor(diagram));
                    item.add(entry);
                    listed = true;
                }
            }
            if (!listed) {
                item.add(DiagramView.createNoneItem());
            }
        }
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
     * Fills the "remove icon" submenu of the menu of several selected topics: one item removing
     * all their icons ("RemoveMMIcon") when one of them has an icon, else the "none" item.
     *
     * @param topics the selected topic presentations
     * @param menu the menu
     */
    public static void addTopicsItems(List topics, PopupMenu menu) {
        boolean hasIcons = false;
        for (Object each : topics) {
            if (each instanceof IMMTopicPresentation && !isEmpty(((IMMTopicPresentation) each).getIcons())) {
                hasIcons = true;
            }
        }
        fillRemoveAllItem(menu, "diagramview.popupmenu.remove_mm_icon", hasIcons);
    }

    /**
     * Fills the "remove mini icon" submenu of the menu of several selected presentations: one
     * item removing all their mini icons ("RemoveMMIcon") when one of them has a mini icon, else
     * the "none" item.
     *
     * @param presentations the selected presentations
     * @param menu the menu
     */
    public static void addPresentationsItems(List presentations, PopupMenu menu) {
        boolean hasIcons = false;
        for (Object each : presentations) {
            if (each instanceof IUPresentation && !isEmpty(((IUPresentation) each).getMiniIcons())) {
                hasIcons = true;
            }
        }
        fillRemoveAllItem(menu, "diagramview.popupmenu.remove_mini_icon", hasIcons);
    }

    /**
     * Fills the "remove icon" submenu of a topic's menu: removing all its icons, then each icon
     * ("RemoveMMIcon%index"), or the "none" item when it has none.
     *
     * @param topic the topic presentation
     * @param menu the menu
     */
    public static void addTopicItems(IMMTopicPresentation topic, PopupMenu menu) {
        fillIconItems(menu, "diagramview.popupmenu.remove_mm_icon", topic.getIcons(), false);
    }

    /**
     * Fills the "remove mini icon" submenu of a presentation's menu: removing all its mini icons,
     * then each mini icon ("RemoveMMIcon%index", shown at the default icon scale), or the "none"
     * item when it has none.
     *
     * @param presentation the presentation
     * @param menu the menu
     */
    public static void addJomtItems(IJomtPresentation presentation, PopupMenu menu) {
        fillIconItems(menu, "diagramview.popupmenu.remove_mini_icon", presentation.getMiniIcons(), true);
    }

    /**
     * Fills the qualifier delete submenu of a qualifier box's menu with the qualifiers of the
     * association end ("DeleteFromModel%qualifier" and the qualifier's index), or the "none" item.
     *
     * @param end the association end the qualifier box belongs to
     * @param menu the menu
     */
    public static void addAssociationEndItems(UAssociationEnd end, PopupMenu menu) {
        JMenu subMenu = DiagramView.findSubMenu(menu,
                "diagramview.popupmenu.delete_qualifier_from_qualifier_box");
        if (subMenu == null) {
            return;
        }
        subMenu.removeAll();
        List qualifiers = end.getQualifiers();
        for (int i = 0; i < qualifiers.size(); i++) {
            subMenu.add(DiagramView.createCommandItem(
                    ((UModelElement) qualifiers.get(i)).getNameString(), "DeleteFromModel%qualifier" + i));
        }
        if (qualifiers.isEmpty()) {
            subMenu.add(DiagramView.createNoneItem());
        }
    }

    private static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    private static void fillRemoveAllItem(PopupMenu menu, String name, boolean hasIcons) {
        if (menu == null) {
            return;
        }
        JMenu subMenu = DiagramView.findSubMenu(menu, name);
        if (subMenu == null) {
            return;
        }
        subMenu.removeAll();
        subMenu.add(hasIcons ? createRemoveAllIconsItem() : DiagramView.createNoneItem());
    }

    private static void fillIconItems(PopupMenu menu, String name, List paths, boolean scaled) {
        if (menu == null) {
            return;
        }
        JMenu subMenu = DiagramView.findSubMenu(menu, name);
        if (subMenu == null) {
            return;
        }
        subMenu.removeAll();
        if (isEmpty(paths)) {
            subMenu.add(DiagramView.createNoneItem());
            return;
        }
        subMenu.add(createRemoveAllIconsItem());
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            JMenuItem item = DiagramView.createCommandItem(UPresentation.getImageIconLabel(path),
                    "RemoveMMIcon%" + i);
            item.setIcon(scaled ? UPresentation.getImageIcon(path, JomtUtilities2.getIconDefaultScale())
                    : UPresentation.getImageIcon(path));
            subMenu.add(item);
        }
    }

    /** The item that removes all icons ("RemoveMMIcon", without an index). */
    private static JMenuItem createRemoveAllIconsItem() {
        return DiagramView.createCommandItem(
                AppEdition.getResources().getProperty("diagramview.popupmenu.remove_all_mm_icons.label"),
                "RemoveMMIcon");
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
