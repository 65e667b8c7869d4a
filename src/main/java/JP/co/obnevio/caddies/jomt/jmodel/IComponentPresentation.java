package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A component drawn as a classifier box that may hold other presentations.
 */
public interface IComponentPresentation extends IClassifierPresentation {
}
