package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A dependency in which the client uses the supplier.
 */
public interface UUsage extends UDependency {
}
