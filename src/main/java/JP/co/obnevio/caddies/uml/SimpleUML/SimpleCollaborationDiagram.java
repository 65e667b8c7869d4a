package JP.co.obnevio.caddies.uml.SimpleUML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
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

    /**
     * Numbers the messages shown on the diagram in the order they are on it: a message that no
     * shown message activates takes the next whole number (1, 2, ...); a message activated by
     * another one takes that one's number followed by its own count among the messages the other
     * one activated (1.1, 1.2, ...). Return messages, and messages whose activators lead to no
     * numbered message, take no number.
     */
    public void setAllMessageIndex() {
        List<MessageCLPresentation> presentations = new ArrayList<>();
        Map<UMessage, List<MessageCLPresentation>> activated = new HashMap<>();
        for (Object each : uCollaborationDiagram.getPresentations()) {
            if (each instanceof MessageCLPresentation
                    && ((MessageCLPresentation) each).getModel() instanceof UMessage) {
                MessageCLPresentation presentation = (MessageCLPresentation) each;
                presentations.add(presentation);
                activated.put((UMessage) presentation.getModel(), new ArrayList<>());
            }
        }
        List<MessageCLPresentation> top = new ArrayList<>();
        for (MessageCLPresentation presentation : presentations) {
            UMessage message = (UMessage) presentation.getModel();
            if (message.isReturnMsg()) {
                continue;
            }
            UMessage activator = message.getActivator();
            if (activator != null && activated.containsKey(activator)
                    && !activator.isReturnMsg()) {
                activated.get(activator).add(presentation);
            } else {
                top.add(presentation);
            }
        }
        Map<MessageCLPresentation, String> numbers = new HashMap<>();
        setMessageIndex(top, "", activated, numbers);
        for (MessageCLPresentation presentation : presentations) {
            String number = numbers.get(presentation);
            presentation.setIndex(number == null ? "" : number);
        }
    }

    /**
     * Numbers the messages in order after the prefix, then the messages each one activated.
     */
    private static void setMessageIndex(List<MessageCLPresentation> messages, String prefix,
            Map<UMessage, List<MessageCLPresentation>> activated,
            Map<MessageCLPresentation, String> numbers) {
        int count = 0;
        for (MessageCLPresentation presentation : messages) {
            if (numbers.containsKey(presentation)) {
                continue;
            }
            count++;
            String number = prefix + count;
            numbers.put(presentation, number);
            setMessageIndex(activated.get((UMessage) presentation.getModel()), number + ".",
                    activated, numbers);
        }
    }
}
