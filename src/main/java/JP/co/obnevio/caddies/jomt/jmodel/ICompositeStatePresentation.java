package JP.co.obnevio.caddies.jomt.jmodel;

public interface ICompositeStatePresentation extends ILabelPresentation, IStateVertexPresentation {
}
