package JP.co.obnevio.caddies.golf.util;

import java.util.Base64;

/**
 * Turns bytes into text that can be kept in a string, and that text back into the same bytes
 * (Base64).
 */
public class ByteTextCodec {

    private ByteTextCodec() {
    }

    /**
     * @param bytes bytes to write as text
     * @return the bytes as Base64 text
     */
    public static String toText(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * @param text text made by {@link #toText(byte[])}
     * @return the bytes it holds
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static byte[] toBytes(String text) {
        return Base64.getDecoder().decode(text);
    }
}
