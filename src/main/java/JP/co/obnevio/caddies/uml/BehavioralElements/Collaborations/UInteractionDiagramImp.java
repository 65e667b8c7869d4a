/*
 * Serves as the base for interaction diagrams: it keeps the shown collaboration matched with that
 * collaboration's diagram field and holds a non-null argument text. setCollaboration and the
 * collaboration's setDiagram call each other, each stopping at its identity check once its own
 * field is set.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The implementation every interaction diagram builds on: its collaboration, linked on both ends,
 * and its argument.
 */
public abstract class UInteractionDiagramImp extends UDiagramImp implements UInteractionDiagram {

    private UCollaboration collaboration = null;

    private String argument = "";

    @Override
    public UCollaboration getCollaboration() {
        return collaboration;
    }

    @Override
    public void setCollaboration(UCollaboration collaboration) {
        if (this.collaboration == collaboration) {
            return;
        }
        UCollaboration former = this.collaboration;
        modified();
        this.collaboration = collaboration;
        // Clear the former collaboration only if it still points here, so a link it has since made
        // to another diagram is not undone.
        if (former != null && former.getDiagram() == this) {
            former.setDiagram(null);
        }
        if (collaboration != null) {
            collaboration.setDiagram(this);
        }
    }

    @Override
    public String getArgument() {
        return argument;
    }

    @Override
    public void setArgument(String argument) {
        modified();
        // Null is stored as empty text, so getArgument never returns null.
        this.argument = argument == null ? "" : argument;
    }

    @Override
    public UModelElement getOwnerModelElement() {
        // Falls back to the diagram's own namespace when there is no collaboration or the
        // collaboration has no namespace.
        if (collaboration != null && collaboration.getNamespace() != null) {
            return collaboration.getNamespace();
        }
        return getNamespace();
    }

    /**
     * A copy that shows no collaboration yet.
     */
    @Override
    public Object clone() {
        UInteractionDiagramImp copy = (UInteractionDiagramImp) super.clone();
        copy.collaboration = null;
        return copy;
    }
}
