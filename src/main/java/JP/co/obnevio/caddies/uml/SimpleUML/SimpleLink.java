package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Linkを扱うためのクラスです。
 * A link joins instances through its link ends.
 */
public class SimpleLink extends SimpleModelElement {

    // 保持するULink
    protected ULink uLink;

    public SimpleLink() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleLink(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param link 保持するULink
     */
    public SimpleLink(EntityStore entityStore, ULink link) {
        super(entityStore);
        setElement(link);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof ULink || element == null) {
            uLink = (ULink) element;
        }
        super.setElement(element);
    }

    /**
     * Removes the link with its ends, which leave their instances.
     */
    @Override
    public void remove() {
        for (Object end : uLink.getConnections().toArray()) {
            new SimpleLinkEnd(entityStore, (ULinkEnd) end).remove();
        }
        super.remove();
    }
}
