package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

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
     * 自身が保持している情報、紐づいている情報も削除される。
     * The end leaves its link and its instance, then the store.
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
        super.remove();
    }
}
