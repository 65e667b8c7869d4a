package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A duration constraint: a line between the two points of the diagram whose time apart it
 * constrains (server 0 and server 1).
 */
public interface IDurationConstraintPresentation extends IBinaryRelationPresentation {
}
