package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UAssociationEnd extends UConnectableElement, UProperty {
}
