package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation of a usage: a dependency whose clients use its suppliers.
 */
public class UUsageImp extends UDependencyImp implements UUsage {
}
