package unnamed;

import java.util.List;

import com.change_vision.jude.api.inf.exception.InvalidEditingException;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterfaceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * Checks the names given to new model elements through the model editing API before the element
 * is made, so a bad name leaves the model untouched.
 * <p>
 * Elements owned by a namespace follow the model's own rule ({@code ensureWellFormed}): a name
 * may not be shared with an element of the same kind in the same namespace. Attributes are the
 * properties of their classifier, parameters those of their operation, template parameters those
 * of their signature and tagged values are keyed by their tag, so each of these names is unique
 * there. Operations may be overloaded: their names only have to be given.
 * <p>
 * A missing name throws {@link UMLSemanticsException} with
 * {@link UMLSemanticsException#MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE}; a name already taken throws
 * it with a message key of its own.
 */
public class ModelNameValidator {

    /** Message key of a name already taken by an element of the same kind in a namespace. */
    private static final String SAME_NAME_MESSAGE = "same_name_forbidden.message";

    /** Message key of a name already taken by a property of a classifier. */
    private static final String SAME_PROPERTY_MESSAGE = "samename_property_existed.message";

    /**
     * Message key of a name already taken where an association is made; the association editing
     * callers tell a taken name from other failures by this key.
     */
    private static final String UNIQUE_NAME_MESSAGE = "classifier_unique_name_error.message";

    private ModelNameValidator() {
    }

    /**
     * Trims the white space around a name given through the API.
     *
     * @param name the name as given
     * @param required 1 for the name of an element that must have one: a missing or blank name is
     *        refused here; 0 for an optional name: a missing or blank name gives null (no name);
     *        -1 for a text such as a constraint's definition: a blank text is passed on as "" and
     *        left to the check of its element
     * @return the trimmed name, or null for an optional name not given
     * @throws InvalidEditingException "parameterError" for a required name that is missing or
     *         blank
     */
    public static String normalizeName(String name, int required) throws InvalidEditingException {
        String trimmed = name == null ? "" : name.trim();
        if (!trimmed.isEmpty()) {
            return trimmed;
        }
        if (required > 0) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        return required == 0 ? null : trimmed;
    }

    /**
     * @param parent the package that is to own the new package
     */
    public static void validatePackageName(UPackage parent, String name) {
        checkNamespaceMember(parent, name, UPackageImp.class);
    }

    /**
     * @param parent the package that is to own the new model
     */
    public static void validateModelName(UPackage parent, String name) {
        checkNamespaceMember(parent, name, UModelImp.class);
    }

    /**
     * @param parent the package that is to own the new subsystem
     */
    public static void validateSubsystemName(UPackage parent, String name) {
        checkNamespaceMember(parent, name, USubsystemImp.class);
    }

    /**
     * A class (an enumeration too) may not share its name with another class of the namespace.
     *
     * @param parent the package or class that is to own the new class
     */
    public static void validateClassName(UNamespace parent, String name) {
        checkNamespaceMember(parent, name, UClassImp.class);
    }

    /**
     * A requirement is a class with the stereotype "requirement", so its name is checked against
     * the classes of the namespace.
     *
     * @param parent the package or requirement that is to own the new requirement
     */
    public static void validateRequirementName(UNamespace parent, String name) {
        checkNamespaceMember(parent, name, UClassImp.class);
    }

    /**
     * A test case is a class with the stereotype "testCase", so its name is checked against the
     * classes of the namespace.
     *
     * @param parent the package or test case that is to own the new test case
     */
    public static void validateTestCaseName(UNamespace parent, String name) {
        checkNamespaceMember(parent, name, UClassImp.class);
    }

    public static void validateInterfaceName(UNamespace parent, String name) {
        checkNamespaceMember(parent, name, UInterfaceImp.class);
    }

    public static void validateComponentName(UNamespace parent, String name) {
        checkNamespaceMember(parent, name, UComponentImp.class);
    }

    public static void validateNodeName(UNamespace parent, String name) {
        checkNamespaceMember(parent, name, UNodeImp.class);
    }

    public static void validateArtifactName(UNamespace parent, String name) {
        checkNamespaceMember(parent, name, UArtifactImp.class);
    }

    /**
     * An attribute (or enumeration literal) may not share its name with another property of its
     * classifier: an attribute, a port or the end at the other side of an association.
     *
     * @param owner the classifier that is to own the new attribute
     */
    public static void validateAttributeName(UClassifier owner, String name) {
        checkGiven(name);
        if (hasNamed(owner.getOwnedAttributes(), name)) {
            throw new UMLSemanticsException(SAME_PROPERTY_MESSAGE);
        }
    }

    /**
     * Operations may be overloaded, so only a missing name is refused.
     *
     * @param owner the classifier that is to own the new operation
     */
    public static void validateOperationName(UClassifier owner, String name) {
        checkGiven(name);
    }

    /**
     * @param operation the operation that is to own the new parameter
     */
    public static void validateParameterName(UOperation operation, String name) {
        checkGiven(name);
        if (hasNamed(operation.getParameters(), name)) {
            throw new UMLSemanticsException(SAME_NAME_MESSAGE);
        }
    }

    /**
     * @param template the classifier that is to own the new template parameter
     */
    public static void validateTemplateParameterName(UClassifier template, String name) {
        checkGiven(name);
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }
        if (hasNamed(signature.getOwnedParameters(), name)) {
            throw new UMLSemanticsException(SAME_NAME_MESSAGE);
        }
    }

    /**
     * A constraint is written as its definition, which has to be given.
     *
     * @param element the element that is to be constrained
     * @param definition the constraint's definition
     */
    public static void validateConstraintName(UModelElement element, String definition) {
        checkGiven(definition);
    }

    /**
     * An element has at most one tagged value of a tag.
     *
     * @param element the element that is to carry the tagged value
     * @param tag the tag
     * @param edited the tagged value that is to get the tag, or null for a new one
     */
    public static void validateTaggedValue(UModelElement element, String tag, UTaggedValue edited) {
        checkGiven(tag);
        UTaggedValue existing = element.getTaggedValue(tag);
        if (existing != null && existing != edited) {
            throw new UMLSemanticsException(SAME_NAME_MESSAGE);
        }
    }

    /**
     * The name of an association end is the name of a property of the classifier at the other
     * end, so it may not be one of that classifier's property names. An end without a name
     * passes.
     *
     * @param type the classifier at the end that gets the name
     * @param other the classifier at the other end
     * @param name the end's name, or null
     */
    public static void validateAssociationEndName(UClassifier type, UClassifier other, String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if (hasNamed(other.getOwnedAttributes(), name)) {
            throw new UMLSemanticsException(UNIQUE_NAME_MESSAGE);
        }
    }

    /**
     * An association class is made in the namespace of its first classifier, where it may not
     * share its name with another association class. An association class without a name passes.
     *
     * @param source the classifier at the first end
     * @param target the classifier at the second end
     * @param name the name, or null
     * @return the name to give the association class: the name checked
     */
    public static String validateAssociationName(UClassifier source, UClassifier target, String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        UNamespace namespace = source.getNamespace();
        if (namespace != null && findSameKind(namespace, name, UAssociationClassImp.class) != null) {
            throw new UMLSemanticsException(UNIQUE_NAME_MESSAGE);
        }
        return name;
    }

    /**
     * A namespace member needs a name, not used by another member of the same kind (the same
     * implementation class, as in the model's own check).
     */
    private static void checkNamespaceMember(UNamespace parent, String name, Class kind) {
        checkGiven(name);
        if (findSameKind(parent, name, kind) != null) {
            throw new UMLSemanticsException(SAME_NAME_MESSAGE);
        }
    }

    private static void checkGiven(String name) {
        if (name == null || name.isEmpty()) {
            throw new UMLSemanticsException(UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE);
        }
    }

    private static Object findSameKind(UNamespace namespace, String name, Class kind) {
        for (Object owned : namespace.getOwnedElements(new UName(name))) {
            if (owned.getClass() == kind) {
                return owned;
            }
        }
        return null;
    }

    private static boolean hasNamed(List elements, String name) {
        for (Object element : elements) {
            if (((UModelElement) element).getNameString().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
