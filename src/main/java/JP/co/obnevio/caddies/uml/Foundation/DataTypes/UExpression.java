package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;
import java.util.Objects;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;

/**
 * An expression kept as text, e.g. a literal given as the actual argument or the default of a
 * template parameter.
 */
public class UExpression implements UParameterableElement, Serializable {

    private static final long serialVersionUID = 1L;

    private UUninterpreted body;

    /** The template parameter this expression stands for, or null. */
    private UTemplateParameter owningParameter = null;

    public UExpression(UUninterpreted body) {
        this.body = body;
    }

    public UUninterpreted getBody() {
        return body;
    }

    /**
     * @return the expression's text
     */
    @Override
    public String getNameString() {
        return body.getBody();
    }

    @Override
    public UTemplateParameter getOwningParameter() {
        return owningParameter;
    }

    @Override
    public void setOwningParameter(UTemplateParameter parameter) {
        if (owningParameter == parameter) {
            return;
        }
        UTemplateParameter former = owningParameter;
        owningParameter = parameter;
        if (former != null && former.getOwnedParameteredElement() == this) {
            former.setOwnedParameteredElement(null);
        }
        if (parameter != null) {
            parameter.setOwnedParameteredElement(this);
        }
    }

    /**
     * Expressions are equal when their bodies are.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof UExpression && Objects.equals(body, ((UExpression) other).body);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(body);
    }

    @Override
    public String toString() {
        return String.valueOf(body);
    }
}
