package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stereotypes that belong to the kind of an element rather than to the user.
 * <p>
 * The language profiles mark an element as a Java, C# or C++ element with a stereotype named by
 * the language and the element type ("Java Class", "C# Attribute", "C++ Method",
 * "C++ Parameter"). These names are reserved: the user may not type them, and they are not shown
 * among the element's stereotypes. Other kinds carry a stereotype by default: an include
 * ("include"), an extend ("extend"), an actor ("actor"), an interface ("interface"), a requirement
 * ("requirement") and a test case ("testCase").
 */
public class ProfileUtilities {

    /** The stereotypes the language profiles reserve to mark an element of their language. */
    private static final List RESERVED_STEREOTYPES = Arrays.asList(
            "Java Class", "C# Class", "C++ Class",
            "Java Attribute", "C# Attribute", "C++ Attribute",
            "Java Method", "C# Method", "C++ Method",
            "C++ Parameter");

    private ProfileUtilities() {
    }

    /**
     * The element type a language profile stereotype is named by ("Java " + type).
     *
     * @return "Class", "Attribute", "Method" or "Parameter"; "" for an element no language
     *         profile marks
     */
    public static String getType(UModelElement element) {
        if (element instanceof UClassifier) {
            return "Class";
        } else if (element instanceof UAttribute) {
            return "Attribute";
        } else if (element instanceof UOperation) {
            return "Method";
        } else if (element instanceof UParameter) {
            return "Parameter";
        }
        return "";
    }

    /**
     * @return the stereotype names the language profiles reserve for elements of the element's
     *         type
     */
    private static List getReservedStereotypes(UModelElement element) {
        List names = new ArrayList();
        String type = getType(element);
        for (Object name : RESERVED_STEREOTYPES) {
            if (((String) name).endsWith(" " + type)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Whether a stereotype name the user gave is reserved by a language profile for the element's
     * type, so it may not be used.
     *
     * @param names a stereotype name, or a collection of names (then true when any is reserved)
     * @param element the element the names are for
     * @return true when a name is reserved
     */
    public static boolean isInValidateStereotype(Object names, UModelElement element) {
        List reserved = getReservedStereotypes(element);
        if (names instanceof Collection) {
            for (Object name : (Collection) names) {
                if (reserved.contains(name)) {
                    return true;
                }
            }
            return false;
        }
        return reserved.contains(names);
    }

    /**
     * Whether the stereotype is the one a language profile reserves under the given name (a
     * language prefix plus {@link #getType(UModelElement)}, e.g. "Java Attribute").
     *
     * @return true when the name is a reserved profile stereotype and the stereotype has it
     */
    public static boolean isInValidateStereotype(UStereotype stereotype, String profileStereotype) {
        return RESERVED_STEREOTYPES.contains(profileStereotype)
                && profileStereotype.equals(stereotype.getNameString());
    }

    /**
     * The stereotypes to show for the element: the given ones without those a language profile
     * reserves for the element's type.
     *
     * @param element the element the stereotypes belong to
     * @param stereotypes its stereotypes (UStereotype)
     * @return a new list of the stereotypes to show, in the given order
     */
    public static List getStereotypes(UModelElement element, List stereotypes) {
        List reserved = getReservedStereotypes(element);
        List result = new ArrayList();
        for (Object stereotype : stereotypes) {
            if (!reserved.contains(((UStereotype) stereotype).getNameString())) {
                result.add(stereotype);
            }
        }
        return result;
    }

    /**
     * The names of the stereotypes the element's kind carries by default: "include" for an
     * include, "extend" for an extend, "actor" / "interface" for an actor or an interface (see
     * {@link ClassifierUtil2#isFixedStereotypeElement}), "requirement" for a requirement and
     * "testCase" for a test case.
     *
     * @param element the element, or null (then none)
     * @return a new list of the names
     */
    public static List getDefaultStereotypes(UModelElement element) {
        List names = new ArrayList();
        if (element instanceof UInclude) {
            names.add("include");
        } else if (element instanceof UExtend) {
            names.add("extend");
        } else if (element instanceof UClassifier) {
            UClassifier classifier = (UClassifier) element;
            if (ClassifierUtil2.isFixedStereotypeElement(classifier)) {
                if (classifier instanceof UActor) {
                    names.add("actor");
                } else if (classifier instanceof UInterface) {
                    names.add("interface");
                } else {
                    names.add(classifier.getStereotypeString());
                }
            }
            if (ClassifierUtil2.isRequirement(classifier)) {
                names.add(ClassifierUtil2.REQUIREMENT_STEREOTYPE);
            }
            if (ClassifierUtil2.isTestCase(classifier)) {
                names.add(ClassifierUtil2.TEST_CASE_STEREOTYPE);
            }
        }
        return names;
    }
}
