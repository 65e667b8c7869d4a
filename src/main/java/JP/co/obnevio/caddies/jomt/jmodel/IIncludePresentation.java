package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An include drawn from the including use case to the included one.
 */
public interface IIncludePresentation extends IBinaryRelationPresentation {
}
