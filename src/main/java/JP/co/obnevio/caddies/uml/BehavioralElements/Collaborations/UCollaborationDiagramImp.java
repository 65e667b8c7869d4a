package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * The implementation of a collaboration (communication) diagram.
 */
public class UCollaborationDiagramImp extends UInteractionDiagramImp
        implements UCollaborationDiagram {
}
