package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UConnector extends UAssociation {
}
