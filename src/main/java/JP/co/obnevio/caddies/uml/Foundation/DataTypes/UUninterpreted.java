package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;
import java.util.Objects;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A text the model keeps without reading it: the value of a tagged value, the body of an
 * expression, the definition of a model element.
 */
public class UUninterpreted implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The text, never null. */
    private String body;

    /** The element this text is the definition of, or null. */
    private UModelElement definitionInv = null;

    public UUninterpreted(String body) {
        this.body = body == null ? "" : body;
    }

    public String getBody() {
        return body;
    }

    /**
     * @return the element this text is the definition of, or null when it is none's
     */
    public UModelElement getDefinitionInv() {
        return definitionInv;
    }

    /**
     * Records the element this text is the definition of; set by the element.
     */
    public void setDefinitionInv(UModelElement element) {
        this.definitionInv = element;
    }

    /**
     * Texts are equal when their bodies are.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof UUninterpreted && body.equals(((UUninterpreted) other).body);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(body);
    }

    /**
     * @return the body
     */
    @Override
    public String toString() {
        return body;
    }
}
