/*
 * Type for sequence diagrams, adding no members to interaction diagrams.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface USequenceDiagram extends UInteractionDiagram {
}
