/*
 * Checks which classes SafeObjectInputStream lets through when reading back a serialized object: a
 * list of platform types comes back equal, while a Guava list is refused.
 */
package JP.co.obnevio.caddies.golf.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;

class SafeObjectInputStreamTest {

    /**
     * Serializes value with a plain ObjectOutputStream into memory, closing it so all bytes are
     * written, then reads it back through SafeObjectInputStream.
     */
    private static Object readBack(Object value) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        try (SafeObjectInputStream in = new SafeObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    @Test
    void readsPlatformClasses() throws Exception {
        List<Object> list = new ArrayList<>(List.of("a", 2, 3.5));
        assertEquals(list, readBack(list));
    }

    @Test
    void rejectsClassesOfOtherLibraries() {
        // The refusal surfaces as InvalidClassException from the read.
        assertThrows(InvalidClassException.class, () -> readBack(ImmutableList.of("a")));
    }
}
