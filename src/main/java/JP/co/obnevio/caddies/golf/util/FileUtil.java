package JP.co.obnevio.caddies.golf.util;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Stream;

/**
 * Helpers for files, strings, colors and the operating system.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Deletes a file, or a folder with everything in it. A path that does not exist is left alone.
     *
     * @param file file or folder to delete
     * @throws IOException if something cannot be deleted
     */
    public static void deleteRecursively(File file) throws IOException {
        Path root = file.toPath();
        if (!Files.exists(root, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(root)) {
            paths = walk.sorted(Comparator.reverseOrder()).toList();
        }
        // Deepest paths first, so every folder is empty when its turn comes.
        for (Path path : paths) {
            Files.delete(path);
        }
    }

    /**
     * @return whether the operating system is Linux
     */
    public static boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("linux");
    }

    /**
     * Whether the property dialog is opened at its large size. On Linux the default user
     * interface fonts are larger than elsewhere (the program's scale factor is measured against
     * them), so the normal size leaves too little room there.
     *
     * @return true on Linux
     */
    public static boolean useLargeDialog() {
        return isLinux();
    }

    /**
     * @param object object to test, may be null
     * @param type class or interface
     * @return whether the object is an instance of the type; false for null
     */
    public static boolean isOfType(Object object, Class<?> type) {
        return type.isInstance(object);
    }

    /**
     * Reads a color written as "#RRGGBB" or "#RRGGBBAA" in hexadecimal digits.
     *
     * @param value color text
     * @return the color, or null when the text is no such color
     */
    public static Color parseColor(String value) {
        if (value == null || !value.startsWith("#")
                || (value.length() != 7 && value.length() != 9)) {
            return null;
        }
        try {
            int red = Integer.parseInt(value.substring(1, 3), 16);
            int green = Integer.parseInt(value.substring(3, 5), 16);
            int blue = Integer.parseInt(value.substring(5, 7), 16);
            int alpha = value.length() == 9 ? Integer.parseInt(value.substring(7, 9), 16) : 255;
            return new Color(red, green, blue, alpha);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Splits a text at each occurrence of a separator, e.g. "a,b,,c" at "," gives a, b and c.
     * Empty pieces are left out.
     *
     * @param text text to split
     * @param separator separator, taken literally
     * @return the pieces in order
     */
    public static String[] split(String text, String separator) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            addPiece(pieces, text.substring(start, index));
            start = index + separator.length();
        }
        addPiece(pieces, text.substring(start));
        return pieces.toArray(new String[0]);
    }

    private static void addPiece(List<String> pieces, String piece) {
        if (!piece.isEmpty()) {
            pieces.add(piece);
        }
    }

    /**
     * Splits a text into its words, the parts between white space; "a b " gives a and b.
     *
     * @param text text to split
     * @return the words in order
     */
    public static String[] tokenize(String text) {
        StringTokenizer tokenizer = new StringTokenizer(text);
        String[] tokens = new String[tokenizer.countTokens()];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokenizer.nextToken();
        }
        return tokens;
    }

    /**
     * @param map map to copy
     * @return a new map with the same entries in the same order
     */
    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        return new LinkedHashMap<>(map);
    }
}
