package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

/**
 * Attribute(属性)を扱うためのクラスです。
 * An attribute is owned by its classifier (as a feature and as an owned element); a qualifier of
 * an association end has no owner. An enumeration literal is an attribute of an enumeration that
 * carries the tag "jude.enumeration_literal" with the value "true".
 */
public class SimpleAttribute extends SimpleProperty {

    /** The tag that marks an attribute as an enumeration literal. */
    private static final String ENUMERATION_LITERAL_TAG = "jude.enumeration_literal";

    /** The stereotypes that mark an attribute for a programming language. */
    private static final String JAVA_ATTRIBUTE = "Java Attribute";

    private static final String CSHARP_ATTRIBUTE = "C# Attribute";

    private static final String CPLUS_ATTRIBUTE = "C++ Attribute";

    // 保持するUAttribute
    protected UAttribute uAttribute;

    public SimpleAttribute() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleAttribute(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param attribute 保持するUAttribute
     */
    public SimpleAttribute(EntityStore entityStore, UAttribute attribute) {
        super(entityStore);
        setElement(attribute);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UAttribute || element == null) {
            uAttribute = (UAttribute) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a private attribute of the classifier, at the end of its features.
     *
     * @param owner the classifier that owns the attribute
     * @param type the type, or null
     * @param name the name, as given (not checked)
     * @return the new attribute
     */
    public UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        UAttribute attribute = createAttribute(type, name);
        setNamespace(owner, attribute);
        return attribute;
    }

    /**
     * Creates a private attribute that no classifier owns, such as a qualifier of an association
     * end.
     *
     * @param type the type, or null
     * @param name the name, as given (not checked)
     * @return the new attribute
     */
    public UAttribute createAttribute(UClassifier type, String name) {
        UAttribute attribute = new UAttributeImp();
        entityStore.add(attribute);
        setElement(attribute);
        attribute.setNameString(name);
        attribute.setVisibility(UVisibilityKind.PRIVATE);
        if (type != null) {
            setType(type);
        }
        return attribute;
    }

    /**
     * Creates a public enumeration literal of the enumeration, at the end of its features, typed
     * int as CorrectTypeCommand types an attribute that has no type when a project is opened.
     *
     * @param owner the enumeration
     * @param name the name, as given (not checked)
     * @return the new literal
     */
    public UAttribute createEnumerationLiteral(UClassifier owner, String name) {
        UAttribute literal = createAttribute(owner, JUPrimitive.INT, name);
        literal.setVisibility(UVisibilityKind.PUBLIC);
        setEnumerationLiteral(true);
        return literal;
    }

    /**
     * @return whether the attribute is an enumeration literal
     */
    public boolean isEnumerationLiteral() {
        return getTaggedValue(ENUMERATION_LITERAL_TAG) != null
                && Boolean.parseBoolean(getTaggedValue(ENUMERATION_LITERAL_TAG).getValue().getBody());
    }

    /**
     * Makes the attribute an enumeration literal, or an ordinary attribute again.
     */
    public void setEnumerationLiteral(boolean literal) {
        if (literal) {
            setTaggedValue(ENUMERATION_LITERAL_TAG, Boolean.TRUE.toString());
        } else {
            removeTaggedValue(ENUMERATION_LITERAL_TAG);
        }
    }

    /**
     * @param initialValue the initial value text, "" for none
     */
    public void setInitialValue(String initialValue) {
        EntityStore.markModified(uAttribute);
        uAttribute.setInitialValue(initialValue);
    }

    /**
     * @return whether the attribute is marked as a Java attribute (stereotype "Java Attribute")
     */
    public boolean isJavaAttribute() {
        return containsSpecifiedStereotype(uAttribute, JAVA_ATTRIBUTE);
    }

    /**
     * @return whether the attribute is marked as a C# attribute (stereotype "C# Attribute")
     */
    public boolean isCSharpAttribute() {
        return containsSpecifiedStereotype(uAttribute, CSHARP_ATTRIBUTE);
    }

    /**
     * @return whether the attribute is marked as a C++ attribute (stereotype "C++ Attribute")
     */
    public boolean isCPlusAttribute() {
        return containsSpecifiedStereotype(uAttribute, CPLUS_ATTRIBUTE);
    }

    /**
     * A qualifier leaves its association end; then the attribute is removed as a property.
     */
    @Override
    public void remove() {
        UAttribute attribute = uAttribute;
        if (attribute.getAssociationEnd() != null) {
            EntityStore.markModified(attribute);
            EntityStore.markModified(attribute.getAssociationEnd());
            attribute.setAssociationEnd(null);
        }
        super.remove();
    }
}
