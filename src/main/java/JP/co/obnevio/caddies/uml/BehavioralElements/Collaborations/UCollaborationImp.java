/*
 * Holds a collaboration's interactions, the interaction diagram that shows it, and the classifier
 * and operation it represents, keeping each link matched on the partner's side. Every mutator
 * returns early when nothing changes, updates its own state first, then calls the partner, so the
 * partner's call back ends at that early return. The diagram link pairs with the diagram's
 * setCollaboration, and the interaction list pairs with the interaction's setContext. clone yields
 * a copy linked to none of these.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * The implementation of a collaboration: its interactions, its diagram and what it represents,
 * each linked on both ends.
 */
public class UCollaborationImp extends UNamespaceImp implements UCollaboration {

    private List interactions = new ArrayList();

    private UInteractionDiagram diagram = null;

    private UClassifier representedClassifier = null;

    private UOperation representedOperation = null;

    @Override
    public List getInteractions() {
        return interactions;
    }

    @Override
    public void addInteraction(UInteraction interaction) {
        if (interactions.contains(interaction)) {
            return;
        }
        modified();
        interactions.add(interaction);
        interaction.setContext(this);
    }

    @Override
    public void removeInteraction(UInteraction interaction) {
        if (!interactions.contains(interaction)) {
            return;
        }
        modified();
        interactions.remove(interaction);
        // This guard keeps an interaction that has already moved to another collaboration from
        // losing its new context.
        if (interaction.getContext() == this) {
            interaction.setContext(null);
        }
    }

    @Override
    public UInteractionDiagram getDiagram() {
        return diagram;
    }

    @Override
    public void setDiagram(UInteractionDiagram diagram) {
        if (this.diagram == diagram) {
            return;
        }
        UInteractionDiagram former = this.diagram;
        modified();
        this.diagram = diagram;
        // Trace: diagram D moving from A to B through D.setCollaboration(B) calls
        // A.setDiagram(null), and D then names B, not A, so this check stops A from clearing D's
        // new link.
        if (former != null && former.getCollaboration() == this) {
            former.setCollaboration(null);
        }
        if (diagram != null) {
            // Called after the field is set, so the diagram's call back into setDiagram returns at
            // the identity check.
            diagram.setCollaboration(this);
        }
    }

    @Override
    public UClassifier getRepresentedClassifier() {
        return representedClassifier;
    }

    @Override
    public void setRepresentedClassifier(UClassifier classifier) {
        if (representedClassifier == classifier) {
            return;
        }
        UClassifier former = representedClassifier;
        modified();
        representedClassifier = classifier;
        // The former classifier is released before the new one is told, both after the field
        // already holds the new value.
        if (former != null) {
            former.removeRepresentedClassifierInv(this);
        }
        if (classifier != null) {
            classifier.addRepresentedClassifierInv(this);
        }
    }

    @Override
    public UOperation getRepresentedOperation() {
        return representedOperation;
    }

    @Override
    public void setRepresentedOperation(UOperation operation) {
        if (representedOperation == operation) {
            return;
        }
        UOperation former = representedOperation;
        modified();
        representedOperation = operation;
        // Same order as for the classifier: release the former operation, then register with the
        // new one.
        if (former != null) {
            former.removeRepresentedOperationInv(this);
        }
        if (operation != null) {
            operation.addRepresentedOperationInv(this);
        }
    }

    /**
     * A copy with no interactions and no diagram, representing nothing yet.
     */
    @Override
    public Object clone() {
        UCollaborationImp copy = (UCollaborationImp) super.clone();
        // Fresh lists and nulls keep the copy from sharing the source's interactions or pointing
        // at its diagram and represented elements.
        copy.interactions = new ArrayList();
        copy.diagram = null;
        copy.representedClassifier = null;
        copy.representedOperation = null;
        return copy;
    }
}
