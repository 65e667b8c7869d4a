package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A rectangle drawn for a while to mark a difference found by comparing two models.
 */
public interface ICompareTempRectPresentation extends IRectPresentation {
}
