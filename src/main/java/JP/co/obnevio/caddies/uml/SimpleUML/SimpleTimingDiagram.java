package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Comparator;
import java.util.List;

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

    /**
     * Numbers the time units of the diagram again from 0 at the left, in the order they lie along
     * the time axis (units at the same place keep the order of their former index), so that no
     * index is missing after units were deleted or pasted.
     */
    public void setAllTimeUnitIndex() {
        List units = uTimingDiagram.getTimeUnitPresentations();
        units.sort(Comparator.comparingDouble(unit -> ((ITimeUnitPresentation) unit).getMinX()));
        for (int i = 0; i < units.size(); i++) {
            ITimeUnitPresentation unit = (ITimeUnitPresentation) units.get(i);
            if (unit.getIndex() != i) {
                EntityStore.markModified(unit);
                unit.setIndex(i);
            }
        }
    }

    @Override
    protected UInteractionDiagram newDiagram() {
        return new UTimingDiagramImp();
    }
}
