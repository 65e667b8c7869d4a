package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation of a template parameter whose parametered element is a classifier.
 */
public class UClassifierTemplateParameterImp extends UTemplateParameterImp
        implements UClassifierTemplateParameter {
}
