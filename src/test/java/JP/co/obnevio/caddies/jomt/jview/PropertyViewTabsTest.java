/*
 * Drives the property view's tabs through their Swing components as a user would: it brings a tab
 * to the front by title, selects list rows and clicks a popup menu item or a button, then checks
 * the model and checks that one undo restores it. setUp builds a project, a view manager that
 * listens to the store and owns the property view context, and a package, and leaves a transaction
 * open. Each test creates its elements inside that transaction, and show commits it before setting
 * the target, so the tab's action becomes a separate undoable step. Components are found by
 * walking the container tree, so index lookups depend on the order in which components are nested.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

/**
 * The tabs the property view shows beside an element's pane list the related elements of its
 * kind; with a tab in front and rows selected, the item of the list's popup menu runs the tab's
 * command on them, one undoable step.
 */
class PropertyViewTabsTest {

    /**
     * Store of the project made in setUp; every element a test creates goes into it, and undo is
     * called on it.
     */
    private JomtEntityStore store;

    /**
     * Package that owns every class, use case and entity the tests create; it is added to the
     * store inside the transaction setUp leaves open.
     */
    private UPackage pkg;

    /**
     * Filled by setTarget in show; its tabbed pane is searched for the lists, fields and buttons
     * the tests drive.
     */
    private PropertyViewContext propertyView;

    @BeforeEach
    void setUp() {
        // Silences message dialogs so none holds up a test; tearDown turns them back on.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        // Points SimpleUmlUtil's static store at this project's store.
        SimpleUmlUtil.setEntityStore(store);
        ViewManager viewManager = new ViewManager();
        EditorView editorView = new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new StructureViewTree())), null,
                null, null, null);
        editorView.setProject(project);
        viewManager.setMainFrame(editorView);
        propertyView = new PropertyViewContext(new PropertyViewContext.PropertyViewPanel());
        viewManager.setPropertyViewContext(propertyView);
        AppContext.viewManager = viewManager;
        // The view manager is registered as an entity listener so it hears of changes made in the
        // store.
        store.addEntityListener(viewManager);
        // The transaction is left open on purpose: the elements each test creates join it, and
        // show commits it.
        store.beginTransaction();
        pkg = new UPackageImp();
        store.add(pkg);
    }

    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void associationTabDeletesTheSelectedAssociation() throws Exception {
        UClass order = newClass("Order");
        // Two associations from Order give it two association ends, so deleting one row should
        // leave one end.
        new SimpleAssociation(store).createAssociation(new UClassifier[] {order, newClass("Customer")});
        new SimpleAssociation(store).createAssociation(new UClassifier[] {order, newClass("Item")});
        show(order);

        // Row 1 is the second association listed; after Delete, Order keeps one end, and a single
        // undo brings back both.
        runOnRows("Associations", "Delete", 1);
        assertEquals(1, order.getAssociationEnds().size());
        store.undo();
        assertEquals(2, order.getAssociationEnds().size());
    }

    @Test
    void dependencyTabsListTheDependenciesByKindAndDeleteTheSelectedOne() throws Exception {
        UClass order = newClass("Order");
        UClass customer = newClass("Customer");
        new SimpleDependency(store).createDependency(order, customer);
        // A plain dependency and a usage both count among Order's client dependencies, yet the
        // Usages tab lists only one row, so the tabs sort relations by kind.
        new SimpleUsage(store).createUsage(order, customer);
        show(order);

        assertEquals(1, rows("Usages"));
        // Deleting row 0 of the Dependencies tab drops the client dependency count from 2 to 1, so
        // only the selected relation goes.
        runOnRows("Dependencies", "Delete", 0);
        assertEquals(1, order.getClientDependencys().size());
        store.undo();
        assertEquals(2, order.getClientDependencys().size());
    }

    @Test
    void generalizationTabDeletesTheSelectedGeneralization() throws Exception {
        UClass order = newClass("Order");
        // Base is passed first and Order second, which gives Order its one generalization.
        new SimpleGeneralization(store).createGeneralization(newClass("Base"), order);
        show(order);

        runOnRows("Generalizations", "Delete", 0);
        assertTrue(order.getGeneralizations().isEmpty());
        store.undo();
        assertEquals(1, order.getGeneralizations().size());
    }

    @Test
    void taggedValueTabAppliesItsFieldsToTheSelectedTaggedValue() throws Exception {
        UClass order = newClass("Order");
        // The tagged value is added before the view is shown, so it is the tab's only row.
        new SimpleModelElement(store, order).addTaggedValue("author", "ann");
        show(order);

        JList<?> list = front("Tagged Values");
        list.setSelectedIndex(0);
        // Climbs three levels from the list to the container that also holds the tab's text
        // fields; the second field found is the value field and the first is the tag field.
        JTextField value = find(list.getParent().getParent().getParent(), JTextField.class).get(1);
        // Selecting the row copies its value into the field, which is why the field reads "ann"
        // without being typed into.
        assertEquals("ann", value.getText());
        value.setText("bob");
        // Firing the field's action applies the edited text to the selected tagged value with no
        // menu item, and undo puts "ann" back.
        value.postActionEvent();
        assertEquals("bob", order.getTaggedValue("author").getValue().getBody());
        store.undo();
        assertEquals("ann", order.getTaggedValue("author").getValue().getBody());
    }

    @Test
    void taggedValueTabAddsATaggedValueOfItsFieldsAlsoWithAnEmptyTag() throws Exception {
        UClass order = newClass("Order");
        show(order);

        List<JTextField> fields = find(front("Tagged Values").getParent().getParent().getParent(),
                JTextField.class);
        // Add reads both fields: the first one as the tag and the second one as the value.
        fields.get(0).setText("author");
        fields.get(1).setText("ann");
        runOnRows("Tagged Values", "Add");
        // The fields are fetched again after the first Add; the test does not rely on the earlier
        // references still being in the tab.
        fields = find(front("Tagged Values").getParent().getParent().getParent(), JTextField.class);
        // An empty tag is still accepted: this Add stores "draft" under the tag "", which makes
        // two rows.
        fields.get(0).setText("");
        fields.get(1).setText("draft");
        // No row indices are passed, so the selection is cleared and Add works without a selected
        // row.
        runOnRows("Tagged Values", "Add");
        assertEquals("ann", order.getTaggedValue("author").getValue().getBody());
        assertEquals("draft", order.getTaggedValue("").getValue().getBody());
        assertEquals(2, rows("Tagged Values"));
        // One undo takes back only the second Add and leaves the "author" value, so each Add is
        // its own step.
        store.undo();
        assertEquals(1, order.getTaggedValue().size());
    }

    @Test
    void extendTabDeletesTheSelectedExtend() throws Exception {
        UUseCase buy = newUseCase("Buy");
        // Buy is passed first, and the checks read the extend from Buy's extendBaseInv list.
        new SimpleExtend(store).createExtend(buy, newUseCase("Gift"));
        show(buy);

        runOnRows("Extends", "Delete", 0);
        assertTrue(buy.getExtendBaseInv().isEmpty());
        store.undo();
        assertEquals(1, buy.getExtendBaseInv().size());
    }

    @Test
    void includeTabDeletesTheSelectedInclude() throws Exception {
        UUseCase buy = newUseCase("Buy");
        // Buy is passed first, and the checks read the include from Buy's include list.
        new SimpleInclude(store).createInclude(buy, newUseCase("Pay"));
        show(buy);

        runOnRows("Includes", "Delete", 0);
        assertTrue(buy.getInclude().isEmpty());
        store.undo();
        assertEquals(1, buy.getInclude().size());
    }

    @Test
    void extensionPointTabDeletesTheSelectedExtensionPoint() throws Exception {
        UUseCase buy = newUseCase("Buy");
        // Gives Buy one extension point, the only row of the Extension Points tab.
        new SimpleExtensionPoint(store).createExtensionPoint(buy, "at checkout");
        show(buy);

        runOnRows("Extension Points", "Delete", 0);
        assertTrue(buy.getExtensionPoints().isEmpty());
        store.undo();
        assertEquals(1, buy.getExtensionPoints().size());
    }

    @Test
    void relationshipTabOfAnEntityDeletesTheSelectedRelationship() throws Exception {
        // The ER entities share the package with the UML elements; the relationship ends up among
        // Person's association ends, which the Relationships tab lists.
        EREntity person = new SimpleEREntity(store).createEntity(pkg, "Person");
        EREntity address = new SimpleEREntity(store).createEntity(pkg, "Address");
        new SimpleERRelationship(store).createERRelationship(new EREntity[] {person, address});
        show(person);

        runOnRows("Relationships", "Delete", 0);
        assertTrue(person.getAssociationEnds().isEmpty());
        store.undo();
        assertEquals(1, person.getAssociationEnds().size());
    }

    @Test
    void requiredInterfaceTabOfAPortDeletesTheUsageOfTheSelectedInterface() throws Exception {
        // A port named "p" on class Shop is the target; its usage of Api is what the Required
        // Interfaces tab shows.
        UPort port = new SimplePort(store).createPort(newClass("Shop"), "p");
        new SimpleUsage(store).createUsage(port, newClass("Api"));
        show(port);

        // Deleting the interface row removes the port's usage, which empties the port's client
        // dependencies, and undo brings the usage back.
        runOnRows("Required Interfaces", "Delete", 0);
        assertTrue(port.getClientDependencys().isEmpty());
        store.undo();
        assertEquals(1, port.getClientDependencys().size());
    }

    @Test
    void propertyTabDeletesAPortAndTheAssociationOfAnEnd() throws Exception {
        UClass shop = newClass("Shop");
        new SimplePort(store).createPort(shop, "p");
        new SimpleAssociation(store).createAssociation(new UClassifier[] {shop, newClass("Item")});
        show(shop);

        // Both rows of the Properties tab, the port and the association end, are deleted together;
        // the port and Shop's whole association go in one step that a single undo restores.
        runOnRows("Properties", "Delete", 0, 1);
        assertTrue(shop.getOwnedPorts().isEmpty());
        assertTrue(shop.getAssociationEnds().isEmpty());
        store.undo();
        assertEquals(1, shop.getOwnedPorts().size());
        assertEquals(1, shop.getAssociationEnds().size());
    }

    @Test
    void operationTabMakesAnOperationNamedAsTypedOrNumberedWhenTheFieldIsEmpty() throws Exception {
        UClass order = newClass("Order");
        show(order);

        JTabbedPane tabs = propertyView.getPropertyViewPanel().getTabbedPane();
        // The Operations tab is driven through its first text field and its first button instead
        // of a popup menu.
        tabs.setSelectedIndex(tabs.indexOfTab("Operations"));
        find((Container) tabs.getSelectedComponent(), JTextField.class).get(0).setText("total");
        // Clicked twice without retyping: the first operation is named "total" and the second
        // "Operation0", the numbered name the test's name ties to an empty field.
        find((Container) tabs.getSelectedComponent(), JButton.class).get(0).doClick();
        find((Container) tabs.getSelectedComponent(), JButton.class).get(0).doClick();
        assertEquals(2, order.getBehavioralFeatures().size());
        assertEquals("total", ((UModelElement) order.getBehavioralFeatures().get(0)).getNameString());
        assertEquals("Operation0", ((UModelElement) order.getBehavioralFeatures().get(1)).getNameString());
    }

    private UClass newClass(String name) {
        // Must be called before show, while the transaction opened in setUp is still open.
        return new SimpleClass(store).createClass(pkg, name);
    }

    private UUseCase newUseCase(String name) {
        return new SimpleUseCase(store).createUseCase(pkg, name);
    }

    /** Ends the building of the model and shows the element, as a click in the tree does. */
    private void show(UModelElement element) throws Exception {
        // Closes the transaction setUp opened, so everything built so far is one committed step
        // and the tab action that follows is separate, which lets one undo take back just that
        // action.
        store.commitTransaction();
        propertyView.setTarget(element);
    }

    /** Brings the tab to the front and returns its list. */
    private JList<?> front(String title) {
        JTabbedPane tabs = propertyView.getPropertyViewPanel().getTabbedPane();
        tabs.setSelectedIndex(tabs.indexOfTab(title));
        // Takes the first JList found anywhere under the selected tab's component.
        return find((Container) tabs.getSelectedComponent(), JList.class).get(0);
    }

    private int rows(String title) {
        // Brings the tab to the front first, then counts the entries in its list model.
        return front(title).getModel().getSize();
    }

    /** Selects the rows of the tab's list and clicks the item of its popup menu. */
    private void runOnRows(String title, String item, int... rows) {
        JList<?> list = front(title);
        // With no indices given, this clears the selection.
        list.setSelectedIndices(rows);
        // Items are matched by their text; every item with that text is clicked, and nothing
        // happens if none matches.
        for (Component each : list.getComponentPopupMenu().getComponents()) {
            if (each instanceof JMenuItem && item.equals(((JMenuItem) each).getText())) {
                ((JMenuItem) each).doClick();
            }
        }
    }

    /**
     * Depth-first search: each component is tested before its children, so results come in nesting
     * order, and callers' get(0) and get(1) depend on that order.
     */
    private static <T> List<T> find(Container container, Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Component each : container.getComponents()) {
            if (kind.isInstance(each)) {
                found.add(kind.cast(each));
            }
            // A matching component that is itself a container is searched too, so matches nested
            // inside it are also found.
            if (each instanceof Container) {
                found.addAll(find((Container) each, kind));
            }
        }
        return found;
    }
}
