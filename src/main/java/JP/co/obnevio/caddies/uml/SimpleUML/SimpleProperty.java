package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.Map;

/**
 * Property(属性、ポート、関連端)を扱うためのクラスです。
 * <p>
 * Keys of {@link #setParameters(Map)}: "v1" visibility (UVisibilityKind), "i4" initial value,
 * "t2" type (a UClassifier, a TypeExpression whose multiplicity is the property's, or the text
 * "&lt;&lt;Unspecified&gt;&gt;" for no type), "m1" multiplicity text (ranges separated by ","),
 * "i52" whether the type is undefined (Boolean), and the base keys.
 */
public class SimpleProperty extends SimpleStructuralFeature {

    /** The type text of a property whose type is undefined. */
    private static final String UNKNOWN_TYPE = "UnknownType";

    /** The "t2" value that leaves the property without a type. */
    private static final String UNSPECIFIED = "<<Unspecified>>";

    /**
     * The tag of a property whose type is undefined: a part shown before its type is chosen is
     * typed by its owner and carries this tag with the value "true".
     */
    private static final String TYPE_UNDEFINED_TAG = "jude.uml.type_undefined";

    // 保持するUProperty
    protected UProperty uProperty;

    public SimpleProperty() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleProperty(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param property 保持するUProperty
     */
    public SimpleProperty(EntityStore entityStore, UProperty property) {
        super(entityStore);
        setElement(property);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UProperty || element == null) {
            uProperty = (UProperty) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the type of the property, on both ends; null leaves it untyped.
     *
     * @param type the new type, or null
     */
    @Override
    public void setType(UClassifier type) {
        EntityStore.markModified(uProperty);
        EntityStore.markModified(uProperty.getType());
        EntityStore.markModified(type);
        uProperty.setType(type);
    }

    /**
     * @return the classifier that holds the property, or null
     */
    public UClassifier getOwner() {
        return uProperty.getOwner();
    }

    /**
     * @return the initial value text, "" when there is none
     */
    public String getInitialValue() {
        return uProperty.getInitialValue();
    }

    /**
     * @return the type as written after the name: "UnknownType" when the type is undefined, ""
     *         when there is none, else the type's name
     */
    public String getTypeString() {
        if (isTypeUndefined()) {
            return UNKNOWN_TYPE;
        }
        UClassifier type = uProperty.getType();
        return type == null ? "" : type.getNameString();
    }

    /**
     * @return each multiplicity range in brackets, as written after the type: "[0..1]",
     *         "[2][3]", "[]" for a range that is not given; "" without ranges
     */
    public String getMultiplicityStringWithBrackets() {
        StringBuilder builder = new StringBuilder();
        for (Object range : uProperty.getMultiplicity().getMultiplicityRanges()) {
            builder.append('[').append(range).append(']');
        }
        return builder.toString();
    }

    /**
     * @return whether the type is marked undefined (see {@link #setTypeUndefined(boolean)})
     */
    public boolean isTypeUndefined() {
        return isTypeUndefined(uProperty);
    }

    /**
     * @return whether the property's type is marked undefined
     */
    static boolean isTypeUndefined(UProperty property) {
        return property.getTaggedValue(TYPE_UNDEFINED_TAG) != null
                && Boolean.parseBoolean(property.getTaggedValue(TYPE_UNDEFINED_TAG).getValue()
                        .getBody());
    }

    /**
     * Marks the type of the property as undefined, or clears the mark: a part whose type is not
     * chosen yet keeps a type (its owner) that is shown as "UnknownType".
     */
    public void setTypeUndefined(boolean undefined) {
        if (undefined) {
            setTaggedValue(TYPE_UNDEFINED_TAG, Boolean.TRUE.toString());
        } else {
            removeTaggedValue(TYPE_UNDEFINED_TAG);
        }
    }

    /**
     * Sets the multiplicity from its text: ranges separated by ",", e.g. "0..1", "1,3..*"; ""
     * gives a multiplicity without ranges.
     *
     * @throws NumberFormatException when a bound is neither a number nor "*"
     */
    public void setMultiplicity(String multiplicity) {
        UMultiplicity value = new UMultiplicity();
        if (!multiplicity.trim().isEmpty()) {
            for (String range : multiplicity.split(",", -1)) {
                value.addMultiplicityRange(new UMultiplicityRange(range));
            }
        }
        EntityStore.markModified(uProperty);
        uProperty.setMultiplicity(value);
    }

    @Override
    public void setParameters(Map parameters) {
        UVisibilityKind visibility = (UVisibilityKind) parameters.get("v1");
        if (visibility != null) {
            EntityStore.markModified(uProperty);
            uProperty.setVisibility(visibility);
        }
        String initialValue = (String) parameters.get("i4");
        if (initialValue != null) {
            EntityStore.markModified(uProperty);
            uProperty.setInitialValue(initialValue);
        }
        // The type goes before "m1": a type expression brings its own multiplicity, which an
        // explicit multiplicity text then replaces.
        Object type = parameters.get("t2");
        if (type instanceof TypeExpression) {
            TypeExpression expression = (TypeExpression) type;
            setType(expression.getClassifier());
            EntityStore.markModified(uProperty);
            uProperty.setMultiplicity(expression.getMultiplicity());
        } else if (type instanceof UClassifier) {
            setType((UClassifier) type);
        } else if (UNSPECIFIED.equals(type)) {
            setType(null);
        }
        String multiplicity = (String) parameters.get("m1");
        if (multiplicity != null) {
            setMultiplicity(multiplicity);
        }
        Boolean undefined = (Boolean) parameters.get("i52");
        if (undefined != null) {
            setTypeUndefined(undefined.booleanValue());
        }
        super.setParameters(parameters);
    }

    /**
     * The connectors that attach to the property (through connector ends whose role it is) are
     * removed with it, then the property is removed as a feature or model element.
     */
    @Override
    public void remove() {
        UProperty property = uProperty;
        for (Object end : property.getConnectorEnds().toArray()) {
            UAssociation connector = ((UConnectorEnd) end).getAssociation();
            if (connector instanceof UConnector) {
                new SimpleConnector(entityStore, (UConnector) connector).remove();
            }
        }
        super.remove();
    }
}
