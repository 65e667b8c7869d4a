package JP.co.obnevio.caddies.jomt.jmodel;

public interface IObjectFlowStatePresentation extends ILabelPresentation, IStatePresentation, IStateVertexPresentation {
}
