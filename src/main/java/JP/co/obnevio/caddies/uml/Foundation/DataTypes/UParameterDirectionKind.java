package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The direction in which a parameter passes its value.
 */
public class UParameterDirectionKind implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final UParameterDirectionKind IN = new UParameterDirectionKind("in");

    public static final UParameterDirectionKind RETURN = new UParameterDirectionKind("return");

    /** The kind's UML name. */
    private final String name;

    private UParameterDirectionKind(String name) {
        this.name = name;
    }

    /**
     * Kinds are equal when their names are, so a kind read back from a file equals the constant.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof UParameterDirectionKind && name.equals(((UParameterDirectionKind) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
