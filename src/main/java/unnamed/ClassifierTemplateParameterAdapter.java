package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IClassifierTemplateParameter;

/**
 * API wrapper of a template parameter of a class.
 */
public class ClassifierTemplateParameterAdapter extends TemplateParameterHolder
        implements IClassifierTemplateParameter {

    public ClassifierTemplateParameterAdapter(UClassifierTemplateParameter element) {
        super(element);
    }

    /**
     * @return the type the actual arguments must have, null when the parameter has none
     */
    @Override
    public IClass getType() {
        TypeExpression type = SimpleClassifierTemplateParameter.getTypeExpression(
                (UClassifierTemplateParameter) getTemplateParameter());
        return type == null ? null : (IClass) ElementMapper.getInstance().wrap(type.getClassifier());
    }
}
