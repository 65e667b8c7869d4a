package JP.co.obnevio.caddies.jomt.jmodel;

public class DependencyPresentation extends BinaryRelationPresentation {
}
