package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.List;

/**
 * AssociationEnd(関連端)を扱うためのクラスです。
 * An end belongs to its association and is attached to its classifier, both on both ends. A part
 * of a classifier is the end at the other side of a composite end of that classifier; an
 * external part is the same with a non-composite end.
 */
public class SimpleAssociationEnd extends SimpleProperty {

    // 保持するUAssociationEnd
    protected UAssociationEnd uAssociationEnd;

    public SimpleAssociationEnd() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleAssociationEnd(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param end 保持するUAssociationEnd
     */
    public SimpleAssociationEnd(EntityStore entityStore, UAssociationEnd end) {
        super(entityStore);
        setElement(end);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UAssociationEnd || element == null) {
            uAssociationEnd = (UAssociationEnd) element;
        }
        super.setElement(element);
    }

    /**
     * @return the other end of the end's association when it has two ends, else null
     */
    public static UAssociationEnd getOppositeAssociationEnd(UAssociationEnd end) {
        UAssociation association = end.getAssociation();
        if (association == null) {
            return null;
        }
        List ends = association.getConnections();
        if (ends.size() != 2) {
            return null;
        }
        return (UAssociationEnd) (ends.get(0) == end ? ends.get(1) : ends.get(0));
    }

    /**
     * @return whether the type of the opposite end is marked undefined; false without one
     */
    public boolean isOppositeTypeUndefined() {
        UAssociationEnd opposite = getOppositeAssociationEnd(uAssociationEnd);
        return opposite != null && isTypeUndefined(opposite);
    }

    /**
     * @return the multiplicity as written on the end, e.g. "0..1" or "1,3..*"; "" when it is
     *         not given
     */
    public String getMultiplicityRangeString() {
        return uAssociationEnd.getMultiplicity().toString();
    }

    /**
     * Makes the attribute a qualifier of the end, on both ends.
     */
    public void addQualifier(UAttribute qualifier) {
        EntityStore.markModified(uAssociationEnd);
        EntityStore.markModified(qualifier);
        uAssociationEnd.addQualifier(qualifier);
    }

    /**
     * Creates a part of the classifier: a composite association, owned by the namespace, from
     * the whole to the part's type.
     *
     * @param namespace the owner of the association, or null
     * @param type the type of the part
     * @param whole the classifier the part belongs to
     * @return the part: the end attached to the part's type
     */
    public UAssociationEnd createPart(UNamespace namespace, UClassifier type, UClassifier whole) {
        return createPart(namespace, type, whole, UAggregationKind.COMPOSITE);
    }

    /**
     * Creates an external part of the classifier: like {@link #createPart} with a
     * non-composite association.
     *
     * @param namespace the owner of the association, or null
     * @param type the type of the part
     * @param whole the classifier the part belongs to
     * @return the external part: the end attached to the part's type
     */
    public UAssociationEnd createExternalPart(UNamespace namespace, UClassifier type,
            UClassifier whole) {
        return createPart(namespace, type, whole, UAggregationKind.NONE);
    }

    private UAssociationEnd createPart(UNamespace namespace, UClassifier type, UClassifier whole,
            UAggregationKind aggregation) {
        UAssociation association = new SimpleAssociation(entityStore).createAssociation(namespace,
                new UClassifier[] {whole, type});
        association.getConnection(0).setAggregation(aggregation);
        UAssociationEnd part = association.getConnection(1);
        setElement(part);
        return part;
    }

    /**
     * The qualifiers are removed with the end, and the end leaves its classifier and its
     * association, and its link ends are no longer instances of it; then it is removed as a
     * property.
     */
    @Override
    public void remove() {
        UAssociationEnd end = uAssociationEnd;
        EntityStore.markModified(end);
        for (Object qualifier : end.getQualifiers().toArray()) {
            new SimpleAttribute(entityStore, (UAttribute) qualifier).remove();
        }
        if (end.getType() != null) {
            EntityStore.markModified(end.getType());
            end.setType(null);
        }
        if (end.getAssociation() != null) {
            EntityStore.markModified(end.getAssociation());
            end.setAssociation(null);
        }
        for (Object linkEnd : end.getLinkEnds().toArray()) {
            EntityStore.markModified((ULinkEnd) linkEnd);
            end.removeLinkEnd((ULinkEnd) linkEnd);
        }
        super.remove();
    }
}
