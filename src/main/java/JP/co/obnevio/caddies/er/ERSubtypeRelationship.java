package JP.co.obnevio.caddies.er;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

/**
 * A subtype relationship between ER entities: a generalization with a discriminator attribute of
 * the supertype, conclusive or not, and the foreign keys it brings into the subtype.
 */
public interface ERSubtypeRelationship extends UGeneralization {

    /**
     * @return the attribute of the supertype that tells the subtypes apart, or null
     */
    ERAttribute getDiscriminatorAttribute();

    void setDiscriminatorAttribute(ERAttribute attribute);

    /**
     * @return whether the subtypes are all there are (complete)
     */
    boolean isConclusive();

    void setConclusive(boolean conclusive);

    /**
     * @return the foreign keys this subtype relationship brings, in the order they were added
     */
    List getSubTypeFKs();

    /**
     * Called by the foreign key that takes this subtype relationship, which links itself too.
     */
    void addSubTypeFK(ERAttribute foreignKey);

    void removeSubTypeFK(ERAttribute foreignKey);
}
