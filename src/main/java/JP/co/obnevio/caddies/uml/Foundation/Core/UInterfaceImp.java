package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An interface.
 */
public class UInterfaceImp extends UClassifierImp implements UInterface {
}
