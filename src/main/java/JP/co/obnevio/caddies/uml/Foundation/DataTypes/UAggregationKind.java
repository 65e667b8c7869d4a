package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * How an association end's classifier holds the classifier at the other end: not at all, as a
 * shared aggregate, or as a composite that owns its parts.
 */
public class UAggregationKind implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final UAggregationKind NONE = new UAggregationKind("none");

    public static final UAggregationKind AGGREGATE = new UAggregationKind("aggregate");

    public static final UAggregationKind COMPOSITE = new UAggregationKind("composite");

    /** The kind's UML name. */
    private final String name;

    private UAggregationKind(String name) {
        this.name = name;
    }

    /**
     * Kinds are equal when their names are, so a kind read back from a file equals the constant.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof UAggregationKind && name.equals(((UAggregationKind) other).name);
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
