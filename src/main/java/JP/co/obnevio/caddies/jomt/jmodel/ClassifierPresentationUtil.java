package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

/**
 * The texts and the places of the features (attributes, operations, enumeration literals) a
 * classifier box shows. A box is laid out from its top: a margin, the stereotypes, the name, a
 * margin, then the compartments of the attributes, of the operations and of the enumeration
 * literals, each one between a line above it and a margin at its end.
 */
public class ClassifierPresentationUtil {

    /** The margin above and below the rows of a compartment. */
    public static final double COMPARTMENT_MARGIN = 4;

    /** The index of the visibility mark in the info of a property or an operation. */
    public static final int VISIBILITY = 0;

    /** The index of the name in the info of a property or an operation. */
    public static final int NAME = 1;

    /** The index of the type (of an operation: the parameters) in the info. */
    public static final int TYPE = 2;

    /** The index of the multiplicity (of an operation: the return type) in the info. */
    public static final int MULTIPLICITY = 3;

    /** The index of the initial value in the info of a property. */
    public static final int INITIAL_VALUE = 4;

    private ClassifierPresentationUtil() {
    }

    /**
     * @return the mark of the visibility: + public, # protected, - private, ~ package; "" for none
     */
    public static String getVisibilityMark(UVisibilityKind visibility) {
        if (UVisibilityKind.PUBLIC.equals(visibility)) {
            return "+";
        }
        if (UVisibilityKind.PROTECTED.equals(visibility)) {
            return "#";
        }
        if (UVisibilityKind.PRIVATE.equals(visibility)) {
            return "-";
        }
        if (UVisibilityKind.PACKAGE.equals(visibility)) {
            return "~";
        }
        return "";
    }

    /**
     * @return the parts of the text of a property (an attribute, a part): the visibility mark,
     *         the name, the type name, the multiplicity and the initial value, "" for a missing one
     */
    public static String[] getPropertyInfo(UProperty property) {
        String[] info = new String[5];
        info[VISIBILITY] = getVisibilityMark(property.getVisibility());
        info[NAME] = property.getNameString();
        UClassifier type = property.getType();
        info[TYPE] = type == null ? "" : type.getNameString();
        UMultiplicity multiplicity = property.getMultiplicity();
        info[MULTIPLICITY] = multiplicity == null || multiplicity.isUnknown() ? ""
                : multiplicity.toString();
        String initialValue = property.getInitialValue();
        info[INITIAL_VALUE] = initialValue == null ? "" : initialValue;
        return info;
    }

    /**
     * @param info the parts given by {@link #getPropertyInfo(UProperty)}
     * @param withVisibility whether the visibility mark leads the text
     * @return "+name : Type[0..1] = value", each part only when there is one
     */
    public static String getFullSignatureAttrString(String[] info, boolean withVisibility) {
        StringBuilder text = new StringBuilder();
        if (withVisibility) {
            text.append(info[VISIBILITY]);
        }
        text.append(info[NAME]);
        if (info[TYPE].length() > 0) {
            text.append(" : ").append(info[TYPE]);
        }
        if (info[MULTIPLICITY].length() > 0) {
            text.append("[").append(info[MULTIPLICITY]).append("]");
        }
        if (info[INITIAL_VALUE].length() > 0) {
            text.append(" = ").append(info[INITIAL_VALUE]);
        }
        return text.toString();
    }

    /**
     * @return the parts of the text of an operation: the visibility mark, the name, the
     *         parameters ("name : Type" joined by ", "; the return parameter left out) and the
     *         return type, "" for a missing one
     */
    public static String[] getOperationInfo(UOperation operation) {
        String[] info = new String[4];
        info[VISIBILITY] = getVisibilityMark(operation.getVisibility());
        info[NAME] = operation.getNameString();
        StringBuilder parameters = new StringBuilder();
        String returnType = "";
        for (Object element : operation.getParameters()) {
            UParameter parameter = (UParameter) element;
            UClassifier type = parameter.getType();
            if (UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                returnType = type == null ? "" : type.getNameString();
                continue;
            }
            if (parameters.length() > 0) {
                parameters.append(", ");
            }
            parameters.append(parameter.getNameString());
            if (type != null) {
                parameters.append(" : ").append(type.getNameString());
            }
        }
        info[TYPE] = parameters.toString();
        info[MULTIPLICITY] = returnType;
        return info;
    }

    /**
     * @param info the parts given by {@link #getOperationInfo(UOperation)}
     * @param withVisibility whether the visibility mark leads the text
     * @return "+name(a : int) : Type", the return type only when there is one
     */
    public static String getFullSignatureMethodStr(String[] info, boolean withVisibility) {
        StringBuilder text = new StringBuilder();
        if (withVisibility) {
            text.append(info[VISIBILITY]);
        }
        text.append(info[NAME]).append("(").append(info[TYPE]).append(")");
        if (info[MULTIPLICITY].length() > 0) {
            text.append(" : ").append(info[MULTIPLICITY]);
        }
        return text.toString();
    }

    /**
     * @return the text of an enumeration literal: its name, with its value when it has one
     */
    public static String getFullSignatureEnumerationLiteralString(UAttribute literal) {
        String value = literal.getInitialValue();
        if (value == null || value.length() == 0) {
            return literal.getNameString();
        }
        return literal.getNameString() + " = " + value;
    }

    /**
     * @return the y of the line above the attribute compartment
     */
    public static double getAttributeLineY(IClassifierPresentation presentation) {
        return presentation.getLocation().y + COMPARTMENT_MARGIN
                + presentation.getStereotypesHeight() + presentation.getLabelHeight()
                + COMPARTMENT_MARGIN;
    }

    /**
     * @return the y of the line above the operation compartment: below the attribute
     *         compartment, on the attribute line while the attributes are hidden
     */
    public static double getMethodLineY(IClassifierPresentation presentation) {
        double lineY = getAttributeLineY(presentation);
        if (presentation.getAllAttributeVisibility()) {
            lineY += COMPARTMENT_MARGIN + rowsHeight(presentation,
                    presentation.getShownFeatures(IClassifierPresentation.ATTRIBUTES))
                    + COMPARTMENT_MARGIN;
        }
        return lineY;
    }

    /**
     * @return the y of the line above the enumeration literal compartment: below the operation
     *         compartment, on the operation line while the operations are hidden
     */
    public static double getEnumerationLiteralLineY(IClassifierPresentation presentation) {
        double lineY = getMethodLineY(presentation);
        if (presentation.getAllOperationVisibility()) {
            lineY += COMPARTMENT_MARGIN + rowsHeight(presentation,
                    presentation.getShownFeatures(IClassifierPresentation.OPERATIONS))
                    + COMPARTMENT_MARGIN;
        }
        return lineY;
    }

    private static double rowsHeight(IClassifierPresentation presentation, List features) {
        double height = 0;
        for (Object feature : features) {
            height += presentation.getFeatureHeight((UFeature) feature);
        }
        return height;
    }

    /**
     * @return whether the presentation shows the feature: in its compartment, which is shown
     */
    public static boolean isShown(IClassifierPresentation presentation, Object feature) {
        if (!(feature instanceof UFeature)) {
            return false;
        }
        for (int kind = IClassifierPresentation.ATTRIBUTES;
                kind <= IClassifierPresentation.ENUMERATION_LITERALS; kind++) {
            if (presentation.getShownFeatures(kind).contains(feature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the row of the feature in the box, as wide as the box; null when the feature is not
     *         shown
     */
    public static Rectangle2d getFeatureRect(IClassifierPresentation presentation,
            UFeature feature) {
        double[] lines = { getAttributeLineY(presentation), getMethodLineY(presentation),
            getEnumerationLiteralLineY(presentation) };
        for (int kind = IClassifierPresentation.ATTRIBUTES;
                kind <= IClassifierPresentation.ENUMERATION_LITERALS; kind++) {
            List shown = presentation.getShownFeatures(kind);
            int index = shown.indexOf(feature);
            if (index < 0) {
                continue;
            }
            double top = lines[kind] + COMPARTMENT_MARGIN
                    + rowsHeight(presentation, shown.subList(0, index));
            return new Rectangle2d(presentation.getMinX(), top, presentation.getWidth(),
                    presentation.getFeatureHeight(feature));
        }
        return null;
    }
}
