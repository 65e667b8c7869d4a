package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * The implementation of a sequence diagram.
 */
public class USequenceDiagramImp extends UInteractionDiagramImp implements USequenceDiagram {
}
