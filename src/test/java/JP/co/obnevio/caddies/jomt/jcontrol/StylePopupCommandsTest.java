/*
 * Runs the style items of the shape, line and diagram popups by name against a diagram view
 * registered as the current view, then reads the result back through StyleSupport or the style
 * maps. setUp makes a package and one diagram in the project's store and opens a view of it, so
 * each test only adds the presentations it needs and selects them in the view before running
 * items. Every item is expected to be one undo step: the tests count their commands and undo
 * exactly that many times to get the defaults back. The font colour test also paints the canvas
 * into an image to check a pixel of the class box. tearDown nulls the AppContext fields set here,
 * the control manager among them, and turns message dialogs back on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;
import unnamed.GraphicsAdapter;

/**
 * The style items of the popup menus of shapes, lines and diagrams put the style they name in the
 * style map of the selected presentations (or of the diagram), each in a step that undo takes
 * back.
 */
class StylePopupCommandsTest {

    /**
     * The project's store; presentations are added to it and undo is called on it.
     */
    private JomtEntityStore store;

    /**
     * The helper that made the diagram; tests use it to add presentations.
     */
    private SimpleDiagram simpleDiagram;

    /**
     * The diagram the view shows; the diagram-wide line jump item writes to its style map.
     */
    private UDiagram diagram;

    /**
     * The view registered as current, whose selection the items act on.
     */
    private DiagramView view;

    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // The package is added outside the transaction; only the diagram is created inside it.
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        simpleDiagram = new SimpleDiagram(store);
        diagram = simpleDiagram.createDiagram(pkg);
        store.commitTransaction();
        // The view is registered with a new ViewManager as the current view, so the commands act
        // on its selection.
        view = new DiagramView(new DiagramViewInfo(diagram, new DefaultViewSettings()), null,
                false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
    }

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        // controlManager is set only by the font colour test, but it is cleared after every test.
        AppContext.controlManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void shapeItemsSetTheCornersTheOpacityTheFillAndTheWidth() throws Exception {
        store.beginTransaction();
        RectPresentation rect = new RectPresentation();
        store.add(rect);
        simpleDiagram.addPresentation(rect, null);
        store.commitTransaction();
        view.selectPresentation(rect);

        // Text after the percent sign is the item's argument, so round corners, an opacity of 0.3
        // and a line width of 4 reach the commands as strings.
        run("SetRectType%round");
        run("SetAlpha%0.3");
        // Runs with no argument; on a filled rectangle it switches the fill off, as the
        // isFilledColorWithAuto check below shows.
        run("SetDisplayBodyColor");
        run("SetMMLineWidth%4");
        assertEquals("round", StyleSupport.getRectTypeWithAuto(rect));
        assertEquals(0.3f, StyleSupport.getAlphaWithAuto(rect));
        assertFalse(StyleSupport.isFilledColorWithAuto(rect));
        assertEquals(4, StyleSupport.getLineWidthWithAuto(rect));
        // An empty argument clears the corner type, so the getter returns null and not a default.
        run("SetRectType%");
        assertNull(StyleSupport.getRectTypeWithAuto(rect));

        // Five items were run, so five undos must bring back every default: opacity 1, filled,
        // line width 1, no corner type.
        for (int i = 0; i < 5; i++) {
            store.undo();
        }
        assertNull(StyleSupport.getRectTypeWithAuto(rect));
        assertEquals(1f, StyleSupport.getAlphaWithAuto(rect));
        assertTrue(StyleSupport.isFilledColorWithAuto(rect));
        assertEquals(1, StyleSupport.getLineWidthWithAuto(rect));
    }

    @Test
    void lineItemsSetTheShapeTheStrokeAndTheJumpsOfTheLineAndOfTheDiagram() throws Exception {
        store.beginTransaction();
        ClassifierPresentation left = box(0);
        // The two boxes stand 300 apart on the same row, so the line has a source and a target to
        // join.
        ClassifierPresentation right = box(300);
        TransitionPresentation line = new TransitionPresentation();
        line.setSourcePresentation(left);
        line.setTargetPresentation(right);
        store.add(line);
        simpleDiagram.addPresentation(line, null);
        store.commitTransaction();
        view.selectPresentation(line);

        // One argument sets two flags at once: curve_right_angle turns on both the right-angle
        // constraint and the curve.
        run("SetLineShape%curve_right_angle");
        assertTrue(line.isRightAngleConstraint());
        assertTrue(line.isCurve());
        // Running this item now turns the right-angle constraint off, which leaves the shape as a
        // plain curve.
        run("SetRightAngleConstraint");
        assertEquals("curve", StyleSupport.getLineShapeWithAuto(line));
        // This item is looked up by its fully qualified name; railway is stored as the line's line
        // type.
        run("com.change_vision.judebiz.control.SetFlowTransitionLineType%railway");
        assertEquals("railway", StyleSupport.getLineTypeWithAuto(line));
        // The jump item stores the text false under LINE_JUMP in the line's own style map.
        run("SetLineJump");
        assertEquals("false", line.getStyleMapFromKey(PathPresentation.LINE_JUMP));
        // With nothing selected, the diagram's line jump item writes its false to the diagram's
        // style map and not to the line's.
        view.clearSelection();
        run("SetDiagramLineJump");
        assertEquals("false", diagram.getStyleMapFromKey(PathPresentation.LINE_JUMP));

        // Five undos for the five items take back the shape, the line type and both jump entries.
        for (int i = 0; i < 5; i++) {
            store.undo();
        }
        assertNull(StyleSupport.getLineShapeWithAuto(line));
        assertNull(line.getStyleMapFromKey(LinePresentation.LINE_TYPE));
        assertNull(line.getStyleMapFromKey(PathPresentation.LINE_JUMP));
        assertNull(diagram.getStyleMapFromKey(PathPresentation.LINE_JUMP));
    }

    @Test
    void fontColorItemColorsTheSelectedBoxOrOnlyTheSelectedFeatureRow() throws Exception {
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(diagram.getNamespace(), "Order");
        UAttribute orderId = new SimpleAttribute(store).createAttribute(order, null, "orderId");
        UAttribute total = new SimpleAttribute(store).createAttribute(order, null, "total");
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.setLocation(new Pnt2d(40, 30));
        box.setSize(150, 90);
        store.commitTransaction();
        // Refreshes the view so its canvas holds nodes for the box and its rows before node()
        // searches them.
        view.refresh();
        // This test alone needs a ControlManager; tearDown clears it again.
        AppContext.controlManager = new ControlManager();

        // The node pairing the box with its class stands for the whole element, so the colour
        // covers the box and every feature row. The colour is given in lower case and read back in
        // upper case.
        view.setSelection(new DiagramContext[] {node(box, order)});
        run("SetFontColor%#ff0000");
        assertEquals("#FF0000", StyleSupport.getFontColorWithAuto(box).toString());
        assertEquals("#FF0000", StyleSupport.getSubItemFontColorWithAuto(box, total).toString());
        // A row added later takes the whole element's colour too.
        store.beginTransaction();
        UAttribute later = new SimpleAttribute(store).createAttribute(order, null, "later");
        store.commitTransaction();
        assertEquals("#FF0000", StyleSupport.getSubItemFontColorWithAuto(box, later).toString());
        // The first undo removes the later attribute and the second removes the colour, so the box
        // is back to no colour of its own.
        store.undo();
        store.undo();
        assertNull(StyleSupport.getFontColorWithAuto(box));

        // Font Color > name: the name alone takes the colour, the rows keep theirs.
        SetFontColorCommand nameOnly = new SetFontColorCommand();
        nameOnly.setArgumentString("name");
        nameOnly.setArgumentString("#00ff00");
        nameOnly.execute();
        assertEquals("#00FF00", StyleSupport.getFontColorWithAuto(box).toString());
        assertNull(StyleSupport.getSubItemFontColorWithAuto(box, total));
        // The compartment lines stay black as the box's outline.
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.getCanvas().paint(new GraphicsAdapter(g),
                DiagramCanvas.createTransform(0, 0, 240, 160, 1.0), null);
        g.dispose();
        int lineY = (int) ClassifierPresentationUtil.getAttributeLineY(box);
        // Masking with 0xFFFFFF drops the alpha byte, so only the RGB value of the pixel is
        // compared with black.
        assertEquals(0x000000, image.getRGB(100, lineY) & 0xFFFFFF);
        // Takes back the name colour before the row test.
        store.undo();

        // Selecting the node of the total row limits the blue to that row; orderId and the box
        // itself get no colour of their own.
        view.setSelection(new DiagramContext[] {node(box, total)});
        run("SetFontColor%#0000ff");
        assertEquals("#0000FF", StyleSupport.getSubItemFontColor(box, total).toString());
        assertNull(StyleSupport.getSubItemFontColor(box, orderId));
        assertNull(StyleSupport.getFontColorWithAuto(box));

        // The class's item for its first attribute, with the row of another selected.
        SetFontColorCommand first = new SetFontColorCommand();
        first.setArgumentString("attribute0");
        first.setArgumentString("#00ff00");
        first.execute();
        assertEquals("#00FF00", StyleSupport.getSubItemFontColor(box, orderId).toString());
        assertEquals("#0000FF", StyleSupport.getSubItemFontColor(box, total).toString());
    }

    /**
     * Finds the canvas node whose holder pairs the given presentation with the given element: the
     * class gives the box itself, an attribute gives one of its rows. Fails the test if no node
     * matches.
     */
    private DiagramContext node(ClassifierPresentation box, Object element) {
        for (DiagramContext node : view.getCanvas().getElements()) {
            PresentationHolder holder = (PresentationHolder) node.getPresentationHolder();
            if (holder.getPresentation() == box && holder.getElement() == element) {
                return node;
            }
        }
        throw new AssertionError("no node of " + element);
    }

    /**
     * Adds a 100 by 60 box with no model element at the given x and y 100; it must be called
     * inside an open transaction, as the line test does.
     */
    private ClassifierPresentation box(double x) throws Exception {
        ClassifierPresentation box = new ClassifierPresentation();
        store.add(box);
        simpleDiagram.addPresentation(box, null);
        box.setLocation(new Pnt2d(x, 100));
        box.setSize(100, 60);
        return box;
    }

    /**
     * Fires the named CommandAction with a fresh ACTION_PERFORMED event whose command string is
     * that name.
     */
    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}
