package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;

/**
 * Wrapper of a template parameter.
 */
public class TemplateParameterHolder extends UmlElementHolder {

    public TemplateParameterHolder(UTemplateParameter templateParameter) {
        super(templateParameter);
    }

    /** The wrapped template parameter. */
    public UTemplateParameter getTemplateParameter() {
        return (UTemplateParameter) getModelElement();
    }
}
