package JP.co.obnevio.caddies.golf.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * An object stream that only creates classes of the Java platform and of this program. Any other
 * class in the stream stops reading with an {@link java.io.InvalidClassException}, so stored data
 * cannot make the reader run code of other libraries.
 */
public class SafeObjectInputStream extends ObjectInputStream {

    /** Package prefix of this program's own classes. */
    private static final String OWN_PACKAGE = "JP.co.obnevio.caddies.";

    public SafeObjectInputStream(InputStream in) throws IOException {
        super(in);
        setObjectInputFilter(SafeObjectInputStream::check);
    }

    private static ObjectInputFilter.Status check(ObjectInputFilter.FilterInfo info) {
        Class<?> type = info.serialClass();
        if (type == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        while (type.isArray()) {
            type = type.getComponentType();
        }
        if (type.isPrimitive() || isPlatformClass(type) || type.getName().startsWith(OWN_PACKAGE)) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    }

    /** A class of the Java platform is loaded by the boot or the platform class loader. */
    private static boolean isPlatformClass(Class<?> type) {
        ClassLoader loader = type.getClassLoader();
        return loader == null || loader == ClassLoader.getPlatformClassLoader();
    }
}
