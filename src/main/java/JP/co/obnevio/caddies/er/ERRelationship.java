package JP.co.obnevio.caddies.er;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

/**
 * A relationship between ER entities: an association whose connections are
 * {@link ERRelationshipEnd}s, identifying, non-identifying or many-to-many, with the foreign keys
 * it brings into the child entity.
 */
public interface ERRelationship extends UAssociation {

    boolean isIdentifying();

    void setIdentifying(boolean identifying);

    /**
     * @return whether the relationship is neither identifying nor many-to-many
     */
    boolean isNonIdentifying();

    boolean isMultiToMulti();

    void setMultiToMulti(boolean multiToMulti);

    /**
     * @return the foreign keys this relationship brings, in the order they were added
     */
    List getFKs();

    /**
     * Called by the foreign key that takes this relationship, which links itself too.
     */
    void addFK(ERAttribute foreignKey);

    void removeFK(ERAttribute foreignKey);
}
