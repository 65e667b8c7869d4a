package JP.co.obnevio.caddies.jomt.jmodel;

public class StateVertexPresentation extends JomtPresentation implements IRectPresentation {
}
