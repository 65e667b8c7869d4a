package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An extend drawn from the extending use case to the extended one.
 */
public interface IExtendPresentation extends IBinaryRelationPresentation {
}
