package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UGeneralization extends URelationship {
}
