package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * InteractionDiagramを扱うためのクラスです。
 * The diagram shows a collaboration (which owns the roles) with its interaction (which holds the
 * messages and fragments); the diagram and its collaboration are owned by the same namespace.
 * A diagram made here is a sequence diagram; subclasses make the other kinds.
 */
public class SimpleInteractionDiagram extends SimpleDiagram {

    // 保持するUInteractionDiagram
    protected UInteractionDiagram uInteractionDiagram;

    public SimpleInteractionDiagram() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleInteractionDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param diagram 保持するUInteractionDiagram
     */
    public SimpleInteractionDiagram(EntityStore entityStore, UInteractionDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(UElement element) {
        if (element instanceof UInteractionDiagram || element == null) {
            uInteractionDiagram = (UInteractionDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Creates the diagram with a collaboration and its interaction, both in the owner (the
     * namespace of the owner when it is no namespace).
     *
     * @param owner the element the diagram is made for
     * @return the new diagram
     */
    public UInteractionDiagram createDiagram(UModelElement owner) {
        UNamespace namespace = owner instanceof UNamespace ? (UNamespace) owner
                : owner.getNamespace();
        UInteractionDiagram newDiagram = newDiagram();
        entityStore.add(newDiagram);
        setElement(newDiagram);
        UCollaboration collaboration = new UCollaborationImp();
        entityStore.add(collaboration);
        UInteraction interaction = new UInteractionImp();
        entityStore.add(interaction);
        collaboration.addInteraction(interaction);
        newDiagram.setCollaboration(collaboration);
        if (namespace != null) {
            setNamespace(namespace, collaboration);
            setNamespace(namespace, newDiagram);
        }
        return newDiagram;
    }

    /**
     * @return a new, empty diagram of the kind this wrapper makes
     */
    protected UInteractionDiagram newDiagram() {
        return new USequenceDiagramImp();
    }

    /**
     * Removes the diagram, then its collaboration with the interactions: their messages and
     * fragments, and the roles the collaboration owns.
     */
    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);
        UCollaboration collaboration = uInteractionDiagram.getCollaboration();
        super.remove();
        if (collaboration == null) {
            return;
        }
        EntityStore.markModified(collaboration);
        for (Object value : collaboration.getInteractions().toArray()) {
            UInteraction interaction = (UInteraction) value;
            EntityStore.markModified(interaction);
            for (Object message : interaction.getMessages().toArray()) {
                SimpleUmlUtil.getSimpleUml((UMessage) message).remove();
            }
            for (Object fragment : interaction.getFragments().toArray()) {
                SimpleUmlUtil.getSimpleUml((UInteractionFragment) fragment).remove();
            }
            collaboration.removeInteraction(interaction);
            new SimpleModelElement(entityStore, interaction).remove();
        }
        collaboration.setDiagram(null);
        SimpleUmlUtil.getSimpleUml(collaboration).remove();
    }
}
