package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDataTypeImp;

/**
 * A primitive type of a language (int, boolean, ...): a data type whose name is fixed when it is
 * made. Primitive types are shared by every model, and are not owned by a namespace.
 */
public class UPrimitive extends UDataTypeImp {

    /** The type's name; it never changes, so it is not part of the state a store records. */
    private final UName primitiveName;

    protected UPrimitive(String name) {
        this.primitiveName = new UName(name);
    }

    @Override
    public UName getName() {
        return primitiveName;
    }

    @Override
    public String getNameString() {
        return primitiveName.getName();
    }

    /**
     * @return the type's name, e.g. "int"
     */
    @Override
    public String toString() {
        return primitiveName.getName();
    }
}
