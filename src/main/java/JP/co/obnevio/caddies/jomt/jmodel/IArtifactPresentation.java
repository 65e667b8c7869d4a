package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A artifact drawn as a classifier box that may hold other presentations.
 */
public interface IArtifactPresentation extends IClassifierPresentation {
}
