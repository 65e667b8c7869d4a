/*
 * Turns the Java language profile on and off on the model root through ModelEditorImpl. Two
 * effects are checked: a UMLProfile named java among the project store's entities, and the set of
 * primitive types that JomtUtilities reports. setUp installs a fresh project as the current one.
 * tearDown also restores the default UML profile through UMLProfileManager on a new store, so the
 * switch does not carry over into other tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.PrimitiveTypeNames;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import com.change_vision.jude.api.inf.model.IModel;

/**
 * Switching a language profile on and off through the plug-in API: the profile is kept in the
 * project's store, and the primitive types offered follow it.
 */
class ModelEditorImplLanguageProfileTest {

    private JomtEntityStore store;

    private IModel root;

    private final ModelEditorImpl editor = new ModelEditorImpl();

    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        root = (IModel) ElementMapper.getInstance().wrap(DefaultNamespaceProvider.getDefaultNamespace());
    }

    @AfterEach
    void tearDown() {
        UMLProfileManager.instance().ensureDefaultUMLProfile(new EntityStore());
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void javaProfileIsAddedToTheProjectAndRemovedAgain() throws Exception {
        store.beginTransaction();
        // setLanguageJava runs inside a transaction, like the other editing calls on the editor.
        editor.setLanguageJava(root, true);
        store.commitTransaction();

        assertTrue(hasProfile("java"));
        Set types = JomtUtilities.getPrimitiveTypes();
        // With Java on, Java primitives such as byte, boolean and void are offered, and
        // UNSIGNED_INT is not.
        assertTrue(types.containsAll(Set.of(JUPrimitive.BYTE, JUPrimitive.BOOLEAN, JUPrimitive.VOID)));
        assertFalse(types.contains(JUPrimitive.UNSIGNED_INT));

        store.beginTransaction();
        editor.setLanguageJava(root, false);
        store.commitTransaction();

        assertFalse(hasProfile("java"));
        // With Java off, the offered set must equal the primitives for the UML type names, plus
        // void added separately.
        Set<Object> uml = new HashSet<>();
        for (String name : PrimitiveTypeNames.getInstance().getUmlTypeNames()) {
            uml.add(JUPrimitive.getPrimitive(name));
        }
        uml.add(JUPrimitive.VOID);
        assertEquals(uml, JomtUtilities.getPrimitiveTypes());
    }

    /**
     * Scans every entity in the project's store and answers true at the first UMLProfile whose
     * name matches.
     */
    private boolean hasProfile(String name) {
        for (Object entity : store.getAllEntities()) {
            if (entity instanceof UMLProfile && name.equals(((UMLProfile) entity).getName())) {
                return true;
            }
        }
        return false;
    }
}
