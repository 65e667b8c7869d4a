package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An association that is also a class.
 */
public interface UAssociationClass extends UAssociation, UClass {
}
