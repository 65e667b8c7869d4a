package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * The drag and drop mode of deployment diagrams: elements dragged from the model tree or a file are
 * dropped on the diagram as {@link DiagramDnDMode} decides for the diagram's type.
 */
public class DeploymentDiagramDnDMode extends DiagramDnDMode {
}
