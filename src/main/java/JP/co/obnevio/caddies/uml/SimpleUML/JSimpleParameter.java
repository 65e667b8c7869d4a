package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.List;
import java.util.Map;

/**
 * JUParameter(型の多重度を持つパラメータ)を扱うためのクラスです。
 * <p>
 * Keys of {@link #setParameters(Map)}: "t2" type (a UClassifier, or a TypeExpression whose
 * multiplicity is the parameter's), "d4" direction (UParameterDirectionKind), and the base keys.
 */
public class JSimpleParameter extends SimpleParameter {

    // 保持するJUParameter
    protected JUParameter juParameter;

    public JSimpleParameter() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public JSimpleParameter(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param parameter 保持するJUParameter
     */
    public JSimpleParameter(EntityStore entityStore, JUParameter parameter) {
        super(entityStore);
        setElement(parameter);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof JUParameter || element == null) {
            juParameter = (JUParameter) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an unnamed "in" parameter of the operation, after its other parameters.
     *
     * @param operation the operation
     * @param type the type (a JUPrimitive is a classifier too), or null
     * @return the new parameter
     */
    public JUParameter createParameter(UOperation operation, UClassifier type) {
        JUParameter parameter = new JUParameter();
        entityStore.add(parameter);
        setElement(parameter);
        EntityStore.markModified(operation);
        operation.addParameter(parameter);
        if (type != null) {
            setType(type);
        }
        return parameter;
    }

    /**
     * Creates a parameter of the operation just after the given one, so that it takes that
     * parameter's place once that one is removed; with no such parameter it goes last.
     *
     * @param operation the operation
     * @param type the type, or null
     * @param brother the parameter the new one follows, or null
     * @return the new parameter
     */
    public JUParameter createBrotherParameter(UOperation operation, UClassifier type,
            JUParameter brother) {
        JUParameter parameter = createParameter(operation, type);
        List parameters = operation.getParameters();
        int index = parameters.indexOf(brother);
        if (index >= 0) {
            // The parameters after the brother are taken out and added again behind the new one,
            // since a feature only adds at the end.
            Object[] following = parameters.subList(index + 1, parameters.size() - 1).toArray();
            EntityStore.markModified(operation);
            for (Object other : following) {
                EntityStore.markModified((JUParameter) other);
                operation.removeParameter((JUParameter) other);
            }
            for (Object other : following) {
                operation.addParameter((JUParameter) other);
            }
        }
        return parameter;
    }

    /**
     * @return the direction of the parameter
     */
    public UParameterDirectionKind getDirection() {
        return juParameter.getKind();
    }

    /**
     * @param direction the direction; RETURN makes this the operation's return value
     */
    public void setDirection(UParameterDirectionKind direction) {
        EntityStore.markModified(juParameter);
        juParameter.setKind(direction);
    }

    /**
     * @return the type of the parameter with its multiplicity (one range for each array
     *         dimension)
     */
    public TypeExpression getTypeExpression() {
        return new TypeExpression(juParameter.getType(), juParameter.getMultiplicity());
    }

    @Override
    public void setParameters(Map parameters) {
        Object type = parameters.get("t2");
        if (type instanceof TypeExpression) {
            TypeExpression expression = (TypeExpression) type;
            setType(expression.getClassifier());
            EntityStore.markModified(juParameter);
            juParameter.setMultiplicity(expression.getMultiplicity());
        } else if (type instanceof UClassifier) {
            setType((UClassifier) type);
        }
        UParameterDirectionKind direction = (UParameterDirectionKind) parameters.get("d4");
        if (direction != null) {
            setDirection(direction);
        }
        super.setParameters(parameters);
    }
}
