/*
 * Marks collaboration diagrams as interaction diagrams, adding no members of their own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

public interface UCollaborationDiagram extends UInteractionDiagram {
}
