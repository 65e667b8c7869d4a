package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;
import java.util.Objects;

/**
 * A name: of a model element, or the tag of a tagged value.
 */
public class UName implements Serializable {

    /** The name's text, never null. */
    public String body;

    public UName(String body) {
        this.body = body == null ? "" : body;
    }

    public String getName() {
        return body;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UName && Objects.equals(body, ((UName) other).body);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(body);
    }

    @Override
    public String toString() {
        return body;
    }
}
