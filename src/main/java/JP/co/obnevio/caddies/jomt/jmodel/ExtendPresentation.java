package JP.co.obnevio.caddies.jomt.jmodel;

public class ExtendPresentation implements IBinaryRelationPresentation {
}
