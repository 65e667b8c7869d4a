package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * TimingDiagramを扱うためのクラスです。
 */
public class SimpleTimingDiagram extends SimpleInteractionDiagram {

    // 保持するUTimingDiagram
    protected UTimingDiagram uTimingDiagram;

    public SimpleTimingDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTimingDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUTimingDiagram
     */
    public SimpleTimingDiagram(EntityStore entityStore, UTimingDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(UElement element) {
        if (element instanceof UTimingDiagram || element == null) {
            uTimingDiagram = (UTimingDiagram) element;
        }
        super.setElement(element);
    }

    @Override
    protected UInteractionDiagram newDiagram() {
        return new UTimingDiagramImp();
    }
}
