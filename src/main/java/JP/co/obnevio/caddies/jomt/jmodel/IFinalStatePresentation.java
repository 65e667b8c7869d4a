package JP.co.obnevio.caddies.jomt.jmodel;

public interface IFinalStatePresentation extends ILabelPresentation, IStateVertexPresentation {
}
