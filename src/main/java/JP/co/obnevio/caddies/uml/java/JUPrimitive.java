/*
 * Holds one shared JUPrimitive for each of forty type names, from single words such as "int" to
 * multi-word ones such as "unsigned long long", plus "void". Each private constructor call appends
 * its instance to the static list ALL as the constants initialize, so ALL ends up holding every
 * constant in declaration order. getPrimitive then finds a name by scanning that list. Since the
 * constructor is private, these constants are the only instances, and a returned constant can be
 * compared by identity.
 */
package JP.co.obnevio.caddies.uml.java;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;

/**
 * The primitive types of the languages the editor knows (Java, C#, C++, CORBA IDL) and void, one
 * shared instance each.
 */
public class JUPrimitive extends UPrimitive {

    /** Every primitive type, in the order they are declared. */
    private static final List<JUPrimitive> ALL = new ArrayList<>();

    /**
     * ALL must stay declared above these constants: static fields initialize in text order, so a
     * constant placed before ALL would call add on a null list and fail class initialization.
     */
    public static final JUPrimitive BOOLEAN = new JUPrimitive("boolean");

    public static final JUPrimitive BOOL = new JUPrimitive("bool");

    public static final JUPrimitive BYTE = new JUPrimitive("byte");

    public static final JUPrimitive CHAR = new JUPrimitive("char");

    public static final JUPrimitive DECIMAL = new JUPrimitive("decimal");

    public static final JUPrimitive DOUBLE = new JUPrimitive("double");

    public static final JUPrimitive FLOAT = new JUPrimitive("float");

    public static final JUPrimitive INT = new JUPrimitive("int");

    public static final JUPrimitive LONG = new JUPrimitive("long");

    public static final JUPrimitive OBJECT = new JUPrimitive("object");

    public static final JUPrimitive SBYTE = new JUPrimitive("sbyte");

    public static final JUPrimitive SHORT = new JUPrimitive("short");

    public static final JUPrimitive STRING = new JUPrimitive("string");

    public static final JUPrimitive UNIT = new JUPrimitive("uint");

    public static final JUPrimitive ULONG = new JUPrimitive("ulong");

    public static final JUPrimitive USHORT = new JUPrimitive("ushort");

    /**
     * Multi-word names keep a single space between words, and lookup needs that exact spacing:
     * "signed char" is found, "signed  char" is not.
     */
    public static final JUPrimitive SIGNED_CHAR = new JUPrimitive("signed char");

    public static final JUPrimitive UNSIGNED_CHAR = new JUPrimitive("unsigned char");

    public static final JUPrimitive UNSIGNED_SHORT = new JUPrimitive("unsigned short");

    public static final JUPrimitive SHORT_INT = new JUPrimitive("short int");

    public static final JUPrimitive SIGNED_SHORT_INT = new JUPrimitive("signed short int");

    public static final JUPrimitive UNSHORT_INT = new JUPrimitive("unsigned short int");

    public static final JUPrimitive SIGNED_INT = new JUPrimitive("signed int");

    public static final JUPrimitive UNSIGNED_INT = new JUPrimitive("unsigned int");

    public static final JUPrimitive UNSIGNED_LONG = new JUPrimitive("unsigned long");

    public static final JUPrimitive LONG_INT = new JUPrimitive("long int");

    public static final JUPrimitive SIGNED_LONG_INT = new JUPrimitive("signed long int");

    public static final JUPrimitive UNSIGNED_LONG_INT = new JUPrimitive("unsigned long int");

    public static final JUPrimitive LONG_DOUBLE = new JUPrimitive("long double");

    public static final JUPrimitive WCHAR_T = new JUPrimitive("wchar_t");

    public static final JUPrimitive LONG_LONG = new JUPrimitive("long long");

    public static final JUPrimitive UNSIGNED_LONG_LONG = new JUPrimitive("unsigned long long");

    public static final JUPrimitive WCHAR = new JUPrimitive("wchar");

    public static final JUPrimitive OCTET = new JUPrimitive("octet");

    public static final JUPrimitive ANY = new JUPrimitive("any");

    public static final JUPrimitive SEQUENCE = new JUPrimitive("sequence");

    public static final JUPrimitive WSTRING = new JUPrimitive("wstring");

    public static final JUPrimitive FIXED = new JUPrimitive("fixed");

    public static final JUPrimitive NATIVE = new JUPrimitive("native");

    public static final JUPrimitive VOID = new JUPrimitive("void");

    private JUPrimitive(String name) {
        super(name);
        // Registering here means a newly declared constant is found by getPrimitive without being
        // listed anywhere else.
        ALL.add(this);
    }

    /**
     * @param name a type name, e.g. "int"
     * @return the primitive type of that name, or null when the name is not a primitive type's
     */
    public static JUPrimitive getPrimitive(String name) {
        // Linear scan in declaration order; every name is distinct, so the first match is the only
        // one. For "int" the loop passes the seven earlier entries and returns INT.
        for (JUPrimitive primitive : ALL) {
            // The match is exact and case-sensitive: "Int" or " int" finds nothing.
            if (primitive.getNameString().equals(name)) {
                return primitive;
            }
        }
        // Callers must handle null for any other name, such as "Integer".
        return null;
    }
}
