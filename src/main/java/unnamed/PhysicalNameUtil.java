package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

/**
 * Names in their physical form. An element's physical name is its third alias, kept in the
 * tagged value "jude.multi_language.alias3" (the name an ER physical model shows).
 */
public class PhysicalNameUtil {

    /** The tag that holds an element's physical (alias 3) name. */
    private static final String PHYSICAL_NAME_TAG = "jude.multi_language.alias3";

    private static final String SEPARATOR = "::";

    private PhysicalNameUtil() {
    }

    /**
     * The caller asks for the physical form only when it writes names for a project (a non-empty
     * project name); the physical name itself belongs to the element.
     *
     * @param element a model element, or anything else
     * @param projectName the project the names are written for
     * @return the element's physical name, "" when it has none or is no model element
     */
    public static String getPhysicalName(Object element, String projectName) {
        if (!(element instanceof UModelElement)) {
            return "";
        }
        UTaggedValue alias = ((UModelElement) element).getTaggedValue(PHYSICAL_NAME_TAG);
        return alias == null ? "" : alias.getValue().getBody();
    }

    /**
     * Whether the alias table lists the object: model elements and presentations carry alias
     * names; ER entities and ER attributes (and presentations of them) are listed only in the
     * editions that have ER models, "P" and "V", as in the structure tree; the default schema of
     * the ER model is not listed (what it owns is listed under the ER model).
     *
     * @param element a model element, a presentation, or anything else
     * @return whether the object is listed
     */
    public static boolean isDisplayable(Object element) {
        if (element instanceof IUPresentation) {
            UModelElement model = ((IUPresentation) element).getModel();
            return model == null || isDisplayable(model);
        }
        if (!(element instanceof UModelElement)
                || element instanceof UPackage && SimplePackage.isERDefaultSchema((UPackage) element)) {
            return false;
        }
        String edition = AppEdition.getEdition();
        if (!edition.equals("P") && !edition.equals("V")) {
            return !(element instanceof EREntity) && !(element instanceof ERAttribute);
        }
        return true;
    }

    /**
     * @param element a model element
     * @return the names of the namespaces that hold the element, below the project's root model,
     *         joined with "::"; "" for an element held by the root model or by none
     */
    public static String getNamespacePath(UModelElement element) {
        UNamespace namespace = element.getNamespace();
        if (namespace == null || namespace.getNamespace() == null) {
            return "";
        }
        return namespace.getFullNameWithoutRoot(SEPARATOR);
    }

    /**
     * A type expression in physical form: the classifier's physical name (its name when it has
     * none), the modifier, then each range of the multiplicity in brackets, e.g. "T_ITEM*[0..5]".
     *
     * @param classifier the type, may be null
     * @param modifier the type modifier, may be null
     * @param multiplicity the multiplicity, may be null
     * @return the expression
     */
    public static String getTypeExpression(UClassifier classifier, String modifier,
            UMultiplicity multiplicity) {
        StringBuilder builder = new StringBuilder();
        if (classifier != null) {
            String name = getPhysicalName(classifier, null);
            builder.append(name.isEmpty() ? classifier.getNameString() : name);
        }
        if (modifier != null) {
            builder.append(modifier);
        }
        if (multiplicity != null) {
            for (Object range : multiplicity.getMultiplicityRanges()) {
                builder.append('[').append(range).append(']');
            }
        }
        return builder.toString();
    }
}
