package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The visibility of a model element from outside its namespace.
 */
public class UVisibilityKind implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final UVisibilityKind PUBLIC = new UVisibilityKind("public");

    public static final UVisibilityKind PROTECTED = new UVisibilityKind("protected");

    public static final UVisibilityKind PRIVATE = new UVisibilityKind("private");

    public static final UVisibilityKind PACKAGE = new UVisibilityKind("package");

    /** The kind's UML name. */
    private final String name;

    private UVisibilityKind(String name) {
        this.name = name;
    }

    /**
     * Kinds are equal when their names are, so a kind read back from a file equals the constant.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof UVisibilityKind && name.equals(((UVisibilityKind) other).name);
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
