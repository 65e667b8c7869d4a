package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation every relationship builds on. A relationship keeps its own ends; each
 * subclass links them on both sides.
 */
public abstract class URelationshipImp extends UModelElementImp implements URelationship {
}
