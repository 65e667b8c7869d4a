package JP.co.obnevio.caddies.jomt.jmodel;

public class ExtendPresentation extends BinaryRelationPresentation implements IBinaryRelationPresentation {
}
