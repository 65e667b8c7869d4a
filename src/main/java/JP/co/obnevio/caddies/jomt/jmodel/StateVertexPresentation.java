package JP.co.obnevio.caddies.jomt.jmodel;

public class StateVertexPresentation extends RectPresentation implements IRectPresentation {
}
