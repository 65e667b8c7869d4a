package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * ERRelationshipEndを扱うためのクラスです。An end of an ER relationship, at its parent entity
 * (the first end) or its child entity (the second end).
 */
public class SimpleERRelationshipEnd extends SimpleAssociationEnd {

    // 保持するERRelationshipEnd
    protected ERRelationshipEnd erRelationshipEnd;

    public SimpleERRelationshipEnd() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleERRelationshipEnd(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param end 保持するERRelationshipEnd
     */
    public SimpleERRelationshipEnd(EntityStore entityStore, ERRelationshipEnd end) {
        super(entityStore);
        setElement(end);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof ERRelationshipEnd || element == null) {
            erRelationshipEnd = (ERRelationshipEnd) element;
        }
        super.setElement(element);
    }
}
