package JP.co.obnevio.caddies.jomt.jmodel;

public interface IActionStatePresentation extends IStatePresentation, IStateVertexPresentation {
}
