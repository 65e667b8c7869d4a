package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A class.
 */
public class UClassImp extends UClassifierImp implements UClass {
}
