/*
 * Drives the structure tree's popup items the way a menu would, by firing CommandActions by name
 * against an editor window built around a real StructureViewTree. Each test selects a node through
 * the window's structure controller before running item commands, because the items act on that
 * selection. Created model elements are found afterwards by scanning every entity in the project's
 * store for UClass instances. The hyperlink test swaps the link dialog for an override that
 * returns a fixed link. Message dialogs are suppressed for the whole test and turned back on in
 * tearDown, together with the cleared AppContext fields.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import unnamed.CommandAction;

/**
 * Items of the structure tree's popup, run on the node selected through the tree's controller:
 * Create Model > Class, > Interface and > Enumeration name their elements as the palette does, and
 * an enumeration's literal item its literals as Enter on a literal row does; the hyperlink
 * item adds the link its dialog gives to the class selected, in one step undo takes back.
 */
class StructureTreePopupItemsTest {

    /**
     * The project's entity store; classes() reads created elements from it and tests call undo on
     * it.
     */
    private JomtEntityStore store;

    /**
     * The editor window; its structure controller selects and shows tree nodes for the items to
     * act on.
     */
    private EditorView window;

    @BeforeEach
    void openProject() {
        // Suppresses message dialogs so a command that would show one cannot block the test.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        StructureViewTree tree = new StructureViewTree();
        // The StructureTreeView and the ViewModeController are built on the same tree, so a node
        // shown through the controller is the one the tree view holds; the parts passed as null
        // are not needed here.
        window = new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null,
                new ViewModeController(tree), null, null);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setMainFrame(window);
        AppContext.preferences = new ProjectSettings();
        // The controller gets the project and is told it was opened only after the view manager
        // and settings exist.
        AppContext.controller = new Controller();
        AppContext.controller.setProject(project);
        AppContext.controller.projectOpened();
    }

    @AfterEach
    void tearDown() {
        // Undoes the setup in reverse: clears the project through a ModelManager, nulls every
        // AppContext field filled in openProject, and turns message dialogs back on.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classesInterfacesEnumerationsAndLiteralsMadeFromTheTreeAreNumbered() {
        // Puts the tree in project mode before the Create Model items run.
        window.getStructureController().setMode(ViewModeController.PROJECT);
        run("CreateClassFromPrj");
        run("CreateClassFromPrj");
        run("CreateInterfaceFromPrj");
        run("CreateEnumerationFromPrj");
        run("CreateEnumerationFromPrj");

        // Names are numbered from 0 per kind, so two classes give Class0 and Class1. The names are
        // sorted first, so the order in which the store returns entities does not matter;
        // interfaces and enumerations appear here because they are UClass instances too.
        assertEquals(List.of("Class0", "Class1", "Enumeration0", "Enumeration1", "Interface0"),
                classes().stream().map(UClass::getNameString).sorted().collect(Collectors.toList()));
        UClass enumeration = classes().stream()
                .filter(each -> "Enumeration0".equals(each.getNameString())).findAny().get();
        // Shows Enumeration0 in the tree so the literal items that follow add to it and not to
        // another element.
        window.getStructureController().showNode(enumeration);
        run("CreateEnumerationLiteralFromPrj");
        run("CreateEnumerationLiteralFromPrj");
        // The literals are read in the order of the enumeration's features and numbered from 0, in
        // upper case.
        assertEquals(List.of("LITERAL0", "LITERAL1"), enumeration.getFeatures().stream()
                .map(literal -> ((UFeature) literal).getNameString()).collect(Collectors.toList()));
    }

    @Test
    void hyperlinkItemAddsALinkToTheClassSelectedInTheTree() {
        run("CreateClassFromPrj");
        // Only one class exists at this point, so the first UClass in the store is the one just
        // created.
        UClass order = classes().get(0);
        window.getStructureController().showNode(order);

        // Overrides editLinks so no dialog opens: it returns a single URL link owned by the
        // element the command passes in, as the dialog would after one added link and OK.
        new HyperlinkInfoFromPrjCommand() {
            @Override
            protected List<Hyperlink> editLinks(IExObservable owner, List before) {
                // what the dialog gives after "Add a link to a web address" and OK
                Hyperlink link = new Hyperlink();
                link.setType("url");
                link.setName("https://example.org/spec");
                link.setOwner(owner);
                return List.of(link);
            }
        }.execute();

        // Exactly one link must end up on the class that was shown in the tree.
        List links = HyperlinkHelper.getHyperlinks(order);
        assertEquals(1, links.size());
        assertEquals("https://example.org/spec", ((Hyperlink) links.get(0)).getName());
        // A single undo must remove the link, which shows the whole edit was recorded as one step.
        store.undo();
        assertEquals(List.of(), HyperlinkHelper.getHyperlinks(order));
    }

    /**
     * Collects every UClass among all entities in the store; classes, interfaces and enumerations
     * all match.
     */
    private List<UClass> classes() {
        return store.getAllEntities().stream().filter(UClass.class::isInstance)
                .map(UClass.class::cast).collect(Collectors.toList());
    }

    /**
     * Fires the named CommandAction with a fresh ACTION_PERFORMED event whose command string is
     * that name; the JPanel only serves as the event's source.
     */
    private static void run(String action) {
        new CommandAction(action).actionPerformed(new ActionEvent(new JPanel(),
                ActionEvent.ACTION_PERFORMED, action));
    }
}
