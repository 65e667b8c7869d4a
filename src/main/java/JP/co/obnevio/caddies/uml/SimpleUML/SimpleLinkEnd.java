package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * LinkEndを扱うためのクラスです。
 */
public class SimpleLinkEnd extends SimpleModelElement {

    // 保持するULinkEnd
    protected ULinkEnd uLinkEnd;

    public SimpleLinkEnd() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleLinkEnd(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param linkEnd 保持するULinkEnd
     */
    public SimpleLinkEnd(EntityStore entityStore, ULinkEnd linkEnd) {
        super(entityStore);
        setElement(linkEnd);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof ULinkEnd || element == null) {
            uLinkEnd = (ULinkEnd) element;
        }
        super.setElement(element);
    }

    /**
     * @return the aggregation of the association end this link end is an instance of; none when
     *         it is an instance of no association end
     */
    public UAggregationKind getAggregation() {
        UAssociationEnd end = uLinkEnd.getAssociationEnd();
        return end == null ? UAggregationKind.NONE : end.getAggregation();
    }

    /**
     * @return the navigability of the association end this link end is an instance of
     *         ("navigable", "non navigable" or "unspecified navigable"); unspecified when it is an
     *         instance of no association end
     */
    public String getNavigableType() {
        UAssociationEnd end = uLinkEnd.getAssociationEnd();
        return end == null ? "unspecified navigable" : end.getNavigableType();
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The end leaves its link, its instance and its association end, then the store.
     */
    @Override
    public void remove() {
        ULinkEnd linkEnd = uLinkEnd;
        EntityStore.markModified(linkEnd);
        if (linkEnd.getLink() != null) {
            EntityStore.markModified(linkEnd.getLink());
            linkEnd.setLink(null);
        }
        if (linkEnd.getInstance() != null) {
            EntityStore.markModified(linkEnd.getInstance());
            linkEnd.setInstance(null);
        }
        if (linkEnd.getAssociationEnd() != null) {
            EntityStore.markModified(linkEnd.getAssociationEnd());
            linkEnd.setAssociationEnd(null);
        }
        super.remove();
    }
}
