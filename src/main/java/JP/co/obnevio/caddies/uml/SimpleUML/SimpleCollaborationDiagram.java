package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * CollaborationDiagramを扱うためのクラスです。
 */
public class SimpleCollaborationDiagram extends SimpleInteractionDiagram {

    // 保持するUCollaborationDiagram
    protected UCollaborationDiagram uCollaborationDiagram;

    public SimpleCollaborationDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleCollaborationDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUCollaborationDiagram
     */
    public SimpleCollaborationDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(UElement element) {
        if (element instanceof UCollaborationDiagram || element == null) {
            uCollaborationDiagram = (UCollaborationDiagram) element;
        }
        super.setElement(element);
    }

    @Override
    protected UInteractionDiagram newDiagram() {
        return new UCollaborationDiagramImp();
    }
}
