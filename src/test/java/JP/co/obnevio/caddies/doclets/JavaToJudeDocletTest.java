/*
 * Checks the Java import end to end by running the documentation tool in this JVM with
 * JavaToJudeDoclet on source files written to a temporary directory, then looking the results up
 * by name under the default namespace of the current project. Each test puts a fresh ModelManager
 * with an empty Project into AppContext before the run, and tearDown clears this shared state
 * again. The second test first builds a model through ModelEditorImpl, exports it with
 * JavaExporter and compiles the output, so the same classes make a round trip from model to Java
 * source and back.
 */
package JP.co.obnevio.caddies.doclets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IPackage;
import com.sun.tools.javadoc.Main;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaExporter;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import unnamed.ElementMapper;
import unnamed.ModelEditorImpl;
import unnamed.UmlElementHolder;

/**
 * Importing two Java files with the arguments the Java import gives the documentation tool: a
 * class and its subclass come into the current project with their fields, methods and
 * generalization, in the package named as the Java package. Java exported from an interface with
 * an attribute, a class realizing it and an abstract class compiles and is imported with the class abstract.
 */
class JavaToJudeDocletTest {

    @TempDir
    Path dir;

    /**
     * Runs after each test, a failed one too, so a project, manager or dialog setting left in
     * AppContext does not carry into the next test.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classesFieldsMethodsAndGeneralizationAreImported() throws Exception {
        // Set before the doclet runs so a message it raises does not open a dialog during the
        // test.
        MessageDialogs.setSuppressed(true);
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(new Project());
        Path item = dir.resolve("Item.java");
        // Item holds one member of each Java visibility (private count, protected label, public
        // getCount, package-private clear), the four cases checked at the end of the test.
        Files.writeString(item, "package shop; public class Item { private int count;"
                + " protected String label; public int getCount() { return count; }"
                + " void clear() { } }");
        Path special = dir.resolve("SpecialItem.java");
        // SpecialItem extends Item and has a field typed Item, so both a generalization and an
        // attribute type must resolve to the class read from the other file.
        Files.writeString(special, "package shop; public class SpecialItem extends Item {"
                + " private Item base; public double price(int quantity) { return 0; } }");

        // Runs javadoc with the doclet; -private makes it pass private and package-private members
        // too, which it leaves out by default, and the test run's class path lets it load the
        // doclet class.
        Main.main("-private", "-classpath", System.getProperty("java.class.path"), "-doclet",
                JavaToJudeDoclet.class.getName(), "-appendToCurrentDoc", item.toString(),
                special.toString());

        // The Java package shop becomes a namespace directly under the default namespace, and both
        // classes are placed in it.
        UNamespace shop = (UNamespace) owned(DefaultNamespaceProvider.getDefaultNamespace(), "shop");
        UClass itemClass = (UClass) owned(shop, "Item");
        UClass specialClass = (UClass) owned(shop, "SpecialItem");
        assertNotNull(owned(itemClass, "getCount"));
        // The field's type must equal the UClass imported for Item, so the reference across the
        // two files resolves to that class and not to a new one.
        assertEquals(itemClass, ((UAttribute) owned(specialClass, "base")).getType());
        assertNotNull((UOperation) owned(specialClass, "price"));
        // Index 0 is the single supertype SpecialItem declares.
        assertEquals(itemClass,
                ((UGeneralization) specialClass.getGeneralizations().get(0)).getSupertype());

        // Primitive types are the program's own, no classes of the user's packages; the
        // visibility is the Java one.
        UAttribute count = (UAttribute) owned(itemClass, "count");
        // count is typed by the shared INT constant itself, hence assertSame rather than equality.
        assertSame(JUPrimitive.INT, count.getType());
        // Wrapping clear in SimpleOperation reads its return types: exactly one, the VOID
        // primitive.
        assertEquals(List.of(JUPrimitive.VOID), new SimpleOperation(null,
                (UOperation) owned(itemClass, "clear")).getReturnTypes());
        // None of the primitive names used in the sources may have produced an element in shop or
        // in the default namespace; the name is the assertion message, so a failure shows which
        // one.
        for (String primitive : new String[] {"int", "void", "double"}) {
            assertTrue(shop.getOwnedElements(new UName(primitive)).isEmpty(), primitive);
            assertTrue(DefaultNamespaceProvider.getDefaultNamespace()
                    .getOwnedElements(new UName(primitive)).isEmpty(), primitive);
        }
        assertEquals(UVisibilityKind.PRIVATE, count.getVisibility());
        assertEquals(UVisibilityKind.PROTECTED, owned(itemClass, "label").getVisibility());
        assertEquals(UVisibilityKind.PUBLIC, owned(itemClass, "getCount").getVisibility());
        // clear has no modifier in the source and maps to PACKAGE.
        assertEquals(UVisibilityKind.PACKAGE, owned(itemClass, "clear").getVisibility());
    }

    @Test
    void exportedInterfaceRealizationAndAbstractClassCompileAndComeBack() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(new Project());
        // The project's entity store, in which the model is built inside one committed transaction
        // before it is exported.
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        ModelEditorImpl editor = new ModelEditorImpl();
        store.beginTransaction();
        // ElementMapper wraps the default namespace as an API package, the type createPackage
        // takes as the owner.
        IPackage shop = editor.createPackage((IPackage) ElementMapper.getInstance()
                .wrap(DefaultNamespaceProvider.getDefaultNamespace()), "shop");
        IClass priced = editor.createInterface(shop, "Priced");
        editor.createOperation(priced, "price", "double");
        editor.createAttribute(priced, "RATE", "double");
        ((UClass) ((UmlElementHolder) priced).getModelElement()).setLeaf(true);
        IClass base = editor.createClass(shop, "Base");
        ((UClass) ((UmlElementHolder) base).getModelElement()).setAbstract(true);
        IClass item = editor.createClass(shop, "Item");
        editor.createOperation(item, "price", "double");
        // Item declares the interface's price operation itself and realizes Priced.
        editor.createRealization(item, priced, "");
        store.commitTransaction();
        // The exporter writes what getWritableClassifier returns into dir, with a folder per
        // package, hence the paths under shop below.
        JavaExporter exporter = new JavaExporter(store);
        exporter.write(dir.toString(), exporter.getWritableClassifier());
        Path shopDir = dir.resolve("shop");
        String[] files = { shopDir.resolve("Priced.java").toString(),
                shopDir.resolve("Base.java").toString(), shopDir.resolve("Item.java").toString() };

        // The system compiler returns 0 only when all three files compile; class files go to a
        // separate out folder, apart from the sources.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                Stream.concat(Stream.of("-d", dir.resolve("out").toString()), Stream.of(files))
                        .toArray(String[]::new)));

        // A new empty project is made current before the import, so what is found under shop
        // afterwards comes from the doclet and not from the model just exported.
        AppContext.modelManager.setProject(new Project());
        Main.main(Stream.concat(Stream.of("-private", "-doclet", JavaToJudeDoclet.class.getName(),
                "-appendToCurrentDoc"), Stream.of(files)).toArray(String[]::new));
        UNamespace imported = (UNamespace) owned(DefaultNamespaceProvider.getDefaultNamespace(), "shop");
        // Base keeps its abstract flag through export and import, while Item comes back concrete.
        assertTrue(((UClass) owned(imported, "Base")).isAbstract());
        UClass importedItem = (UClass) owned(imported, "Item");
        assertFalse(importedItem.isAbstract());
        // Item's first client dependency carries the realization stereotype, and Priced is still
        // recognized as an interface.
        assertTrue(StereotypeUtil.isRealization(
                (UModelElement) importedItem.getClientDependencys().get(0)));
        assertTrue(ClassifierUtil.isInterface((UClass) owned(imported, "Priced")));
    }

    /**
     * Returns the first owned element with the given name; get(0) throws when there is none, which
     * makes each lookup also an existence check.
     */
    private static UModelElement owned(UNamespace namespace, String name) {
        return (UModelElement) namespace.getOwnedElements(new UName(name)).get(0);
    }
}
