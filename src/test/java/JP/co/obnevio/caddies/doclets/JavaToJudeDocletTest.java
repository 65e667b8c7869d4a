package JP.co.obnevio.caddies.doclets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.tools.javadoc.Main;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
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

/**
 * Importing two Java files with the arguments the Java import gives the documentation tool: a
 * class and its subclass come into the current project with their fields, methods and
 * generalization, in the package named as the Java package.
 */
class JavaToJudeDocletTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classesFieldsMethodsAndGeneralizationAreImported() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(new Project());
        Path item = dir.resolve("Item.java");
        Files.writeString(item, "package shop; public class Item { private int count;"
                + " protected String label; public int getCount() { return count; }"
                + " void clear() { } }");
        Path special = dir.resolve("SpecialItem.java");
        Files.writeString(special, "package shop; public class SpecialItem extends Item {"
                + " private Item base; public double price(int quantity) { return 0; } }");

        Main.main("-private", "-classpath", System.getProperty("java.class.path"), "-doclet",
                JavaToJudeDoclet.class.getName(), "-appendToCurrentDoc", item.toString(),
                special.toString());

        UNamespace shop = (UNamespace) owned(DefaultNamespaceProvider.getDefaultNamespace(), "shop");
        UClass itemClass = (UClass) owned(shop, "Item");
        UClass specialClass = (UClass) owned(shop, "SpecialItem");
        assertNotNull(owned(itemClass, "getCount"));
        assertEquals(itemClass, ((UAttribute) owned(specialClass, "base")).getType());
        assertNotNull((UOperation) owned(specialClass, "price"));
        assertEquals(itemClass,
                ((UGeneralization) specialClass.getGeneralizations().get(0)).getSupertype());

        // Primitive types are the program's own, no classes of the user's packages; the
        // visibility is the Java one.
        UAttribute count = (UAttribute) owned(itemClass, "count");
        assertSame(JUPrimitive.INT, count.getType());
        assertEquals(List.of(JUPrimitive.VOID), new SimpleOperation(null,
                (UOperation) owned(itemClass, "clear")).getReturnTypes());
        for (String primitive : new String[] {"int", "void", "double"}) {
            assertTrue(shop.getOwnedElements(new UName(primitive)).isEmpty(), primitive);
            assertTrue(DefaultNamespaceProvider.getDefaultNamespace()
                    .getOwnedElements(new UName(primitive)).isEmpty(), primitive);
        }
        assertEquals(UVisibilityKind.PRIVATE, count.getVisibility());
        assertEquals(UVisibilityKind.PROTECTED, owned(itemClass, "label").getVisibility());
        assertEquals(UVisibilityKind.PUBLIC, owned(itemClass, "getCount").getVisibility());
        assertEquals(UVisibilityKind.PACKAGE, owned(itemClass, "clear").getVisibility());
    }

    private static UModelElement owned(UNamespace namespace, String name) {
        return (UModelElement) namespace.getOwnedElements(new UName(name)).get(0);
    }
}
