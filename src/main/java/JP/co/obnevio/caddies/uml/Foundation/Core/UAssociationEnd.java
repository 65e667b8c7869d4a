package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * An end of an association: the classifier it attaches to (its type), and how the association
 * is seen from the other end (name, multiplicity, aggregation, navigability, qualifiers).
 */
public interface UAssociationEnd extends UConnectableElement, UProperty {

    /**
     * @return the association this end belongs to, or null
     */
    UAssociation getAssociation();

    /**
     * Makes this an end of the association, on both ends; null detaches it.
     */
    void setAssociation(UAssociation association);

    /**
     * @return the classifier this end attaches to, or null
     */
    UClassifier getType();

    /**
     * Attaches this end to the classifier, on both ends (the classifier lists it in
     * getAssociationEnds()), taking it from the former one; null detaches it.
     */
    void setType(UClassifier type);

    /**
     * @return the classifier at the other end of a binary association: the one that holds this
     *         end as a property; null when there is no such end
     */
    UClassifier getOwner();

    UAggregationKind getAggregation();

    void setAggregation(UAggregationKind aggregation);

    /**
     * @return "navigable", "non navigable" or "unspecified navigable"
     */
    String getNavigableType();

    void setNavigableType(String navigableType);

    /**
     * @return "changeable", "frozen" or "addOnly"
     */
    String getChangeable();

    void setChangeable(String changeable);

    /**
     * @return "instance" or "classifier"
     */
    String getTargetScope();

    void setTargetScope(String targetScope);

    /**
     * @return the qualifier attributes, in their order
     */
    List getQualifiers();

    /**
     * Adds a qualifier, on both ends.
     */
    void addQualifier(UAttribute qualifier);

    void removeQualifier(UAttribute qualifier);

    /**
     * @return the link ends that are instances of this end
     */
    List getLinkEnds();

    /**
     * Called by the link end that takes this end as the one it is an instance of, which links
     * itself too.
     */
    void addLinkEnd(ULinkEnd linkEnd);

    void removeLinkEnd(ULinkEnd linkEnd);
}
