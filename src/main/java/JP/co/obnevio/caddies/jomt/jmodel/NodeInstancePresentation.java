package JP.co.obnevio.caddies.jomt.jmodel;


public class NodeInstancePresentation extends JomtPresentation implements INodeInstancePresentation {
}
