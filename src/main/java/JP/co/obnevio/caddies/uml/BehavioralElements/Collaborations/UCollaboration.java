package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * A collaboration: owns the classifier roles and association roles of an interaction diagram and
 * holds its interactions; may represent a classifier or an operation.
 */
public interface UCollaboration extends UNamespace {

    /**
     * @return the interactions whose context this is, in the order they were added
     */
    List getInteractions();

    /**
     * Makes this collaboration the context of the interaction, on both ends.
     */
    void addInteraction(UInteraction interaction);

    void removeInteraction(UInteraction interaction);

    /**
     * @return the interaction diagram that shows this collaboration, or null
     */
    UInteractionDiagram getDiagram();

    /**
     * Called by the diagram that takes this collaboration, which links itself too.
     */
    void setDiagram(UInteractionDiagram diagram);

    /**
     * @return the classifier this collaboration represents, or null
     */
    UClassifier getRepresentedClassifier();

    /**
     * Makes this collaboration represent the classifier, on both ends, leaving the former one.
     */
    void setRepresentedClassifier(UClassifier classifier);

    /**
     * @return the operation this collaboration represents, or null
     */
    UOperation getRepresentedOperation();

    /**
     * Makes this collaboration represent the operation, on both ends, leaving the former one.
     */
    void setRepresentedOperation(UOperation operation);
}
