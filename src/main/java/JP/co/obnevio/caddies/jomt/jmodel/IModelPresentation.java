package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A model drawn as a package with a triangle.
 */
public interface IModelPresentation extends IPackagePresentation {
}
