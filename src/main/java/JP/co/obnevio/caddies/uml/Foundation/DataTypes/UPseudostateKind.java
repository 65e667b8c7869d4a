package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The kind of a pseudostate of a state machine.
 */
public class UPseudostateKind implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final UPseudostateKind INITIAL = new UPseudostateKind("initial");

    public static final UPseudostateKind DEEP_HISTORY = new UPseudostateKind("deepHistory");

    public static final UPseudostateKind SHALLOW_HISTORY = new UPseudostateKind("shallowHistory");

    public static final UPseudostateKind JOIN = new UPseudostateKind("join");

    public static final UPseudostateKind FORK = new UPseudostateKind("fork");

    public static final UPseudostateKind JUNCTION = new UPseudostateKind("junction");

    public static final UPseudostateKind CHOICE = new UPseudostateKind("choice");

    public static final UPseudostateKind ENTRY_POINT = new UPseudostateKind("entryPoint");

    public static final UPseudostateKind EXIT_POINT = new UPseudostateKind("exitPoint");

    /** The kind's UML name. */
    private final String name;

    private UPseudostateKind(String name) {
        this.name = name;
    }

    /**
     * Kinds are equal when their names are, so a kind read back from a file equals the constant.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof UPseudostateKind && name.equals(((UPseudostateKind) other).name);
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
