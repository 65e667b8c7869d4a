package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jcontrol.Controller;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.CommandAction;
import unnamed.DiagramContext;

/**
 * A right-click in an opened diagram, through the diagram popup mode, opens the menu of what lies
 * under the pointer, and an item of it runs its command: the diagram's own menu on the empty
 * canvas of each kind of diagram (its Paste item named), the menus of states, entry points,
 * swimlanes, data flows and ER relationships (whose kind and multiplicity it sets, and whose
 * style is copied from one to the other), the menu of several selected elements (also with the
 * frame among them), a class's menu after one on its attribute row; undoing the new diagram of a subactivity closes
 * its view; a selected message's name is edited in place. (The menu is shown on a component that counts as shown, with a popup factory that
 * puts it on no screen, so it can be shown headless.)
 */
class DiagramPopupMenusTest {

    private final Component source = new JPanel() {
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

    private PopupFactory factory;

    private final JTree tree = new JTree();

    private Component canvas;

    private DiagramView view;

    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        AppContext.controlManager = new ControlManager();
        AppContext.controller = new Controller();
        ModelManager manager = new ModelManager();
        manager.setProject(new Project());
        AppContext.modelManager = manager;
        SimpleUmlUtil.setEntityStore(store());
        store().beginTransaction();
        UMLProfileManager.instance().ensureDefaultUMLProfile(store());
        store().commitTransaction();
        ViewManager viewManager = new ViewManager();
        JTabbedPane tabs = new JTabbedPane();
        tabs.add(new JPanel());
        viewManager.setMainFrame(new EditorView(new JSplitPane(), tabs, tabs.getComponent(0),
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null,
                new ViewModeController(tree), null, null));
        AppContext.viewManager = viewManager;
        // the editor shows the project and its views follow its changes, as once it is opened
        AppContext.controller.setProject(AppContext.modelManager.getCurrentProject());
        AppContext.controller.projectOpened();
        factory = PopupFactory.getSharedInstance();
        PopupFactory.setSharedInstance(new PopupFactory() {
            @Override
            public Popup getPopup(Component owner, Component contents, int x, int y) {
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
    }

    @AfterEach
    void tearDown() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
        PopupFactory.setSharedInstance(factory);
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.pasteSupport = null;
        MessageDialogs.setSuppressed(false);
    }

    /** Each kind of diagram takes its own branch to its menu. */
    @ParameterizedTest
    @CsvSource({
        "CreateClassDiagramFromPrj, diagramview.popupmenu.default2_popup",
        "CreateStateChartDiagramFromPrj, diagramview.popupmenu.statemachine_diagram.default_popup",
        "CreateActivityDiagramFromPrj, diagramview.popupmenu.activity_diagram.default_popup",
        "CreateSequenceDiagramFromPrj, diagramview.popupmenu.sequence_diagram.default_popup",
        "CreateCollaborationDiagramFromPrj, diagramview.popupmenu.default_popup",
        "CreateNewDataFlowDiagramFromPrj, diagramview.popupmenu.data_flow.diagram_popup" })
    void rightClickOnTheEmptyCanvasOpensTheDiagramsMenu(String create, String menu)
            throws Exception {
        run(create);
        open();

        JPopupMenu popup = rightClick(900, 650);

        assertEquals(menu, popup.getName());
        assertEquals("Paste", item(popup, "Paste%900.0,650.0").getText());
        assertEquals("Paste", item(rightClick(800, 600), "Paste%800.0,600.0").getText());
        // line jumps are offered only where the preferences turn them on; the flag is the style's
        assertFalse(item(popup, "SetDiagramLineJump").isEnabled());
        AppContext.preferences.setBoolean("diagram.editor.jump_line", true);
        popup = rightClick(900, 650);
        assertTrue(item(popup, "SetDiagramLineJump").isSelected());
        click(popup, "SetDiagramLineJump");
        assertEquals("false", view.getDiagram().getStyleMapFromKey(PathPresentation.LINE_JUMP));
    }

    @Test
    void statesAndAnEntryPointOnAStateBorderOpenTheirMenus() throws Exception {
        run("CreateStateChartDiagramFromPrj");
        open();
        mode("CreateCompositeStateMode");
        leftClick(100, 250);
        mode("CreateFinalStateMode");
        leftClick(450, 100);
        mode("CreateForkMode");
        leftClick(450, 300);
        placeOnBorder("CreateEntryPointMode", 105, 275);
        mode("DefaultMode");
        ILabelPresentation finalState = (ILabelPresentation) only(IFinalStatePresentation.class);
        IJomtPresentation entry = only(IEntryPointPresentation.class);

        JPopupMenu popup = rightClick(460, 110);
        assertEquals("diagramview.popupmenu.final_state_popup", popup.getName());
        click(popup, "ChangeAutoResizeMode");
        assertFalse(finalState.getAutoResize());
        assertEquals("diagramview.popupmenu.pseudo_state_popup_no_color",
                rightClick(480, 303).getName());
        // The entry point lies on the state's border, in front of it.
        popup = rightClick(100, 275);
        assertEquals("diagramview.popupmenu.entry_exit_point_popup", popup.getName());
        assertTrue(view.getSelectedPresentations()[0] == entry);
        assertEquals(1, view.getSelectedPresentations().length);
    }

    @Test
    void swimlaneOpensItsMenu() throws Exception {
        run("CreateActivityDiagramFromPrj");
        open();
        IRectPresentation[] lanes = new IRectPresentation[1];
        // on the event thread, where the view follows the change
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            UPartition partition = ActivityFlowHelper.createTopPartition(store(),
                    (UActivityDiagram) view.getDiagram(), false);
            lanes[0] = (IRectPresentation) partition.getPresentations().get(0);
            lanes[0].setLocation(new Pnt2d(300, 40));
            lanes[0].setSize(200, 300);
            ((IJomtPresentation) lanes[0]).setDepth(PresentationUtil.getMinDepth(view.getDiagram()) - 1);
            store().commitTransaction();
        });
        IRectPresentation lane = lanes[0];

        JPopupMenu popup = rightClick(320, 200);

        assertEquals("diagramview.popupmenu.swim_lane_top_popup", popup.getName());
        click(popup, "SetStereotypeVisible");
        assertFalse(((ISwimlanePresentation) lane).getStereotypeVisibility());
    }

    /**
     * A process's item opens its nested data-flow diagram beside a data store and an external
     * entity (clones of which it takes out again, but for a data store the process's flow goes
     * to); the source's data store and external entity stay in the model and the structure tree;
     * one Undo takes the diagram and its tab away.
     */
    @Test
    void processMenuOpensTheNestedDataFlowDiagramWhichUndoTakesAway() throws Exception {
        UDiagram outer = processBesideADataStoreAndAnExternalEntity();
        mode("CreateDataStoreMode");
        leftClick(550, 350);
        mode("CreateDataFlowMode");
        drag(310, 160, 560, 355);
        mode("DefaultMode");
        TreeNode root = (TreeNode) tree.getModel().getRoot();

        click(rightClick(305, 155), "OpenNewDataFlowDiagramPropertyView");
        assertTrue(DataFlowUtil.isDataFlowDiagram(AppContext.viewManager.getCurrentDiagramView().getDiagram()));
        String nodes = Collections.list(root.children()).toString();
        assertTrue(nodes.contains("Data Store0") && nodes.contains("External Entity1"), nodes);
        for (Object shape : outer.getPresentations()) {
            Object state = ((UPresentation) shape).getModel();
            if (state instanceof UObjectFlowState) {
                assertTrue(store().contains(((UObjectFlowState) state).getType()));
            }
        }
        run("Undo");
        assertTrue(AppContext.viewManager.getCurrentDiagramView().getDiagram() == outer);
    }

    /**
     * A data flow drawn with the tool has an arrow at its end, which its menu marks; the menu's
     * item puts arrows at both ends, and Undo takes them back.
     */
    @Test
    void dataFlowMenuSetsBothArrows() throws Exception {
        processBesideADataStoreAndAnExternalEntity();
        mode("CreateDataFlowMode");
        drag(100, 170, 320, 170);
        mode("DefaultMode");
        List<?> shapes = view.getDiagram().getPresentations();
        UTransition flow = (UTransition) ((UPresentation) shapes.get(shapes.size() - 1)).getModel();
        SimpleTransition simple = (SimpleTransition) SimpleUmlUtil.getSimpleUml(flow);

        JPopupMenu popup = rightClick(210, 170);
        assertTrue(item(popup, "SetDataFlowArrow%endarrow").isSelected());
        click(popup, "SetDataFlowArrow%botharrow");
        assertEquals("botharrow", simple.getTaggedValueBody(flow, "jude.dfd.arrow.type"));
        run("Undo");
        assertEquals("endarrow", simple.getTaggedValueBody(flow, "jude.dfd.arrow.type"));
        // a flow without the arrow tag, as a file may hold one, opens its menu with no arrow marked
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            simple.removeTaggedValue("jude.dfd.arrow.type");
            store().commitTransaction();
        });
        assertFalse(item(rightClick(210, 170), "SetDataFlowArrow%endarrow").isSelected());
    }

    /** Draws a process with a data store below it and an external entity to its left. */
    private UDiagram processBesideADataStoreAndAnExternalEntity() throws Exception {
        run("CreateNewDataFlowDiagramFromPrj");
        open();
        mode("CreateProcessBoxMode");
        leftClick(300, 150);
        mode("CreateDataStoreMode");
        leftClick(300, 350);
        mode("CreateExternalEntityMode");
        leftClick(80, 150);
        mode("DefaultMode");
        return view.getDiagram();
    }

    /** A class diagram made while the tree shows an ER entity, and its class, are in the tree. */
    @Test
    void classDiagramMadeWhileTheTreeShowsAnEREntityIsInTheTree() throws Exception {
        run("CreateERDiagramFromPrj");
        open();
        mode("CreateEREntityMode");
        leftClick(200, 150);
        mode("DefaultMode");
        click(subItem(rightClick(205, 155), "diagramview.popupmenu.show_instruct_tree", 0));
        run("CreateClassDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(200, 150);
        mode("DefaultMode");

        click(subItem(rightClick(205, 155), "diagramview.popupmenu.show_instruct_tree", 0));
        Object[] path = tree.getSelectionPath().getPath();
        assertTrue(path[path.length - 1].toString().contains("Class0"));
        TreeNode owner = (TreeNode) path[path.length - 2];
        assertTrue(Collections.list(owner.children()).toString().contains("Class Diagram0"));
    }

    @Test
    void erRelationshipsOpenTheirMenuAloneAndTogether() throws Exception {
        run("CreateERDiagramFromPrj");
        open();
        SwingUtilities.invokeAndWait(() -> entities(new int[][] { { 100, 100 }, { 400, 100 }, { 100, 350 } }));
        mode("CreateNonIdentifyingERRelationshipMode");
        drag(150, 130, 450, 130);
        mode("CreateNonIdentifyingERRelationshipMode");
        drag(150, 140, 150, 380);
        mode("DefaultMode");
        List<IJomtPresentation> lines = all(IERRelationshipPresentation.class);

        JPopupMenu popup = rightClick(310, 140);
        assertEquals("diagramview.popupmenu.er_relation_ship_popup", popup.getName());
        assertTrue(item(popup, "SetERRelationshipProperty%NonIdentifying").isSelected());
        click(popup, "SetERRelationshipRoleMultiVisible");
        assertFalse(((IERRelationshipPresentation) lines.get(0)).getMultiplicityVisibility());
        click(rightClick(310, 140), "SetERRelationshipProperty%Identifying");
        click(rightClick(310, 140), "SetERRelationshipProperty%1orMore");
        ERRelationship relationship = (ERRelationship) lines.get(0).getModel();
        assertTrue(relationship.isIdentifying());
        assertEquals("1..*", new SimpleERRelationshipEnd(null,
                (ERRelationshipEnd) relationship.getConnection(1)).getMultiplicityRangeString());
        assertTrue(item(rightClick(310, 140), "SetERRelationshipProperty%1orMore").isSelected());
        leftClick(310, 140);
        mouse(MouseEvent.MOUSE_PRESSED, 160, 265, InputEvent.SHIFT_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, 160, 265, InputEvent.SHIFT_DOWN_MASK);
        popup = rightClick(160, 265);
        assertEquals("diagramview.popupmenu.plural_er_relationship_select_popup", popup.getName());
        click(popup, "SetLineShape%curve");
        for (IJomtPresentation line : lines) {
            assertEquals("curve", StyleSupport.getValueString(line, PathPresentation.LINE_SHAPE));
        }
        // the style of one, copied from its menu, given to the other from its menu
        leftClick(900, 650);
        click(rightClick(160, 265), "SetLineShape%line_right_angle");
        click(rightClick(160, 265), "CopyStyle");
        click(rightClick(310, 140), "PasteStyle");
        assertEquals("line_right_angle",
                StyleSupport.getValueString(lines.get(0), PathPresentation.LINE_SHAPE));
    }

    /**
     * Two classes get the menu of several classes, also with the frame selected beside them (the
     * frame shows no element); a class with its own attribute row selected gets its own menu. A
     * kept menu opens with only the marks set for what it opens on, not those its items took when
     * clicked.
     */
    @Test
    void severalSelectedClassesOpenTheirMenu() throws Exception {
        run("CreateClassDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(200, 150);
        mode("CreateClassMode");
        leftClick(450, 150);
        mode("DefaultMode");
        leftClick(205, 155);
        run("CreateAttributeFromPrj");
        // the frame's corner, then the classes
        leftClick(15, 15);
        shiftClick(205, 155);
        shiftClick(455, 155);
        assertEquals(3, view.getSelectedPresentations().length);

        JPopupMenu popup = rightClick(455, 155);
        assertEquals("diagramview.popupmenu.plural_class_select_popup", popup.getName());
        click(popup, "ShowDefinitionNote%class");
        assertEquals(2, all(INotePresentation.class).size());
        assertFalse(item(rightClick(455, 155), "ShowDefinitionNote%class").isSelected());
        // the box and its attribute row
        // (a click on the name of a box already selected would edit the name in place)
        leftClick(700, 450);
        leftClick(205, 155);
        shiftClick(210, 184);
        assertEquals(2, view.getSelectedElements().size());
        popup = rightClick(205, 155);
        assertEquals("diagramview.popupmenu.class_popup", popup.getName());
        click(popup, "SetUseCaseNameInOval");
        leftClick(700, 450);
        assertFalse(item(rightClick(455, 155), "SetUseCaseNameInOval").isSelected());
    }

    /**
     * A use case's menu marks its auto-resize; its menu and a class's mark whether the definition
     * note of the element is shown.
     */
    @Test
    void menusMarkTheAutoResizeAndTheDefinitionNoteOfWhatTheyOpenOn() throws Exception {
        run("CreateUseCaseDiagramFromPrj");
        open();
        mode("CreateUseCaseMode");
        leftClick(200, 150);
        mode("DefaultMode");
        assertTrue(item(rightClick(230, 165), "ChangeAutoResizeMode").isSelected());
        click(rightClick(230, 165), "ChangeAutoResizeMode");
        assertFalse(item(rightClick(230, 165), "ChangeAutoResizeMode").isSelected());
        click(rightClick(230, 165), "ShowDefinitionNote");
        assertTrue(item(rightClick(230, 165), "ShowDefinitionNote").isSelected());

        run("CreateClassDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(200, 150);
        mode("DefaultMode");
        click(rightClick(205, 155), "ShowDefinitionNote%class");
        assertTrue(item(rightClick(205, 155), "ShowDefinitionNote%class").isSelected());
        click(rightClick(205, 155), "ShowDefinitionNote%class");
        assertFalse(item(rightClick(205, 155), "ShowDefinitionNote%class").isSelected());
        run("Undo");
        assertTrue(item(rightClick(205, 155), "ShowDefinitionNote%class").isSelected());
    }

    /**
     * A lifeline named longer than its head, its auto-resize, its name or its base turned off and
     * on from its menu, keeps its head, and so its line, its activation and the message to it,
     * where they were.
     */
    @ParameterizedTest
    @CsvSource({"ChangeAutoResizeMode", "SetNameVisibleForObject", "SetBaseVisibleForObject"})
    void lifelineItemsTurnedOffAndOnKeepItsActivationAndMessage(String command) throws Exception {
        twoLifelinesAndAMessage();
        ClassifierRolePresentation head = (ClassifierRolePresentation) all(ClassifierRolePresentation.class).get(1);
        rename(head, "aReceiverWithAVeryLongName");
        IRectPresentation activation = (IRectPresentation) all(ActivationPresentation.class).get(1);
        PathPresentation message = (PathPresentation) only(MessagePresentation.class);

        click(rightClick(330, 115), command);
        click(rightClick(330, 115), command);

        assertTrue(head.getAutoResize());
        assertEquals("aReceiverWithAVeryLongName", head.getLabel());
        assertEquals(60, head.getWidth());
        assertEquals(325, activation.getRect().getMinX());
        assertEquals(325, message.getAllPoints()[1].getX());
    }

    /**
     * What the palette makes, named in place to a long name, widens to fit it, and Undo narrows
     * it; a part is put in a class.
     */
    @ParameterizedTest
    @CsvSource({
        "CreateActivityDiagramFromPrj, CreateActionStateMode",
        "CreateStateChartDiagramFromPrj, CreateCompositeStateMode",
        "CreateComponentDiagramFromPrj, CreateComponentInstanceMode",
        "CreateDeploymentDiagramFromPrj, CreateNodeInstanceMode",
        "CreateClassDiagramFromPrj, CreateNoteMode",
        "CreateCompositeStructureDiagramFromPrj, CreatePartMode"})
    void boxNamedLongerWidensToFitIt(String diagram, String palette) throws Exception {
        run(diagram);
        open();
        mode("CreateClassMode");
        leftClick(100, 100);
        mode(palette);
        mouse(MouseEvent.MOUSE_MOVED, 110, 110, 0);
        leftClick(110, 110);
        mode("DefaultMode");
        List<?> all = view.getDiagram().getPresentations();
        ILabelPresentation box = (ILabelPresentation) all.get(all.size() - 1);
        double width = box.getWidth();

        rename(box, "aNameLongerThanTheBoxOfIt");

        assertTrue(box.getWidth() > width, palette);
        run("Undo");
        assertEquals(width, box.getWidth());
    }

    /**
     * A box holding another keeps the size it was given when renamed short, and grows to hold the
     * one in it renamed long, as when a box is made there; Undo gives each its old size.
     */
    @ParameterizedTest
    @CsvSource({
        "CreateDeploymentDiagramFromPrj, CreateNodeInstanceMode, CreateComponentInstanceMode",
        "CreateStateChartDiagramFromPrj, CreateCompositeStateMode, CreateCompositeStateMode"})
    void holderKeepsItsSizeAndGrowsWithWhatItHolds(String diagram, String outer, String inner)
            throws Exception {
        run(diagram);
        open();
        mode(outer);
        leftClick(100, 100);
        mode("DefaultMode");
        List<?> all = view.getDiagram().getPresentations();
        ILabelPresentation holder = (ILabelPresentation) all.get(all.size() - 1);
        leftClick(105, 105);
        drag((int) holder.getMaxX(), (int) holder.getMaxY(), 400, 300);
        mode(inner);
        mouse(MouseEvent.MOUSE_MOVED, 130, 150, 0);
        leftClick(130, 150);
        mode("DefaultMode");
        ILabelPresentation held = (ILabelPresentation) all.get(all.size() - 1);

        rename(holder, "s2");
        assertEquals(300, holder.getWidth(), outer);
        assertEquals(200, holder.getHeight());
        rename(held, "aNameMuchLongerThanTheBoxHoldingItAndLongerStill");

        assertTrue(holder.getRect().contains(held.getRect()), holder.getRect() + " " + held.getRect());
        run("Undo");
        assertEquals(300, holder.getWidth());
    }

    /**
     * An exit point made on a state's bottom border leaves the state its size, and stays centred
     * on that border when the state is renamed long.
     */
    @Test
    void exitPointLeavesItsStateItsSizeAndKeepsToItsBorder() throws Exception {
        run("CreateStateChartDiagramFromPrj");
        open();
        mode("CreateCompositeStateMode");
        leftClick(200, 200);
        placeOnBorder("CreateExitPointMode", 225, 250);
        mode("DefaultMode");
        IRectPresentation state = (IRectPresentation) only(ICompositeStatePresentation.class);
        IRectPresentation exit = (IRectPresentation) only(IExitPointPresentation.class);
        assertEquals(50, state.getHeight());

        rename((ILabelPresentation) state, "aStateNamedLongerThanItsBox");

        assertEquals(state.getMaxY(), exit.getCenterY());
        assertEquals(state.getCenterX(), exit.getCenterX());
    }

    /**
     * A part typed in place with the name of a class at the top of the project takes that class;
     * with the name of none it makes one, beside the part's class.
     */
    @Test
    void partTypedInPlaceTakesTheClassAtTheTopOrMakesOne() throws Exception {
        ILabelPresentation part = partInAClass();
        mode("CreateClassMode");
        leftClick(400, 100);
        UAssociationEnd end = (UAssociationEnd) part.getModel();
        UModelElement class1 = (UModelElement) all(ClassifierPresentation.class).get(1).getModel();

        rename(part, "p : Class1");
        assertTrue(end.getType() == class1);
        rename(part, "q : Widget");
        assertEquals("Widget", end.getType().getNameString());
        assertTrue(end.getType().getNamespace() == class1.getNamespace());
    }

    /** A state made inside a state of its first size is held by it, which grows around it. */
    @Test
    void stateMadeInAStateGrowsIt() throws Exception {
        run("CreateStateChartDiagramFromPrj");
        open();
        mode("CreateCompositeStateMode");
        leftClick(400, 300);
        mouse(MouseEvent.MOUSE_MOVED, 420, 320, 0);
        leftClick(420, 320);
        List<IJomtPresentation> states = all(ICompositeStatePresentation.class);

        assertTrue(((ILabelPresentation) states.get(0)).getRect().contains(
                ((ILabelPresentation) states.get(1)).getRect()));
    }

    /**
     * Inside a combined fragment a click on a lifeline's line selects the lifeline and a
     * right-click opens its menu; a click on the fragment's empty area selects the fragment.
     */
    @Test
    void lifelineInsideAFragmentIsPickedOnItsLine() throws Exception {
        lifelineWithAnInvariantAndAFragment(150);

        leftClick(130, 350);
        assertTrue(view.getSelectedPresentations()[0] instanceof ClassifierRolePresentation);
        assertEquals("diagramview.popupmenu.classifier_role_popup", rightClick(130, 360).getName());
        leftClick(300, 350);
        assertTrue(view.getSelectedPresentations()[0] instanceof ICombinedFragmentPresentation);
    }

    /**
     * A state dragged by its area carries the state it holds and the entry point on its border;
     * Undo puts all three back.
     */
    @Test
    void stateDraggedCarriesWhatItHolds() throws Exception {
        List<IJomtPresentation> states = statesOneInTheOther();
        placeOnBorder("CreateEntryPointMode", 200, 215);
        mode("DefaultMode");
        IRectPresentation outer = (IRectPresentation) states.get(0);
        IRectPresentation inner = (IRectPresentation) states.get(1);
        IRectPresentation entry = (IRectPresentation) only(IEntryPointPresentation.class);
        double innerX = inner.getMinX();
        double entryY = entry.getMinY();
        double outerY = outer.getMinY();

        leftClick(600, 450);
        drag(205, 285, 255, 325);

        assertEquals(250, outer.getMinX(), 1);
        assertEquals(innerX + 50, inner.getMinX(), 1);
        assertEquals(entryY + outer.getMinY() - outerY, entry.getMinY(), 1);
        assertTrue(outer.getMinY() > outerY);
        run("Undo");
        assertEquals(innerX, inner.getMinX(), 1);
        assertEquals(entryY, entry.getMinY(), 1);
    }

    /**
     * Entry and exit points made on the left and top borders of a state inside a state are held
     * by that state; a point on its right border does not grow it on a fit to a new name.
     */
    @Test
    void pointsAreHeldByTheStateTheySitOnAndLeaveItsFitAlone() throws Exception {
        List<IJomtPresentation> states = statesOneInTheOther();
        placeOnBorder("CreateEntryPointMode", 220, 240);
        placeOnBorder("CreateExitPointMode", 240, 230);
        placeOnBorder("CreateExitPointMode", 270, 250);
        ILabelPresentation inner = (ILabelPresentation) states.get(1);
        for (IJomtPresentation point : all(IPseudoStatePresentation.class)) {
            assertTrue(((UStateVertex) point.getModel()).getContainer() == inner.getModel());
        }

        rename(inner, "aStateNamedLongerThanItsBox");
        double width = inner.getWidth();
        rename(inner, "aStateNamedLongerThanItsBox!");
        rename(inner, "aStateNamedLongerThanItsBox");
        assertEquals(width, inner.getWidth());
    }

    /**
     * Inside a combined fragment a drag on a lifeline's line moves the lifeline, not the fragment.
     */
    @Test
    void lifelineInsideAFragmentIsDraggedOnItsLine() throws Exception {
        lifelineWithAnInvariantAndAFragment(150);
        IRectPresentation lifeline = (IRectPresentation) only(ClassifierRolePresentation.class);
        IRectPresentation fragment = (IRectPresentation) only(ICombinedFragmentPresentation.class);

        leftClick(600, 450);
        drag(130, 350, 160, 350);

        assertEquals(130, lifeline.getMinX(), 1);
        assertEquals(60, fragment.getMinX(), 1);
        assertEquals(150, fragment.getMinY(), 1);
    }

    /**
     * A part named long grows the class it is in; the class named long widens the part it types.
     * Undo narrows each.
     */
    @Test
    void partFitsItsNameInItsClassAndTheNewNameOfItsType() throws Exception {
        ILabelPresentation part = partInAClass();
        ILabelPresentation box = (ILabelPresentation) only(ClassifierPresentation.class);
        double width = part.getWidth();

        rename(part, "aPartWithAVeryLongName");
        assertTrue(box.getRect().contains(part.getRect()), box.getRect() + " " + part.getRect());
        run("Undo");
        rename(box, "AClassWithAVeryLongName");

        assertTrue(part.getWidth() > width);
        run("Undo");
        assertEquals(width, part.getWidth());
    }

    /** An instance fits the new name of the class it is an instance of. */
    @Test
    void instanceFitsTheNewNameOfItsClass() throws Exception {
        ILabelPresentation instance = objectOfAClass();
        double width = instance.getWidth();

        rename((ILabelPresentation) only(ClassifierPresentation.class), "AClassWithAVeryLongName");

        assertTrue(instance.getWidth() > width);
        run("Undo");
        assertEquals(width, instance.getWidth());
    }

    /** A new output pin's name stands beside it; named longer, it keeps its size on its action. */
    @Test
    void outputPinNamedLongerKeepsItsSize() throws Exception {
        actionWithAnOutputPin();
        IPinPresentation pin = (IPinPresentation) only(IPinPresentation.class);
        assertTrue(pin.getNamePresentation().getMinX() > pin.getMaxX());

        rename(pin, "aPinWithAVeryLongName");

        assertEquals(15, pin.getWidth());
        assertEquals(15, pin.getHeight());
        assertEquals("aPinWithAVeryLongName", pin.getNamePresentation().getLabel());
        assertTrue(pin.getNamePresentation().getMinX() > pin.getMaxX());
    }

    /**
     * An action dragged (right after a click on the empty canvas) takes its output pin along, and
     * one resized by its handle keeps the pin on its border; a parameter node dragged on the shown
     * frame stays on it. Undo takes each back.
     */
    @Test
    void actionDraggedOrResizedKeepsItsPinOnItsBorder() throws Exception {
        IRectPresentation action = actionWithAnOutputPin();
        IRectPresentation pin = (IRectPresentation) only(IPinPresentation.class);
        double pinY = pin.getMinY();

        leftClick(600, 450);
        drag(160, 160, 160, 300);

        assertEquals(290, action.getMinY(), 1);
        assertEquals(action.getMaxX(), pin.getCenterX(), 1);
        assertEquals(pinY + 140, pin.getMinY(), 1);
        drag((int) action.getMaxX(), (int) action.getMaxY(), 400, 400);
        assertEquals(400, action.getMaxX(), 1);
        assertEquals(action.getMaxX(), pin.getCenterX(), 1);
        run("Undo");
        run("Undo");
        assertEquals(pinY, pin.getMinY(), 1);

        IFramePresentation frame = (IFramePresentation) only(IFramePresentation.class);
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            frame.setVisibility(true);
            store().commitTransaction();
        });
        mode("CreateActivityParameterNodeMode");
        leftClick((int) frame.getMinX() + 2, 300);
        mode("DefaultMode");
        IRectPresentation node = (IRectPresentation) only(IActivityParameterNodePresentaion.class);
        leftClick((int) frame.getMinX(), 300);
        drag((int) frame.getMinX(), 300, (int) frame.getMinX() + 30, 350);
        assertEquals(frame.getMinX(), node.getCenterX(), 1);
        assertEquals(350, node.getCenterY(), 2);
    }

    /** An action copied with Edit > Copy is pasted with its output pin on its border. */
    @Test
    void actionCopiedIsPastedWithItsPin() throws Exception {
        AppContext.pasteSupport = new PasteSupport();
        actionWithAnOutputPin();
        leftClick(160, 160);

        run("CopyInProfessional");
        run("Paste");

        List<IJomtPresentation> pins = all(IPinPresentation.class);
        assertEquals(2, pins.size());
        for (IJomtPresentation pin : pins) {
            IRectPresentation action = ((IPinPresentation) pin).getParentPresentation();
            assertEquals(action.getMaxX(), ((IRectPresentation) pin).getCenterX(), 1);
        }
        run("Undo");
        assertEquals(1, all(IPinPresentation.class).size());
    }

    /**
     * A class and an enumeration copied with their association and pasted after File > New are
     * new elements of the new project, with the attribute and the literal of their originals and
     * the association between them; Undo takes them away.
     */
    @Test
    void classesCopiedIntoAnotherProjectArePastedAsItsOwn() throws Exception {
        AppContext.pasteSupport = new PasteSupport();
        run("CreateClassDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(100, 100);
        mode("CreateEnumerationMode");
        leftClick(300, 100);
        mode("CreateAssociationMode");
        drag(120, 115, 320, 115);
        mode("DefaultMode");
        UClassifier class0 = (UClassifier) all(ClassifierPresentation.class).get(0).getModel();
        UClassifier enumeration = (UClassifier) all(ClassifierPresentation.class).get(1).getModel();
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            new SimpleAttribute(store()).createAttribute(class0, JUPrimitive.INT, "size");
            new SimpleAttribute(store()).createEnumerationLiteral(enumeration, "OPEN");
            store().commitTransaction();
        });
        leftClick(600, 450);
        drag(50, 50, 450, 200);
        run("Copy");

        AppContext.umlProfileManager = UMLProfileManager.instance();
        run("CreateNewPrj");
        run("CreateClassDiagramFromPrj");
        open();
        run("Paste");

        List<IJomtPresentation> classes = all(ClassifierPresentation.class);
        assertEquals(2, classes.size());
        int first = ClassifierUtil2.isEnumeration(classes.get(0).getModel()) ? 1 : 0;
        UClassifier copy0 = (UClassifier) classes.get(first).getModel();
        assertTrue(copy0 != class0 && store().contains(copy0));
        assertTrue(copy0.getNamespace() == view.getDiagram().getNamespace());
        assertEquals("size", ((UModelElement) copy0.getFeatures().get(0)).getNameString());
        assertTrue(ClassifierUtil2.isEnumerationLiteral((UElement) ((UClassifier) classes
                .get(1 - first).getModel()).getFeatures().get(0)));
        List ends = ((UAssociationEnd) copy0.getAssociationEnds().get(0)).getAssociation()
                .getConnections();
        assertEquals(2, ends.size());
        for (Object end : ends) {
            assertTrue(store().contains(((UAssociationEnd) end).getType()));
        }
        run("Paste");
        Set<String> names = new HashSet<String>();
        for (IJomtPresentation each : all(ClassifierPresentation.class)) {
            names.add(each.getModel().getNameString());
        }
        assertTrue(names.size() == 4 && names.contains(class0.getNameString() + "_0"), "" + names);
        run("Undo");
        run("Undo");
        assertFalse(store().contains(copy0));
    }

    /**
     * Pasted into another project, an external entity stands for a copy of its class there (named
     * free of the class of the entity already there), an object copied without its class is of
     * none (and is in the tree made for the project), a lifeline keeps no base of the earlier
     * project, a message calls no operation of it, and an activation names no message of it.
     */
    @Test
    void elementsPastedIntoAnotherProjectReferToNoneOfTheEarlierProject() throws Exception {
        AppContext.pasteSupport = new PasteSupport();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        processBesideADataStoreAndAnExternalEntity();
        leftClick(90, 160);
        run("Copy");
        run("CreateNewPrj");
        processBesideADataStoreAndAnExternalEntity();
        run("Paste");
        UObjectFlowState entity = (UObjectFlowState) all(ObjectFlowStatePresentation.class).get(2)
                .getModel();
        UClassifier type = ((UClassifierInState) entity.getType()).getType();
        assertTrue(store().contains(type));
        assertEquals("External Entity1_0", type.getNameString());

        objectOfAClass();
        leftClick(305, 255);
        pasteIntoANewProject("CreateClassDiagramFromPrj");
        IRectPresentation object = (IRectPresentation) only(ObjectClassPresentation.class);
        assertTrue(((UInstance) object.getModel()).getAllClassifiers().isEmpty());
        // the tree made for the project, as when it is opened, shows the object
        SwingUtilities.invokeAndWait(() -> AppContext.viewManager.getMainFrame()
                .setProject(AppContext.modelManager.getCurrentProject()));
        click(subItem(rightClick((int) object.getBoundsRect().getX() + 5,
                (int) object.getBoundsRect().getY() + 5),
                "diagramview.popupmenu.show_instruct_tree", 0));
        assertTrue(tree.getSelectionPath().getLastPathComponent().toString().contains("obj"));

        twoLifelinesAndAMessage();
        IJomtPresentation ledger = all(ClassifierRolePresentation.class).get(1);
        rename((ILabelPresentation) ledger, "ledger : Ledger");
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            new SimpleAction(store(), ((UMessage) only(MessagePresentation.class).getModel())
                    .getAction()).setOperation(new SimpleOperation(store()).createOperation(
                            ((UClassifierRole) ledger.getModel()).getBase(), "take"));
            store().commitTransaction();
        });
        drag(20, 20, 900, 650);
        pasteIntoANewProject("CreateSequenceDiagramFromPrj");
        for (IJomtPresentation lifeline : all(ClassifierRolePresentation.class)) {
            assertEquals(null, ((UClassifierRole) lifeline.getModel()).getBase());
        }
        assertEquals(null, ((UMessage) only(MessagePresentation.class).getModel()).getAction()
                .getOperation());
        // the activation the message starts names the pasted message, the other none
        List<Object> activators = new ArrayList<Object>();
        for (IJomtPresentation activation : all(ActivationPresentation.class)) {
            activators.add(((ActivationPresentation) activation).getActivator());
        }
        assertEquals(2, activators.size());
        assertTrue(activators.contains(null));
        assertTrue(activators.contains(only(MessagePresentation.class).getModel()));
    }

    /**
     * A click on a selected message edits its name in place: the name of an operation of the
     * receiver's class binds the message to that operation, other text renames it only. A copy
     * pasted in the diagram calls the operation of its original and is renamed in place too.
     */
    @Test
    void messageNameTypedInPlaceBindsTheReceiversOperationOrRenamesIt() throws Exception {
        twoLifelinesAndAMessage();
        IJomtPresentation receiver = all(ClassifierRolePresentation.class).get(1);
        rename((ILabelPresentation) receiver, "b : Ledger");
        store().beginTransaction();
        UOperation take = new SimpleOperation(store()).createOperation(
                ((UClassifierRole) receiver.getModel()).getBase(), "take");
        store().commitTransaction();
        UMessage message = (UMessage) only(MessagePresentation.class).getModel();
        Rectangle2d name = ((MessagePresentation) only(MessagePresentation.class))
                .getNamePresentation().getBoundsRect();

        typeInPlace((int) name.getCenterX(), (int) name.getCenterY(), "take");
        assertEquals("take", message.getNameString());
        assertEquals(take, message.getAction().getOperation());
        run("Undo");
        typeInPlace((int) name.getCenterX(), (int) name.getCenterY(), "ping");
        assertEquals("ping", message.getNameString());
        assertEquals(null, message.getAction().getOperation());

        // a copy pasted in the diagram calls the operation too, and is renamed in place
        typeInPlace((int) name.getCenterX(), (int) name.getCenterY(), "take");
        AppContext.pasteSupport = new PasteSupport();
        drag(20, 20, 900, 650);
        run("Copy");
        run("Paste");
        MessagePresentation copy = (MessagePresentation) all(MessagePresentation.class).get(1);
        assertEquals(take, ((UMessage) copy.getModel()).getAction().getOperation());
        Rectangle2d copyName = copy.getNamePresentation().getBoundsRect();
        leftClick(900, 650);
        typeInPlace((int) copyName.getCenterX(), (int) copyName.getCenterY(), "pong");
        assertEquals("pong", copy.getModel().getNameString());
    }

    /**
     * Clicks twice where the editor of a name opens, and commits the text with Enter in it;
     * DgmEditorPressedEnter takes no Enter within 500 ms of an earlier commit.
     */
    private void typeInPlace(int x, int y, String text) throws Exception {
        leftClick(x, y);
        leftClick(x, y);
        JTextField editor = (JTextField) ((Container) canvas).getComponent(0);
        Thread.sleep(600);
        SwingUtilities.invokeAndWait(() -> {
            editor.setText(text);
            SwingUtilities.processKeyBindings(new KeyEvent(editor, KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
        });
    }

    /** Draws two lifelines and a synchronous message between them on a new sequence diagram. */
    private void twoLifelinesAndAMessage() throws Exception {
        run("CreateSequenceDiagramFromPrj");
        open();
        mode("CreateClassifierRoleMode");
        leftClick(100, 100);
        mode("CreateClassifierRoleMode");
        leftClick(300, 100);
        mode("CreateSynchronousMessageMode");
        drag(130, 150, 330, 150);
        mode("DefaultMode");
    }

    /** Draws Class0 and an object "obj : Class0" on a new class diagram. */
    private ILabelPresentation objectOfAClass() throws Exception {
        run("CreateClassDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(100, 100);
        mode("CreateObjectMode");
        leftClick(300, 250);
        mode("DefaultMode");
        ILabelPresentation instance = (ILabelPresentation) only(ObjectClassPresentation.class);
        rename(instance, "obj : Class0");
        return instance;
    }

    /** Copies what is selected, and pastes it on a new diagram of a new project. */
    private void pasteIntoANewProject(String createDiagram) throws Exception {
        run("Copy");
        run("CreateNewPrj");
        run(createDiagram);
        open();
        run("Paste");
    }

    /**
     * A state invariant named in place shows its name, fitted about its line, and a combined
     * fragment its operator; Undo clears each.
     */
    @Test
    void stateInvariantAndCombinedFragmentShowTheirNames() throws Exception {
        lifelineWithAnInvariantAndAFragment(300);
        ILabelPresentation invariant = (ILabelPresentation) only(IStateInvariantPresentation.class);
        ILabelPresentation fragment = (ILabelPresentation) only(ICombinedFragmentPresentation.class);
        double width = invariant.getWidth();

        rename(invariant, "x > 0 and a long invariant");
        rename(fragment, "loop");

        assertEquals("x > 0 and a long invariant", invariant.getLabel());
        assertTrue(invariant.getWidth() > width);
        assertEquals(130, invariant.getCenterX());
        assertEquals("loop", fragment.getLabel());
        assertEquals(340, fragment.getWidth());
        run("Undo");
        run("Undo");
        assertEquals("", invariant.getLabel());
        assertEquals("", fragment.getLabel());
    }

    /** A combined fragment drawn over a lifeline and its invariant shows both inside its frame. */
    @Test
    void combinedFragmentShowsWhatItIsDrawnAround() throws Exception {
        lifelineWithAnInvariantAndAFragment(150);
        IRectPresentation invariant = (IRectPresentation) only(IStateInvariantPresentation.class);
        BufferedImage image = new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB);

        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            canvas.paint(g);
            g.dispose();
        });

        assertEquals(Color.BLACK.getRGB(), image.getRGB((int) invariant.getMinX(), 210));
        assertEquals(Color.BLACK.getRGB(), image.getRGB(130, 300));
    }

    /** The kept menus of a state invariant and of a combined fragment mark Auto Resize as it is. */
    @Test
    void stateInvariantAndCombinedFragmentMenusMarkAutoResize() throws Exception {
        lifelineWithAnInvariantAndAFragment(300);
        for (Class<?> kind : List.of(IStateInvariantPresentation.class,
                ICombinedFragmentPresentation.class)) {
            ILabelPresentation box = (ILabelPresentation) only(kind);
            int x = (int) box.getMaxX() - 3;
            int y = (int) box.getMaxY() - 3;
            leftClick(x, y);
            JMenuItem item = item(rightClick(x, y), "ChangeAutoResizeMode");
            assertEquals(box.getAutoResize(), item.isSelected(), kind.getSimpleName());
            click(item);
            assertEquals(box.getAutoResize(),
                    item(rightClick(x, y), "ChangeAutoResizeMode").isSelected());
        }
    }

    @Test
    void undoingTheNewDiagramOfASubactivityClosesItsView() throws Exception {
        run("CreateActivityDiagramFromPrj");
        open();
        mode("CreateSubactivityMode");
        leftClick(200, 150);
        mode("DefaultMode");
        JPopupMenu popup = rightClick(210, 160);
        assertEquals("diagramview.popupmenu.sub_activity_state_popup", popup.getName());
        click(popup, "OpenNewActivityDgmPropertyView");
        assertEquals(2, AppContext.viewManager.getDiagramViews().size());

        run("Undo");

        assertEquals(1, AppContext.viewManager.getDiagramViews().size());
        assertTrue(AppContext.viewManager.getCurrentDiagramView() == view);
    }

    /** A topic's style, line width, new sibling and delete run from its menu. */
    @Test
    void topicItemsRunFromItsMenu() throws Exception {
        run("CreateMindMapDiagramFromPrj");
        open();
        IMMTopicPresentation root = (IMMTopicPresentation) only(IMMTopicPresentation.class);
        view.selectPresentation(root);
        run("CreateMMTopic");
        IMMTopicPresentation topic = (IMMTopicPresentation) root.getChildren().get(0);
        int x = (int) topic.getRect().getCenterX();
        int y = (int) topic.getRect().getCenterY();

        click(rightClick(x, y), "SetMMTopicStyle%line");
        click(rightClick(x, y), "SetMMLineWidth%4");
        click(rightClick(x, y), "CreateMMBrotherTopic");
        assertEquals("line", MindMapUtil.getTopicStyle(topic));
        assertEquals(4, StyleSupport.getLineWidthWithAuto(topic));
        assertEquals(2, root.getChildren().size());
        click(rightClick((int) topic.getRect().getCenterX(), (int) topic.getRect().getCenterY()), "DeleteFromDgm");
        assertEquals(1, root.getChildren().size());
    }

    /**
     * A traceability map's topic that stands for a diagram gets the diagram topic's menu, also
     * when another node is selected with it.
     */
    @Test
    void traceabilityTopicOfADiagramGetsItsMenuAmongOtherNodes() throws Exception {
        run("CreateTraceabilityMapFromPrj");
        open();
        IMMTopicPresentation root = null;
        for (IJomtPresentation each : all(IMMTopicPresentation.class)) {
            if (((IMMTopicPresentation) each).isRoot()) {
                root = (IMMTopicPresentation) each;
            }
        }
        view.selectPresentation(root);
        run("CreateMMTopic");
        IMMTopicPresentation topic = (IMMTopicPresentation) root.getChildren().get(0);
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            topic.addStyleMap("refer.id", view.getDiagram().getId());
            store().commitTransaction();
        });
        for (DiagramContext node : view.getCanvas().getElements()) {
            Object shown = ((PresentationHolder) node.getPresentationHolder()).getPresentation();
            if (node.hasFlag(1) && (shown == topic || !(shown instanceof IMMTopicPresentation))) {
                view.select(node);
            }
        }
        assertEquals("diagramview.popupmenu.mm_requirement_diagram_popup", rightClick(
                (int) topic.getRect().getCenterX(), (int) topic.getRect().getCenterY()).getName());
    }

    /** A topic's menu removes one of its icons, which undo puts back. */
    @Test
    void topicMenuRemovesAnIcon() throws Exception {
        run("CreateMindMapDiagramFromPrj");
        open();
        IMMTopicPresentation root = (IMMTopicPresentation) only(IMMTopicPresentation.class);
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            root.setChanged();
            root.getIcons().add("a.png");
            root.getIcons().add("b.png");
            store().commitTransaction();
        });
        click(subItem(rightClick((int) root.getRect().getCenterX(), (int) root.getRect().getCenterY()),
                "diagramview.popupmenu.remove_mm_icon", 1));
        assertEquals(List.of("b.png"), root.getIcons());
        store().undo();
        assertEquals(List.of("a.png", "b.png"), root.getIcons());
    }

    /** The diagram's menu shows the definition notes of its elements, then hides every note. */
    @Test
    void diagramMenuShowsDefinitionNotesAndHidesNotes() throws Exception {
        run("CreateClassDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(200, 150);
        mode("DefaultMode");
        click(subItem(rightClick(900, 650), "diagramview.popupmenu.show_definition_note_on_off", 0));
        INotePresentation note = (INotePresentation) only(INotePresentation.class);
        assertTrue(note.getVisibility());
        click(subItem(rightClick(900, 650), "diagramview.popupmenu.note_visible_on_off", 1));
        assertFalse(note.getVisibility());
        // a hidden note is not shown, so a click on its place does not select it
        leftClick((int) note.getBoundsRect().getCenterX(), (int) note.getBoundsRect().getCenterY());
        assertFalse(List.of(view.getSelectedPresentations()).contains(note));
        store().undo();
        assertTrue(note.getVisibility());
    }

    /** A simple state's menu takes a risk from it (the dependency on the risk), undone once. */
    @Test
    void simpleStateMenuRemovesARisk() throws Exception {
        run("CreateStateChartDiagramFromPrj");
        open();
        USimpleState state = new USimpleStateImp();
        SimpleStatePresentation box = new SimpleStatePresentation();
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            store().add(state);
            new SimpleSimpleState(store(), state).setContainer((UCompositeState)
                    ((UStateChartDiagram) view.getDiagram()).getStateMachine().getTop());
            store().add(box);
            try {
                new SimpleStateChartDiagram(store(), view.getDiagram()).addPresentation(box, state);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            box.setLocation(new Pnt2d(200, 150));
            box.setSize(100, 50);
            new SimpleDependency(store()).createDependency(state, new SimpleClass(store()).createClass(
                    (UPackage) view.getDiagram().getNamespace(), "Timeout", "risk"));
            store().commitTransaction();
        });

        click(subItem(rightClick(250, 175), "diagramview.popupmenu.simple_state_remove_risk", 0));
        assertTrue(SimpleRisk.getRisksFromSimpleState(state).isEmpty());
        store().undo();
        assertEquals(1, SimpleRisk.getRisksFromSimpleState(state).size());
    }

    /**
     * A class shown on two diagrams: its menu's submenus show its element in the structure tree
     * and open its presentation on the other diagram.
     */
    @Test
    void classMenuShowsItInTheTreeAndOnTheOtherDiagram() throws Exception {
        run("CreateClassDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(200, 150);
        mode("DefaultMode");
        leftClick(205, 155);
        UPresentation first = view.getSelectedPresentations()[0];
        run("CreateClassDiagramFromPrj");
        open();
        ClassifierPresentation second = new ClassifierPresentation();
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            try {
                ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(view.getDiagram())).addPresentation(second, first.getModel());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            store().add(second);
            second.setLocation(new Pnt2d(300, 300));
            second.setSize(120, 80);
            store().commitTransaction();
        });
        int x = (int) second.getBoundsRect().getX() + 5;
        int y = (int) second.getBoundsRect().getY() + 5;

        click(subItem(rightClick(x, y), "diagramview.popupmenu.show_instruct_tree", 0));
        assertTrue(tree.getSelectionPath().getLastPathComponent().toString().contains("Class0"));
        click(subItem(rightClick(x, y), "diagramview.popupmenu.show_related_presentation", 0));
        assertTrue(AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations()[0] == first);
    }

    /** A node instance, which the tree has no row for, is offered no Show in Structure Tree. */
    @Test
    void nodeInstanceMenuOffersNoShowInStructureTree() throws Exception {
        run("CreateDeploymentDiagramFromPrj");
        open();
        mode("CreateNodeInstanceMode");
        leftClick(100, 100);
        mode("DefaultMode");

        for (Component entry : rightClick(105, 105).getComponents()) {
            assertFalse(entry.isVisible() && entry instanceof JMenu && ((JMenu) entry)
                    .getActionCommand().startsWith("diagramview.popupmenu.show_instruct_tree"));
        }
    }

    /** A compact timing diagram's menu sets how durations are drawn from its submenu. */
    @Test
    void compactTimingDiagramMenuSetsTheDurationPattern() throws Exception {
        run("CreateTimingDiagramFromPrj");
        open();
        click(rightClick(900, 650), "ChangeTimingDiagramViewModeFromEditor%compact");
        click(subItem(rightClick(900, 650), "diagramview.popupmenu.compact_duration", 2));
        assertEquals(UTimingDiagram.DurationCompactPattern.MultiLine,
                ((UTimingDiagram) view.getDiagram()).getDurationCompactPattern());
    }

    /** A subtype relationship's menu sets its discriminator attribute and makes it conclusive. */
    @Test
    void subtypeRelationshipMenuSetsItsDiscriminator() throws Exception {
        run("CreateERDiagramFromPrj");
        open();
        SwingUtilities.invokeAndWait(() -> entities(new int[][] { { 100, 100 }, { 400, 100 } }));
        List<IJomtPresentation> boxes = all(EREntityPresentation.class);
        EREntity supertype = (EREntity) boxes.get(0).getModel();
        GeneralizationPresentation line = new GeneralizationPresentation();
        SwingUtilities.invokeAndWait(() -> {
            store().beginTransaction();
            new SimpleERAttribute(store()).createERAttribute(supertype, "kind", null);
            try {
                ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(view.getDiagram())).addPresentation(line,
                        new SimpleERSubtypeRelationship(store()).createERSubtypeRelationship(
                                supertype, (EREntity) boxes.get(1).getModel()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            store().add(line);
            line.setSourcePresentation(boxes.get(1));
            line.setTargetPresentation(boxes.get(0));
            store().commitTransaction();
        });
        ERSubtypeRelationship relationship = (ERSubtypeRelationship) line.getModel();

        click(subItem(rightClick(310, 140), "diagramview.popupmenu.er_subtype_relaionship.set_discriminator_attribute", 1));
        click(rightClick(310, 140), "SetSubtypeRelationshipType%isConclusive");
        assertTrue(relationship.getDiscriminatorAttribute() == supertype.getStructuralFeatures().get(0));
        assertTrue(relationship.isConclusive());
        store().undo();
        assertFalse(relationship.isConclusive());
    }

    /** Draws a new ER entity as a box at each place, in front, as one step. */
    private void entities(int[][] places) {
        store().beginTransaction();
        SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(view.getDiagram());
        for (int[] place : places) {
            EREntity entity = new SimpleEREntity(store()).createEntity(
                    (UPackage) view.getDiagram().getNamespace(), "E" + place[0] + place[1]);
            EREntityPresentation box = new EREntityPresentation();
            try {
                simpleDiagram.addPresentation(box, entity);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            store().add(box);
            box.setDepth(PresentationUtil.getMinDepth(view.getDiagram()) - 1);
            box.setLocation(new Pnt2d(place[0], place[1]));
            box.setSize(120, 80);
        }
        store().commitTransaction();
    }

    /** Opens a new composite structure diagram with a class at 100,100 and a part in it. */
    private ILabelPresentation partInAClass() throws Exception {
        run("CreateCompositeStructureDiagramFromPrj");
        open();
        mode("CreateClassMode");
        leftClick(100, 100);
        mode("CreatePartMode");
        mouse(MouseEvent.MOUSE_MOVED, 110, 110, 0);
        leftClick(110, 110);
        mode("DefaultMode");
        return (ILabelPresentation) only(IPartPresentation.class);
    }

    /** Opens a new activity diagram with an action at 150,150 and an output pin on its right. */
    private IRectPresentation actionWithAnOutputPin() throws Exception {
        run("CreateActivityDiagramFromPrj");
        open();
        mode("CreateActionStateMode");
        leftClick(150, 150);
        IRectPresentation action = (IRectPresentation) only(IActionStatePresentation.class);
        int x = (int) action.getMaxX();
        mode("CreateOutputPinMode");
        mouse(MouseEvent.MOUSE_MOVED, x - 2, 160, 0);
        leftClick(x, 160);
        mode("DefaultMode");
        return action;
    }

    /**
     * Opens a new sequence diagram with a lifeline, a state invariant on it at 130,200 and a
     * combined fragment dragged from 60,top to 400,400.
     */
    /** Makes an entry or exit point with the palette mode on the border at the point. */
    private void placeOnBorder(String palette, int x, int y) throws Exception {
        mode(palette);
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
        leftClick(x, y);
    }

    /** A state at (200,200) holding a state made at (220,230), which grows it around it. */
    private List<IJomtPresentation> statesOneInTheOther() throws Exception {
        run("CreateStateChartDiagramFromPrj");
        open();
        mode("CreateCompositeStateMode");
        leftClick(200, 200);
        mouse(MouseEvent.MOUSE_MOVED, 220, 230, 0);
        leftClick(220, 230);
        return all(ICompositeStatePresentation.class);
    }

    private void lifelineWithAnInvariantAndAFragment(int top) throws Exception {
        run("CreateSequenceDiagramFromPrj");
        open();
        mode("CreateClassifierRoleMode");
        leftClick(100, 100);
        mode("CreateStateInvariantMode");
        leftClick(130, 200);
        mode("CreateCombinedFragmentMode");
        drag(60, top, 400, 400);
        mode("DefaultMode");
    }

    private JomtEntityStore store() {
        return AppContext.modelManager.getCurrentProject().doc;
    }

    /** Takes the view the last command opened, its canvas sized as in a window. */
    private void open() throws Exception {
        view = AppContext.viewManager.getCurrentDiagramView();
        canvas = view.getCanvas();
        SwingUtilities.invokeAndWait(() -> canvas.setSize(1000, 700));
    }

    /** Runs the action command as a menu item does, on the event thread. */
    private void run(String actionCommand) throws Exception {
        SwingUtilities.invokeAndWait(() -> new CommandAction(actionCommand)
                .actionPerformed(new ActionEvent(this, 0, actionCommand)));
    }

    private void mode(String mode) throws Exception {
        run("SetMode%" + mode);
    }

    private void leftClick(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 0);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 0);
    }

    private void shiftClick(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.SHIFT_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, InputEvent.SHIFT_DOWN_MASK);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, InputEvent.SHIFT_DOWN_MASK);
    }

    private void drag(int x, int y, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 0);
        for (int i = 1; i <= 4; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4, 0);
        }
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0);
    }

    /** Hands the canvas a left-button event on the event thread, as the program does. */
    private void mouse(int id, int x, int y, int modifiers) throws Exception {
        int buttons = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
                ? InputEvent.BUTTON1_DOWN_MASK : 0;
        int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0L,
                modifiers | buttons, x, y, 1, false, button)));
    }

    /** Right-clicks with the view's popup mode and returns the menu it shows. */
    private JPopupMenu rightClick(int x, int y) throws Exception {
        MenuSelectionManager.defaultManager().clearSelectedPath();
        DiagramPopupMode mode = new DiagramPopupMode();
        mode.attachView(view);
        SwingUtilities.invokeAndWait(() -> mode.mouseClicked(new MouseEvent(source,
                MouseEvent.MOUSE_CLICKED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON3)));
        MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        assertTrue(shown.length > 0, "no menu at " + x + "," + y);
        return (JPopupMenu) shown[0];
    }

    /** Commits the name typed in place for the box, as Enter in its editor does. */
    private static void rename(ILabelPresentation box, String name) throws Exception {
        ModifyNameCommand rename = new ModifyNameCommand();
        rename.setEditTarget(new PresentationHolder(box));
        rename.setNewName(name);
        SwingUtilities.invokeAndWait(rename::execute);
    }

    private static JMenuItem item(JPopupMenu popup, String actionCommand) {
        for (Component entry : popup.getComponents()) {
            if (entry instanceof JMenuItem
                    && actionCommand.equals(((JMenuItem) entry).getActionCommand())) {
                return (JMenuItem) entry;
            }
        }
        throw new AssertionError("no item " + actionCommand + " in " + popup.getName());
    }

    /** The item at the index of the menu's enabled submenu of the key (bound to an element or not). */
    private static JMenuItem subItem(JPopupMenu popup, String key, int index) {
        for (Component entry : popup.getComponents()) {
            if (entry instanceof JMenu && entry.isEnabled()
                    && ((JMenu) entry).getActionCommand().split("%")[0].equals(key)) {
                return (JMenuItem) ((JMenu) entry).getMenuComponent(index);
            }
        }
        throw new AssertionError("no submenu " + key + " in " + popup.getName());
    }

    /** Runs the menu's item as a user's click does. */
    private static void click(JPopupMenu popup, String actionCommand) throws Exception {
        click(item(popup, actionCommand));
    }

    private static void click(JMenuItem item) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.doClick();
        });
    }

    private List<IJomtPresentation> all(Class<?> kind) {
        List<IJomtPresentation> found = new ArrayList<IJomtPresentation>();
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (kind.isInstance(presentation)) {
                found.add((IJomtPresentation) presentation);
            }
        }
        return found;
    }

    private IJomtPresentation only(Class<?> kind) {
        List<IJomtPresentation> found = all(kind);
        assertEquals(1, found.size(), kind.getSimpleName());
        return found.get(0);
    }
}
