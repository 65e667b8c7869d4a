/*
 * Checks JomtUtilities helpers: the set of primitive types offered under no language profile and
 * under the c_plus profile, NFD normalisation, and line-break replacement.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.PrimitiveTypeNames;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * The primitive types offered follow the project's language: the UML types (and void) when no
 * language profile is present, the C++ types (and void) once the "c_plus" profile is.
 */
class JomtUtilitiesTest {

    @AfterEach
    void tearDown() {
        // The profile manager is a shared singleton, so it is reset to a store without profiles
        // after each test to keep a c_plus setting from reaching later tests.
        UMLProfileManager.instance().ensureDefaultUMLProfile(new EntityStore());
    }

    @Test
    void primitiveTypesFollowTheLanguageProfile() {
        // Starts from an empty store, so no language profile is in force.
        UMLProfileManager.instance().ensureDefaultUMLProfile(new EntityStore());
        Set<Object> uml = new HashSet<>();
        for (String name : PrimitiveTypeNames.getInstance().getUmlTypeNames()) {
            uml.add(JUPrimitive.getPrimitive(name));
        }
        uml.add(JUPrimitive.VOID);
        // The expected set is each UML type name mapped to its primitive, plus VOID.
        assertEquals(uml, JomtUtilities.getPrimitiveTypes());

        EntityStore store = new EntityStore();
        // Adding a profile named "c_plus" to a store and applying that store switches the offered
        // types.
        store.add(new UMLProfile("c_plus"));
        UMLProfileManager.instance().ensureDefaultUMLProfile(store);
        Set types = JomtUtilities.getPrimitiveTypes();
        assertTrue(types.containsAll(Set.of(JUPrimitive.BOOL, JUPrimitive.UNSIGNED_INT,
            JUPrimitive.LONG_DOUBLE, JUPrimitive.VOID)));
        // BYTE is not among the C++ types, and the set must hold no null entry.
        assertFalse(types.contains(JUPrimitive.BYTE));
        assertFalse(types.contains(null));
    }

    @Test
    void normalizingKeepsACharacterOutsideTheBasicPlane() {
        // A surrogate pair, which is one character outside the basic plane, must come out
        // unchanged, neither split nor dropped.
        assertEquals("a\uD83D\uDE00b", JomtUtilities.normalizeToNFD("a\uD83D\uDE00b"));
    }

    @Test
    void lineBreaksBecomeOneSpaceEach() {
        // CRLF counts as one break: "a\r\nb\nc" gives two spaces, not three.
        assertEquals("a b c", JomtUtilities.replaceNewLineToSpace("a\r\nb\nc"));
    }
}
