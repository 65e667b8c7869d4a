package JP.co.obnevio.caddies.uml.ModelManagement;

/**
 * A model: the package that holds a whole description of a system.
 */
public class UModelImp extends UPackageImp implements UModel {
}
