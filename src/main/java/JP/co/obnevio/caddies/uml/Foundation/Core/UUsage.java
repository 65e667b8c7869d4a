package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UUsage extends UDependency {
}
