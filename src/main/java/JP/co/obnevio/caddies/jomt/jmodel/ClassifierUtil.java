package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

/**
 * Questions about classifiers: their supertypes and their kind.
 */
public class ClassifierUtil {

    private ClassifierUtil() {
    }

    /**
     * Every classifier the classifier inherits from, directly or through others: its parents
     * first, then their parents, each once. A loop of generalizations ends where it comes back.
     *
     * @return a new list of the supertypes, empty when there are none
     */
    public static List getSuperTypes(UClassifier classifier) {
        List result = new ArrayList();
        for (int i = -1; i < result.size(); i++) {
            UGeneralizableElement current = (i < 0) ? classifier
                    : (UGeneralizableElement) result.get(i);
            for (Object value : current.getGeneralizations()) {
                UGeneralizableElement parent = ((UGeneralization) value).getSupertype();
                if (parent instanceof UClassifier && parent != classifier
                        && !result.contains(parent)) {
                    result.add(parent);
                }
            }
        }
        return result;
    }

    /**
     * An anonymous bound class is made for a type written as a template with its actual
     * parameters (e.g. "List&lt;int&gt;"): it has no name and is bound to the template.
     *
     * @return true for a classifier without a name that has a template binding
     */
    public static boolean isAnonymousBoundClass(UClassifier classifier) {
        return classifier.getNameString().isEmpty() && !classifier.getTemplateBinding().isEmpty();
    }

    /**
     * @return true for an interface, or a classifier with the stereotype "interface"
     */
    public static boolean isInterface(UClassifier classifier) {
        if (classifier instanceof UInterface) {
            return true;
        }
        for (Object stereotype : classifier.getStereotypes()) {
            if ("interface".equals(((UStereotype) stereotype).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true for a primitive type (a language's primitive types included)
     */
    public static boolean isPrimitiveType(UClassifier classifier) {
        return classifier instanceof UPrimitive;
    }
}
