package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A generalization from a subtype (the child) to a supertype (the parent).
 */
public interface UGeneralization extends URelationship {

    /**
     * @return the child, or null
     */
    UGeneralizableElement getSubtype();

    /**
     * Sets the child, on both ends (the child lists this in getGeneralizations()), taking this
     * from the former child; null detaches it.
     */
    void setSubtype(UGeneralizableElement subtype);

    /**
     * @return the parent, or null
     */
    UGeneralizableElement getSupertype();

    /**
     * Sets the parent, on both ends (the parent lists this in getSpecializations()), taking
     * this from the former parent; null detaches it.
     */
    void setSupertype(UGeneralizableElement supertype);
}
