package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

/**
 * Brings the presentations of a sequence diagram back in step after its model changed as a whole
 * (a paste, an import): the messages follow their activations again, every lifeline reaches below
 * what is on it and keeps its termination at its end, and the messages are numbered again.
 */
public class SequenceDiagramUpdater {

    private SequenceDiagramUpdater() {
    }

    public static void update(USequenceDiagram diagram) {
        for (Object presentation : diagram.getPresentations().toArray()) {
            if (presentation instanceof MessagePresentation) {
                ((MessagePresentation) presentation).updatePoints();
            }
        }
        for (Object presentation : diagram.getPresentations().toArray()) {
            if (presentation instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation role = (IClassifierRolePresentation) presentation;
                if (role.getLifelineLength() < role.getLifelineMinLength()) {
                    role.setLifelineLength(role.getLifelineMinLength());
                }
                role.updateTermination();
            }
        }
        SequenceDiagramUtil.setAllMessageIndex(diagram);
    }
}
