/*
 * Imports a petal text into the current project and checks the model it leaves behind. The first
 * test hands a file straight to OpenPtlCommand. It then checks the root model, now named after the
 * file, and the package, class, attribute, operation and return parameter made from the text; it
 * also checks that undo does not take the import back. The second test sends an unparsable file
 * through CommandAction and expects the store unchanged, and the third runs PtlParser on text that
 * also holds a use case view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * Opening a petal file into the current project: its categories become packages of the project's
 * root model, with their classes and the classes' attributes and operations.
 */
class OpenPtlCommandTest {

    /**
     * One category "shop" under the "Logical View" root, holding the class Order with one
     * operation "total" whose result is int and one class attribute "count" of type int, plus an
     * empty class diagram "Main". The final empty string makes the joined text end with a newline.
     */
    private static final String PETAL = String.join("\n",
            "(object Petal",
            "    version    42)",
            "",
            "(object Design \"Logical View\"",
            "    is_unit    TRUE",
            "    defaults   $defParams",
            "    root_category (object Class_Category \"Logical View\"",
            "        quid       \"3A0000000001\"",
            "        logical_models (list unit_reference_list",
            "            (object Class_Category \"shop\"",
            "                quid       \"3A0000000002\"",
            "                logical_models (list unit_reference_list",
            "                    (object Class \"Order\"",
            "                        quid       \"3A0000000003\"",
            "                        operations (list Operations",
            "                            (object Operation \"total\"",
            "                                quid       \"3A0000000004\"",
            "                                result     \"int\"",
            "                                uid        0))",
            "                        class_attributes (list class_attribute_list",
            "                            (object ClassAttribute \"count\"",
            "                                quid       \"3A0000000005\"",
            "                                type       \"int\"))))",
            "                logical_presentations (list unit_reference_list)))",
            "        logical_presentations (list unit_reference_list",
            "            (object ClassDiagram \"Main\"",
            "                quid       \"3A0000000006\"",
            "                title      \"Main\"",
            "                zoom       100",
            "                items      (list diagram_item_list)))))",
            "");

    /**
     * A fresh directory per test, removed by JUnit afterwards, for the petal files written below.
     */
    @TempDir
    Path dir;

    /**
     * Clears the static AppContext fields the tests set, and the dialog flag, so no view or
     * project outlives its test.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void categoryWithClassIsImportedIntoTheRootModel() throws IOException {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        // The editor window's view, built from its Swing parts without showing a window.
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        // As the program sets it at start; the structure tree the editor window builds reads it.
        AppContext.preferences = new ProjectSettings();
        // The file is named sample.ptl because the root model takes the file's base name, which is
        // checked below as "sample".
        Path file = dir.resolve("sample.ptl");
        Files.writeString(file, PETAL);

        JomtEntityStore store = project.doc;
        // Taken before the command, so that the check after it measures only what the command
        // added.
        int listeners = store.countObservers();

        // The file is set on the command's field and execute is called directly, without
        // CommandAction parsing a command string.
        OpenPtlCommand command = new OpenPtlCommand();
        command.ptlFile = file.toFile();
        command.execute();

        // The command ran to its end: the view manager now listens to the document.
        assertEquals(listeners + 1, store.countObservers());
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        // The root model is renamed after the file, not after the "Logical View" category.
        assertEquals("sample", root.getNameString());
        List<Object> packages = root.getAllOwnedElements();
        // The "Logical View" root category yields no package of its own; its one sub-category
        // "shop" is the only element the root model owns.
        assertEquals(1, packages.size());
        UPackage shop = (UPackage) packages.get(0);
        assertEquals("shop", shop.getNameString());
        // The package is registered in the store, not only linked from the root model.
        assertTrue(store.contains(shop));

        List<Object> classes = shop.getAllOwnedElements();
        assertEquals(1, classes.size());
        UClass order = (UClass) classes.get(0);
        assertEquals("Order", order.getNameString());

        List attributes = order.getStructuralFeatures();
        assertEquals(1, attributes.size());
        UAttribute count = (UAttribute) attributes.get(0);
        assertEquals("count", count.getNameString());
        // The attribute's type is a model element named after the petal's type "int".
        assertEquals("int", count.getType().getNameString());

        List operations = order.getBehavioralFeatures();
        assertEquals(1, operations.size());
        UOperation total = (UOperation) operations.get(0);
        assertEquals("total", total.getNameString());
        assertTrue(store.contains(total));
        // The operation's petal result becomes its single parameter, of kind RETURN and of type
        // int.
        List parameters = total.getParameters();
        assertEquals(1, parameters.size());
        UParameter result = (UParameter) parameters.get(0);
        assertEquals(UParameterDirectionKind.RETURN, result.getKind());
        assertEquals("int", result.getType().getNameString());

        // The import is not in the undo history.
        store.undo();
        // After the undo the package, the class and their ownership are all still in place.
        assertTrue(store.contains(shop));
        assertTrue(store.contains(order));
        assertEquals(List.of(order), shop.getAllOwnedElements());
    }

    @Test
    void fileThatDoesNotParseLeavesTheProjectAsItWas() throws IOException {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        AppContext.preferences = new ProjectSettings();
        JomtEntityStore store = project.doc;
        // The file name and root entity are taken before the open, to compare with afterwards.
        String fileName = store.getFileName();
        Object root = store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        // The parentheses never close, so the text cannot be parsed as a petal file.
        Path file = Files.writeString(dir.resolve("broken.ptl"), "(object Petal (((( version");

        // Sent through CommandAction, as the menu item does, so that the failing path of the whole
        // command is tested.
        String command = "OpenPtl%" + file;
        new unnamed.CommandAction(command).actionPerformed(new java.awt.event.ActionEvent(
                new javax.swing.JPanel(), java.awt.event.ActionEvent.ACTION_PERFORMED, command));

        assertEquals(fileName, store.getFileName());
        assertEquals(root, store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL));
        // The store still holds exactly the one root entity it started with; List.copyOf turns the
        // entity collection into a List so that it compares by elements in order.
        assertEquals(List.of(root), List.copyOf(store.getAllEntities()));
    }

    @Test
    void theUseCaseViewBesideTheLogicalViewIsNotImported() throws IOException {
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        // The text is cut before its last ')', the one closing the Design object, so the appended
        // lines become one more part of the Design. The four closing brackets of the last appended
        // line close the Class, the list, the use case category and then the Design.
        String petal = PETAL.substring(0, PETAL.lastIndexOf(')')) + String.join("\n",
                "    root_usecase_package (object Class_Category \"Use Case View\"",
                "        logical_models (list unit_reference_list",
                "            (object Class \"Customer\"",
                "                stereotype \"Actor\"))))",
                "");

        // The parser reads the text straight from a StringReader, with no file and no command,
        // inside a transaction on the project's store.
        project.doc.beginTransaction();
        new unnamed.PtlParser(new java.io.StringReader(petal)).parse();
        project.doc.commitTransaction();

        UModel root = (UModel) project.doc.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        List<Object> packages = root.getAllOwnedElements();
        // The "Customer" class of the use case view led to no second package; "shop" is the only
        // one.
        assertEquals(1, packages.size());
        assertEquals("shop", ((UPackage) packages.get(0)).getNameString());
    }
}
