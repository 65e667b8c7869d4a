package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UTimingDiagram extends UInteractionDiagram {
}
