package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * ActivityDiagramを扱うためのクラスです。
 * The diagram shows an activity graph (its state machine) with its partitions.
 */
public class SimpleActivityDiagram extends SimpleStateChartDiagram {

    // 保持するUActivityDiagram
    protected UActivityDiagram uActivityDiagram;

    public SimpleActivityDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleActivityDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUActivityDiagram
     */
    public SimpleActivityDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(UElement element) {
        if (element instanceof UActivityDiagram || element == null) {
            uActivityDiagram = (UActivityDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an activity diagram with its activity graph and the graph's top state.
     *
     * @param context the element whose behaviour the activity graph is, or null
     * @return the new diagram
     */
    @Override
    public UStateChartDiagram createDiagram(UModelElement context) {
        UActivityDiagram newDiagram = new UActivityDiagramImp();
        initDiagram(newDiagram, new UActivityGraphImp(), context);
        return newDiagram;
    }

    /**
     * Removes the partitions of the activity graph, then the diagram with its graph.
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        if (uActivityDiagram.getStateMachine() instanceof UActivityGraph) {
            UActivityGraph graph = (UActivityGraph) uActivityDiagram.getStateMachine();
            for (Object partition : graph.getPartitions().toArray()) {
                SimpleUmlUtil.getSimpleUml((UPartition) partition).remove();
            }
        }
        super.remove();
    }
}
