package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A template parameter whose parametered element is a classifier.
 */
public interface UClassifierTemplateParameter extends UTemplateParameter {
}
