package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A node drawn as a classifier box that may hold other presentations.
 */
public interface INodePresentation extends IClassifierPresentation {
}
