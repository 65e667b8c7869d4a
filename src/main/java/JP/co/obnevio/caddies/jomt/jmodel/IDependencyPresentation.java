package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A dependency drawn from its client (the source) to its supplier (the target).
 */
public interface IDependencyPresentation extends IBinaryRelationPresentation {

    /**
     * Lays the path out again.
     */
    void updatePoints();
}
