package JP.co.obnevio.caddies.jomt;

/**
 * The names of the primitive types of each language a project can be set to (Java, C++, CORBA
 * IDL), and of the types used when no language is set. Every name is the name of a
 * {@link JP.co.obnevio.caddies.uml.java.JUPrimitive}; void is not listed.
 */
public class PrimitiveTypeNames {

    private static final PrimitiveTypeNames instance = new PrimitiveTypeNames();

    private final String[] javaTypeNames = {
        "boolean", "byte", "char", "short", "int", "long", "float", "double"
    };

    private final String[] cppTypeNames = {
        "bool", "char", "signed char", "unsigned char", "wchar_t",
        "short", "short int", "signed short int", "unsigned short", "unsigned short int",
        "int", "signed int", "unsigned int",
        "long", "long int", "signed long int", "unsigned long", "unsigned long int",
        "long long", "unsigned long long",
        "float", "double", "long double"
    };

    private final String[] idlTypeNames = {
        "boolean", "char", "wchar", "octet", "short", "unsigned short", "long", "unsigned long",
        "long long", "unsigned long long", "float", "double", "long double", "string", "wstring",
        "any", "fixed", "sequence", "native"
    };

    private final String[] umlTypeNames = {
        "boolean", "byte", "char", "short", "int", "long", "float", "double"
    };

    private PrimitiveTypeNames() {
    }

    /**
     * @return the one instance
     */
    public static PrimitiveTypeNames getInstance() {
        return instance;
    }

    /**
     * @return the names of the Java primitive types
     */
    public String[] getJavaTypeNames() {
        return javaTypeNames;
    }

    /**
     * @return the names of the C++ fundamental types
     */
    public String[] getCppTypeNames() {
        return cppTypeNames;
    }

    /**
     * @return the names of the CORBA IDL basic and template types
     */
    public String[] getIdlTypeNames() {
        return idlTypeNames;
    }

    /**
     * @return the names of the primitive types of a project with no language set
     */
    public String[] getUmlTypeNames() {
        return umlTypeNames;
    }
}
