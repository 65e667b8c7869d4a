package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A link between two instances drawn as a path, along which messages are shown.
 */
public interface ILinkPresentation extends IBinaryRelationPresentation {
}
