package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An attribute: a structural feature of a classifier, or a qualifier of an association end.
 */
public interface UAttribute extends UStructuralFeature, UProperty {

    /**
     * @return the association end this attribute qualifies, or null when it is not a qualifier
     */
    UAssociationEnd getAssociationEnd();

    /**
     * Makes this attribute a qualifier of the end, on both ends; null ends it.
     */
    void setAssociationEnd(UAssociationEnd end);

    /**
     * Copies the attribute's own values (multiplicity, initial value, visibility) from the other
     * attribute; name, type, owner and relations stay.
     */
    void copyAttributes(UAttribute source);
}
