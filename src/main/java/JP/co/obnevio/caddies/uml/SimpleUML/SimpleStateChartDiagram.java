package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * StateChartDiagramを扱うためのクラスです。
 * The diagram shows one state machine, whose top state holds every vertex. The state machine
 * is the behaviour of its context, which is the parent of the diagram; the diagram is not an
 * owned element of a namespace.
 */
public class SimpleStateChartDiagram extends SimpleDiagram {

    // 保持するUStateChartDiagram
    protected UStateChartDiagram uStateChartDiagram;

    public SimpleStateChartDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleStateChartDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUStateChartDiagram
     */
    public SimpleStateChartDiagram(EntityStore entityStore, UDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(UElement element) {
        if (element instanceof UStateChartDiagram || element == null) {
            uStateChartDiagram = (UStateChartDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a statechart diagram with its state machine and the machine's top state; the state
     * machine becomes the behaviour of the context.
     *
     * @param context the element whose behaviour the state machine is, or null
     * @return the new diagram
     */
    public UStateChartDiagram createDiagram(UModelElement context) {
        UStateChartDiagram newDiagram = new UStateChartDiagramImp();
        initDiagram(newDiagram, new UStateMachineImp(), context);
        return newDiagram;
    }

    /**
     * Puts the new diagram, its state machine and a new top state in the store and links them.
     */
    protected void initDiagram(UStateChartDiagram newDiagram, UStateMachine stateMachine,
            UModelElement context) {
        entityStore.add(newDiagram);
        setElement(newDiagram);
        entityStore.add(stateMachine);
        UCompositeState top = new UCompositeStateImp();
        entityStore.add(top);
        stateMachine.setTop(top);
        newDiagram.setStateMachine(stateMachine);
        if (context != null) {
            EntityStore.markModified(context);
            stateMachine.setContext(context);
        }
    }

    /**
     * @return the context of the state machine, or the diagram's namespace when there is none
     */
    @Override
    public UModelElement getParent() {
        UStateMachine stateMachine = uStateChartDiagram.getStateMachine();
        if (stateMachine != null && stateMachine.getContext() != null) {
            return stateMachine.getContext();
        }
        return super.getParent();
    }

    /**
     * Makes the parent the context of the state machine.
     */
    @Override
    public void setParent(UModelElement parent) {
        changeCommentParent(parent);
        UStateMachine stateMachine = uStateChartDiagram.getStateMachine();
        EntityStore.markModified(stateMachine);
        if (stateMachine.getContext() != null) {
            EntityStore.markModified(stateMachine.getContext());
        }
        EntityStore.markModified(parent);
        stateMachine.setContext(parent);
    }

    /**
     * Removes the diagram, then its state machine: the transitions, the top state with every
     * vertex in it, and the machine itself, which leaves its context.
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        UStateMachine stateMachine = uStateChartDiagram.getStateMachine();
        super.remove();
        if (stateMachine == null) {
            return;
        }
        EntityStore.markModified(stateMachine);
        for (Object transition : stateMachine.getTransitions().toArray()) {
            SimpleUmlUtil.getSimpleUml((UTransition) transition).remove();
        }
        if (stateMachine.getTop() != null) {
            SimpleUmlUtil.getSimpleUml(stateMachine.getTop()).remove();
        }
        stateMachine.setDiagram(null);
        if (stateMachine.getContext() != null) {
            EntityStore.markModified(stateMachine.getContext());
            stateMachine.setContext(null);
        }
        new SimpleModelElement(entityStore, stateMachine).remove();
    }
}
