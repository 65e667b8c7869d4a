package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UTemplateBinding extends URelationship {
}
