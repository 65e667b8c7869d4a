package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagramImp;
import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * Names are edited on the canvas as the program joins it: a click on the name of a selected class
 * shows the name's editor over it; Enter commits the typed name through DgmEditorPressedEnter and
 * the rename command, which refuses an empty name; Escape drops the text; a move of the class that
 * ends on its name starts no editing; after an attribute row's name is committed, Enter adds the
 * next attribute after it. A mind-map topic is edited the same way after the StartEditingNode
 * action (Ctrl+E). A requirement's id typed on its
 * line in the box's block is added as its tagged value.
 */
class InPlaceEditingTest {

    private JomtEntityStore store;

    private UPackage pkg;

    private Container canvas;

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classNameTypedOnTheCanvasIsCommittedByEnterRefusedEmptyAndDroppedByEscape()
            throws Exception {
        setUp();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        ClassifierPresentation box = new ClassifierPresentation();
        UDiagram diagram = classDiagram(order, box);
        box.setDepth(-10);
        box.setSize(120, 80);
        store.commitTransaction();
        open(diagram);

        click(130, 105);
        click(130, 105);
        JTextField field = editor();
        assertEquals("Order", field.getText());
        type(field, "Invoice", KeyEvent.VK_ENTER);
        assertEquals("Invoice", order.getNameString());
        assertEquals(0, canvas.getComponentCount());

        click(130, 105);
        click(130, 105);
        type(editor(), "", KeyEvent.VK_ENTER);
        assertEquals("Invoice", order.getNameString());

        click(130, 105);
        click(130, 105);
        type(editor(), "Other", KeyEvent.VK_ESCAPE);
        assertEquals("Invoice", order.getNameString());
        assertEquals(0, canvas.getComponentCount());

        // A move of the selected class by its name ends on the name, and starts no editing.
        click(130, 105);
        drag(130, 105, 330, 305);
        assertEquals(300, box.getLocation().x, 1.0);
        assertEquals(0, canvas.getComponentCount());
    }

    /** After a row's name is committed, a further Enter adds an attribute right after that row. */
    @Test
    void enterAfterARowIsRenamedAddsTheNextAttributeAfterIt() throws Exception {
        setUp();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        new SimpleAttribute(store).createAttribute(order, null, "total");
        UAttribute count = new SimpleAttribute(store).createAttribute(order, null, "count");
        ClassifierPresentation box = new ClassifierPresentation();
        UDiagram diagram = classDiagram(order, box);
        box.resize();
        store.commitTransaction();
        open(diagram);
        int y = (int) ClassifierPresentationUtil.getAttributeLineY(box) + 8;

        click(110, y);
        click(110, y);
        type(editor(), "width", KeyEvent.VK_ENTER);
        Thread.sleep(600);
        SwingUtilities.invokeAndWait(() -> canvas.getKeyListeners()[0].keyReleased(
                new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n')));

        assertEquals(3, order.getFeatures().size());
        assertEquals("width", ((UAttribute) order.getFeatures().get(0)).getNameString());
        assertSame(count, order.getFeatures().get(2));
    }

    @Test
    void requirementIdTypedOnItsLineIsAddedAsItsTaggedValue() throws Exception {
        setUp();
        store.beginTransaction();
        UClass login = new SimpleClass(store).createClass(pkg, "Login");
        RequirementPresentation box = new RequirementPresentation();
        UDiagram diagram = classDiagram(login, box);
        box.setSize(140, 100);
        store.commitTransaction();
        open(diagram);
        Rectangle2d id = box.getBlockLineRect(RequirementPresentation.ID_TAG);
        int y = (int) (id.y + id.height / 2);

        click(110, 105);
        click(130, y);
        click(130, y);
        type(editor(), "R-1", KeyEvent.VK_ENTER);

        assertEquals("R-1", login.getTaggedValue(RequirementPresentation.ID_TAG).getValue().getBody());
        store.undo();
        assertNull(login.getTaggedValue(RequirementPresentation.ID_TAG));
    }

    @Test
    void topicIsEditedInPlaceAfterStartEditingNode() throws Exception {
        setUp();
        MMTopicPresentation root = openMindMap();

        click(120, 115);
        run("StartEditingNode");
        type(editor(), "Plan", KeyEvent.VK_ENTER);

        assertEquals("Plan", root.getLabel());
    }

    private void setUp() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        AppContext.controlManager = new ControlManager();
        AppContext.controller = new Controller();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        pkg = new UPackageImp();
        store.add(pkg);
    }

    /** A new class diagram with the box of the class at (100, 100), in the open transaction. */
    private UDiagram classDiagram(UClass element, ClassifierPresentation box) throws Exception {
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        simpleDiagram.addPresentation(box, element);
        store.add(box);
        box.setLocation(new Pnt2d(100, 100));
        return diagram;
    }

    /** A mind map of one root topic at (100, 100), opened. */
    private MMTopicPresentation openMindMap() throws Exception {
        UMindMapDiagramImp diagram = new UMindMapDiagramImp();
        store.beginTransaction();
        store.add(diagram);
        diagram.setDiagramType("MindMap");
        MMTopicPresentation root = new MMTopicPresentation();
        root.setDiagram(diagram);
        root.setLocation(new Pnt2d(100, 100));
        root.setSize(80, 30);
        store.add(root);
        new SimpleDiagram(store, diagram).addPresentation(root, null);
        diagram.setRoot(root);
        store.commitTransaction();
        open(diagram);
        return root;
    }

    private void open(UDiagram diagram) {
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        open.execute();
        DiagramView view = viewManager.getCurrentDiagramView();
        canvas = view.getCanvas();
        canvas.setSize(700, 500);
    }

    /** @return the one editor shown on the canvas */
    private JTextField editor() {
        assertEquals(1, canvas.getComponentCount());
        Component field = canvas.getComponent(0);
        assertSame(JTextField.class, field.getClass());
        return (JTextField) field;
    }

    /**
     * Puts the text in the editor, then presses and releases the key there, through the editor's
     * key bindings as Swing runs them for the focused editor (a window not shown takes no focus).
     * DgmEditorPressedEnter takes no second Enter within 500 ms of a commit, so a user's pace is
     * kept.
     */
    private static void type(JTextField field, String text, int code) throws Exception {
        Thread.sleep(600);
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
                SwingUtilities.processKeyBindings(new KeyEvent(field, id,
                        System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    private void run(String actionCommand) throws Exception {
        SwingUtilities.invokeAndWait(() -> new CommandAction(actionCommand).actionPerformed(
                new java.awt.event.ActionEvent(this, 0, actionCommand)));
    }

    private void click(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    private void drag(int x, int y, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        for (int i = 1; i <= 4; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4);
        }
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    private void mouse(int id, int x, int y) throws Exception {
        int modifiers = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
                ? InputEvent.BUTTON1_DOWN_MASK : 0;
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0L,
                modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
    }
}
