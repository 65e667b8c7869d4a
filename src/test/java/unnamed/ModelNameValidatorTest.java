/*
 * Checks the static rules of ModelNameValidator. They cover how a name is trimmed and what a blank
 * name becomes, which the second argument decides. They also cover clashes in a namespace among
 * members of one kind, and association end names counted as properties of the classifier at the
 * other end. The model objects are built directly, without any store.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.change_vision.jude.api.inf.exception.InvalidEditingException;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterfaceImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

class ModelNameValidatorTest {

    @Test
    void requiredNamesAreRefusedWhenBlankOptionalOnesBecomeNull() throws Exception {
        // The second argument decides a blank name: 1 refuses it, 0 gives null and -1 keeps the
        // trimmed empty string; a non-blank name is trimmed in each case.
        assertEquals("Foo", ModelNameValidator.normalizeName("  Foo ", 1));
        assertThrows(InvalidEditingException.class, () -> ModelNameValidator.normalizeName(" ", 1));
        assertNull(ModelNameValidator.normalizeName(" ", 0));
        assertEquals("", ModelNameValidator.normalizeName(" ", -1));
    }

    @Test
    void aNamespaceMemberMayNotTakeTheNameOfOneOfItsKind() {
        UPackageImp pkg = new UPackageImp();
        UClassImp existing = new UClassImp();
        existing.setNameString("A");
        pkg.addOwnedElement(existing);

        assertThrows(UMLSemanticsException.class, () -> ModelNameValidator.validateClassName(pkg, "A"));
        // An interface may share the name A with a class, since only a member of the same kind
        // clashes.
        assertDoesNotThrow(() -> ModelNameValidator.validateInterfaceName(pkg, "A"));
        // An empty class name is refused with the no-name message.
        UMLSemanticsException noName = assertThrows(UMLSemanticsException.class,
                () -> ModelNameValidator.validateClassName(pkg, ""));
        assertEquals(UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE, noName.getMessage());
    }

    @Test
    void anEndNameIsAPropertyOfTheClassifierAtTheOtherEnd() {
        UClassImp a = new UClassImp();
        UInterfaceImp b = new UInterfaceImp();
        UAssociationImp association = new UAssociationImp();
        UAssociationEndImp atA = new UAssociationEndImp();
        atA.setNameString("owner");
        atA.setType(a);
        association.addConnection(atA);
        UAssociationEndImp atB = new UAssociationEndImp();
        atB.setType(b);
        association.addConnection(atB);

        // "owner" names b's property that leads to a: b may not get a second "owner".
        assertThrows(UMLSemanticsException.class,
                () -> ModelNameValidator.validateAssociationEndName(a, b, "owner"));
        // The end name also blocks an attribute called owner on b, while a may still take an
        // attribute of that name.
        assertThrows(UMLSemanticsException.class, () -> ModelNameValidator.validateAttributeName(b, "owner"));
        assertDoesNotThrow(() -> ModelNameValidator.validateAttributeName(a, "owner"));
    }
}
