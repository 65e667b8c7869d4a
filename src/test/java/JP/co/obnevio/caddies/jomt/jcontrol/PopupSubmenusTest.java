/*
 * Each test opens its own project and editor through open, makes shapes with place (a palette
 * button press, then a press and release on the canvas), and right-clicks with rightClick.
 * rightClick swaps the shared PopupFactory for one whose popups do nothing and dispatches a
 * right-click whose source claims to be showing. It then restores the factory and reads the shown
 * menu from the MenuSelectionManager's selected path. run finds a submenu by name and clicks the
 * item with the wanted command, and the model is checked before and after store.undo(). The other
 * tests build a qualified association by dragging between two classes, and use changes to record
 * the entities of each committed step.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.golf.model.ModelChangeEvent;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.CommandAction;

/**
 * On diagrams made from the Diagram menu, with elements made by the palette, a right-click in
 * the default mode opens the menu the submenus of features and regions are filled in, and their
 * items run: deleting an ER attribute, a class's attribute and operation, an enumeration literal,
 * a qualifier from its box; adding a region to a composite state and deleting one.
 */
class PopupSubmenusTest {

    /**
     * The container handed to EditorView; press finds palette buttons by searching its component
     * tree.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * Reports itself as showing at the screen origin; the right-click events carry it as their
     * source, so a menu invoked on it can get a screen location, where a component not on screen
     * would throw.
     */
    private final Component shown = new JPanel() {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isShowing() {
            return true;
        }

        @Override
        public Point getLocationOnScreen() {
            return new Point(0, 0);
        }
    };

    /**
     * Set by open for the project of the current test.
     */
    private JomtEntityStore store;

    /**
     * Set by open to the diagram view the menu command made current.
     */
    private DiagramView view;

    @AfterEach
    void tearDown() {
        // Resets every global that open sets, so tests share no editor state.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void erEntityMenuDeletesAnAttribute() throws Exception {
        open("CreateERDiagramFromPrj");
        // The entity is placed at (200, 150); the right-click at (210, 160) falls inside it.
        EREntity entity = (EREntity) place("SetMode%CreateEREntityMode", 200, 150).getModel();
        // Both attributes go into one committed step, so undo brings back the deleted one.
        store.beginTransaction();
        new SimpleERAttribute(store).createERAttribute(entity, "id", null);
        new SimpleERAttribute(store).createERAttribute(entity, "name", null);
        store.commitTransaction();

        JPopupMenu menu = rightClick(210, 160, "er_entity_popup");
        // The whole menu, down to its font colour submenu, fits on a 900-pixel screen.
        assertTrue(menu.getPreferredSize().height < 900);
        // find does not descend into submenus, so this shows the font colour submenu is a
        // top-level entry.
        assertNotNull(find(menu, "diagramview.popupmenu.set_font_color_er_entity"));
        run(menu, "delete_attribute_of_er_entity", "DeleteFromModel%attribute1");
        assertEquals(1, entity.getStructuralFeatures().size());
        store.undo();
        assertEquals(2, entity.getStructuralFeatures().size());
    }

    @Test
    void classMenusDeleteAnAttributeAnOperationAndALiteral() throws Exception {
        open("CreateClassDiagramFromPrj");
        // The class is placed at (100, 100) and the enumeration at (100, 300); the right-clicks at
        // (120, 105) and (120, 305) hit them.
        UClassifier type = (UClassifier) place("SetMode%CreateClassMode", 100, 100).getModel();
        UClassifier kinds = (UClassifier) place("SetMode%CreateEnumerationMode", 100, 300).getModel();
        store.beginTransaction();
        new SimpleAttribute(store).createAttribute(type, null, "id");
        new SimpleOperation(store).createOperation(type, "run");
        new SimpleAttribute(store).createEnumerationLiteral(kinds, "RED");
        store.commitTransaction();

        // A fresh menu is fetched for each deletion.
        run(rightClick(120, 105, "class_popup"), "delete_attribute", "DeleteFromModel%attribute0");
        run(rightClick(120, 105, "class_popup"), "delete_method", "DeleteFromModel%method0");
        run(rightClick(120, 305, "enumeration_popup"), "delete_enumeration_literal",
                "DeleteFromModel%enumeration_literal0");
        assertTrue(type.getFeatures().isEmpty());
        assertTrue(kinds.getFeatures().isEmpty());
        // Only the last step, the literal's deletion, is undone; the class's deletions stay done.
        store.undo();
        assertEquals(1, kinds.getFeatures().size());
    }

    @Test
    void qualifierBoxMenuDeletesAQualifier() throws Exception {
        // The qualifier, named key, is on end A, so its box is the A-side box.
        IAssociationPresentation line = qualifiedAssociation();
        UAssociationEnd end = line.getAssociationEndA();
        IRectPresentation box = line.getQualifierBoxAPresentation();

        // Clicks 3 pixels inside the box's right edge, at its vertical centre; the int casts
        // truncate the coordinates.
        run(rightClick((int) box.getMaxX() - 3, (int) box.getCenterY(), "qualifier_popup"),
                "delete_qualifier_from_qualifier_box", "DeleteFromModel%qualifier0");
        assertTrue(end.getQualifiers().isEmpty());
        // The box label empties once its one qualifier is gone, and shows key again after undo.
        assertEquals("", line.getQualifierBoxAPresentation().getLabel());
        store.undo();
        assertEquals(1, end.getQualifiers().size());
        assertEquals("key", line.getQualifierBoxAPresentation().getLabel());
    }

    /** Delete and Delete from Model with a qualifier box selected leave its association. */
    @Test
    void deleteWithAQualifierBoxSelectedKeepsTheAssociation() throws Exception {
        IAssociationPresentation line = qualifiedAssociation();
        IRectPresentation box = line.getQualifierBoxAPresentation();
        press(window, "SetMode%DefaultMode");
        // A left press and release in default mode select the box alone, which the next assertion
        // checks.
        dispatch(MouseEvent.MOUSE_PRESSED, (int) box.getMaxX() - 3, (int) box.getCenterY(),
                InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_RELEASED, (int) box.getMaxX() - 3, (int) box.getCenterY(), 0,
                MouseEvent.BUTTON1);
        assertSame(box, view.getSelectedPresentations()[0]);
        // Both delete commands run in turn while the box is selected.
        for (String command : new String[] {"DeleteFromDgm", "DeleteFromModel"}) {
            new CommandAction(command).actionPerformed(
                    new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
        }
        // The association stays in the store and on the diagram, keeps its qualifier, and the box
        // still belongs to it.
        assertTrue(store.contains(line.getModel()));
        assertTrue(view.getDiagram().getPresentations().contains(line));
        assertEquals(1, line.getAssociationEndA().getQualifiers().size());
        assertSame(line, ((IQualifierBoxPresentation) box).getCompositeParent());
    }

    /**
     * A rename whose step the view is refreshed in (as ModifyNameCommand and the automatic layout
     * refresh inside theirs) changes the renamed class alone, not the associations shown.
     */
    @Test
    void renameStepHoldsNoOtherElement() throws Exception {
        IAssociationPresentation line = qualifiedAssociation();
        // The source presentation is the class placed at (100, 100).
        IRectPresentation box = (IRectPresentation) line.getSourcePresentation();
        // sizing itself, the box would fit the new name and move the lines on it
        store.beginTransaction();
        ((ILabelPresentation) box).setAutoResize(false);
        store.commitTransaction();
        // The listener is added after setup, so only entities of later steps are recorded.
        List<Object> changed = changes();
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setEditTarget(new PresentationHolder(box));
        rename.setNewName("Order");
        // Rename and refresh share one transaction, so whatever the refresh changes lands in the
        // rename's step.
        store.beginTransaction();
        rename.execute();
        view.refresh();
        store.commitTransaction();
        // The step holds a single entity: the renamed class.
        assertEquals(List.of(box.getModel()), changed);
    }

    /**
     * Renaming the class that types a qualifier shows its new name in the qualifier's box at once;
     * the step holds the qualified association, not another one.
     */
    @Test
    void renamingTheQualifiersTypeRewritesItsBox() throws Exception {
        IAssociationPresentation line = qualifiedAssociation();
        // The class placed at (400, 300) becomes the type of a second qualifier, code, on the same
        // end.
        IRectPresentation product = place("SetMode%CreateClassMode", 400, 300);
        store.beginTransaction();
        AddQualifierCommand add = new AddQualifierCommand();
        add.setName("code");
        add.setType((UClassifier) product.getModel());
        add.setAssociationEnd(line.getAssociationEndA());
        add.create(store);
        store.commitTransaction();
        // A second association is dragged between the classes at (100, 100) and (400, 100); it is
        // the last presentation on the diagram.
        press(window, "SetMode%CreateAssociationMode");
        dispatch(MouseEvent.MOUSE_PRESSED, 110, 120, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_DRAGGED, 410, 120, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_RELEASED, 410, 120, 0, MouseEvent.BUTTON1);
        List presentations = view.getDiagram().getPresentations();
        Object other = presentations.get(presentations.size() - 1);
        assertTrue(other instanceof IAssociationPresentation && other != line);
        // Recording starts only now, so the setup steps are left out.
        List<Object> changed = changes();

        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setEditTarget(new PresentationHolder(product));
        rename.setNewName("Product");
        // Here the command runs without a transaction opened by the test.
        rename.execute();

        // On failure the message shows the actual label.
        assertTrue(line.getQualifierBoxAPresentation().getLabel().endsWith("code : Product"),
                line.getQualifierBoxAPresentation().getLabel());
        assertTrue(changed.contains(line));
        assertFalse(changed.contains(other));
    }

    /**
     * A qualifier box stands outside its class, against the side the line leaves by, and the line
     * ends at the box: two clicks on the class's name, by that side, select the class and open its
     * name's editor.
     */
    @Test
    void qualifierBoxLeavesTheClassNameToClicks() throws Exception {
        IAssociationPresentation line = qualifiedAssociation();
        IRectPresentation qualified = (IRectPresentation) line.getSourcePresentation();
        IRectPresentation box = line.getQualifierBoxAPresentation();
        press(window, "SetMode%DefaultMode");
        // Two rounds of press, release and click land 5 pixels left of the class's right edge and
        // 8 pixels below its top, where the name sits next to the side the line leaves by.
        for (int i = 0; i < 2; i++) {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                    MouseEvent.MOUSE_CLICKED}) {
                dispatch(id, (int) qualified.getMaxX() - 5, (int) qualified.getMinY() + 8,
                        id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
                        MouseEvent.BUTTON1);
            }
        }
        assertSame(qualified, view.getSelectedPresentations()[0]);
        assertEquals(1, view.getCanvas().getComponentCount());
        // The box's left edge meets the class's right edge, and the line's first outer point meets
        // the box's right edge, each within 0.1.
        assertEquals(qualified.getMaxX(), box.getMinX(), 0.1);
        assertEquals(box.getMaxX(), line.getOuterPoints()[0].x, 0.1);
    }

    /** @return the entities of the steps committed from now on, filled as they are committed */
    private List<Object> changes() {
        List<Object> changed = new ArrayList<Object>();
        // The listener is never removed: it appends each event's entity, in commit order and with
        // repeats, for the rest of the test.
        store.addEntityListener((o, events) -> {
            for (ModelChangeEvent event : (ModelChangeEvent[]) events) {
                changed.add(event.getEntity());
            }
        });
        return changed;
    }

    /** @return an association drawn between two classes, with a qualifier on its first end */
    private IAssociationPresentation qualifiedAssociation() throws Exception {
        open("CreateClassDiagramFromPrj");
        // Classes at (100, 100) and (400, 100); the drag from (110, 110) to (410, 110) runs from
        // the first to the second.
        place("SetMode%CreateClassMode", 100, 100);
        place("SetMode%CreateClassMode", 400, 100);
        press(window, "SetMode%CreateAssociationMode");
        dispatch(MouseEvent.MOUSE_PRESSED, 110, 110, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_DRAGGED, 410, 110, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_RELEASED, 410, 110, 0, MouseEvent.BUTTON1);
        // The new association is taken to be the last presentation on the diagram.
        List presentations = view.getDiagram().getPresentations();
        IAssociationPresentation line =
                (IAssociationPresentation) presentations.get(presentations.size() - 1);
        // The qualifier is named key and given no type.
        store.beginTransaction();
        AddQualifierCommand add = new AddQualifierCommand();
        add.setName("key");
        add.setAssociationEnd(line.getAssociationEndA());
        add.create(store);
        store.commitTransaction();
        // The view is refreshed after the commit, before the line is handed back.
        view.refresh();
        return line;
    }

    @Test
    void compositeStateGetsAHorizontalRegionAndLosesOne() throws Exception {
        open("CreateStateChartDiagramFromPrj");
        CompositeStatePresentation box =
                (CompositeStatePresentation) place("SetMode%CreateCompositeStateMode", 100, 80);
        UCompositeState state = box.getCompositeState();
        UStateVertex initial =
                (UStateVertex) place("SetMode%CreateInitialStateMode", 120, 110).getModel();
        double height = box.getHeight();

        run(rightClick(145, 85, "composite_state_popup"), "add_region", "AddHorizontalRegion");
        assertTrue(state.isOrthogonal());
        assertSame(state.getRegions().get(0), initial.getContainer());
        // Adding a horizontal region doubles the height, and the first region offset sits at the
        // old height: a 60-pixel box becomes 120 with its offset at 60.
        assertEquals(2 * height, box.getHeight(), 0.1);
        assertEquals(height, box.getHorizontalRegionOffsets()[0], 0.1);
        run(rightClick(145, 85, "composite_state_popup"), "delete_region", "DeleteRegion%1");
        assertEquals(1, state.getRegions().size());
        // The first undo takes back the region's deletion and the second its addition, leaving the
        // initial state directly in the state again.
        store.undo();
        store.undo();
        assertFalse(state.isOrthogonal());
        assertSame(state, initial.getContainer());
    }

    /**
     * The project and its store must exist before the profile step and the editor. The menu
     * command then opens the diagram, and the canvas is given 600 by 400, since an unlaid-out
     * component is 0 by 0.
     */
    private void open(String menuAction) {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.controlManager = new ControlManager();
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UMLProfileManager.instance().ensureDefaultUMLProfile(store);
        store.commitTransaction();
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        new CommandAction(menuAction).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, menuAction));
        view = viewManager.getCurrentDiagramView();
        view.getCanvas().setSize(600, 400);
    }

    /** Presses the palette button, clicks the canvas, @return the presentation made last. */
    private IRectPresentation place(String button, int x, int y) {
        press(window, button);
        dispatch(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON1);
        view.refresh();
        UDiagram diagram = view.getDiagram();
        return (IRectPresentation) diagram.getPresentations().get(diagram.getPresentations().size() - 1);
    }

    /**
     * Right-clicks the canvas in the default mode; the menu is shown on a component that counts
     * as shown, with a popup factory that puts it on no screen. @return the menu shown
     */
    private JPopupMenu rightClick(int x, int y, String key) {
        // In default mode a right-click opens a menu instead of creating a shape.
        press(window, "SetMode%DefaultMode");
        // The old factory is kept so it can be put back after the clicks.
        PopupFactory factory = PopupFactory.getSharedInstance();
        PopupFactory.setSharedInstance(new PopupFactory() {
            @Override
            public Popup getPopup(Component owner, Component contents, int px, int py) {
                return new Popup() {
                    @Override
                    public void show() {
                    }

                    @Override
                    public void hide() {
                    }
                };
            }
        });
        Component canvas = view.getCanvas();
        // Press, release and click all carry the button-3 mask, popupTrigger true and shown as
        // their source.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                MouseEvent.MOUSE_CLICKED}) {
            canvas.dispatchEvent(new MouseEvent(shown, id, 0L, InputEvent.BUTTON3_DOWN_MASK, x,
                    y, 1, true, MouseEvent.BUTTON3));
        }
        PopupFactory.setSharedInstance(factory);
        // The first element of the selected path is the popup menu just shown; clearing the path
        // leaves no menu selected for the next right-click.
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        MenuSelectionManager.defaultManager().clearSelectedPath();
        assertEquals("diagramview.popupmenu." + key, ((JPopupMenu) path[0]).getName());
        return (JPopupMenu) path[0];
    }

    /** Clicks the item of the command in the submenu of the menu. */
    private static void run(Container menu, String submenu, String command) {
        JMenu sub = (JMenu) find(menu, "diagramview.popupmenu." + submenu);
        press(sub.getPopupMenu(), command);
    }

    private static void press(Container container, String command) {
        // Fails with the command as message when no button carries it.
        AbstractButton button = find(container, command);
        assertNotNull(button, command);
        button.doClick();
    }

    /** @return the first button of the action command in the container, or null */
    private static AbstractButton find(Container container, String command) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton
                    && command.equals(((AbstractButton) child).getActionCommand())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container && !(child instanceof JMenu)
                    ? find((Container) child, command) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void dispatch(int id, int x, int y, int mask, int button) {
        Component canvas = view.getCanvas();
        // Coordinates go to the canvas as given, with popupTrigger false, so these events never
        // open a menu.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, mask, x, y, 1, false, button));
    }
}
