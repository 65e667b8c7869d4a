package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * Creates a part of the classifier it is placed in, with its type not chosen yet.
 */
public class CreatePartCommand extends CreatePropertyCommand {

    /**
     * Creates a part (the end of a composite association owned by the namespace) of the
     * container. Until a type is chosen the part keeps its owner as type, marked undefined.
     *
     * @param doc エンティティストア
     * @param namespace 関連を所有する名前空間
     * @param container 部品を含むクラス・コンポーネント
     * @return 生成された部品
     */
    @Override
    protected UProperty createProperty(EntityStore doc, UNamespace namespace,
            UClassifier container) {
        SimpleAssociationEnd simplePart = new SimpleAssociationEnd(doc);
        UProperty part = simplePart.createPart(namespace, container, container);
        simplePart.setTypeUndefined(true);
        return part;
    }
}
