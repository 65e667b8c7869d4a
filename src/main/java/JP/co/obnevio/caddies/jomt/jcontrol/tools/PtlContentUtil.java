package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Helpers for the text of a PTL file, whose objects are written as nested parenthesized lists,
 * e.g. {@code (object UseCase "Login" ...)}.
 */
public class PtlContentUtil {

    private PtlContentUtil() {
    }

    /**
     * Reads the whole content and leaves out every object whose opening matches one of the
     * headers (e.g. "object UseCase"), with everything up to its closing parenthesis. Parentheses
     * inside quoted strings are not counted.
     *
     * @param reader the content; read to its end
     * @param headers the openings of the objects to leave out, without the parenthesis
     * @return the content without those objects
     */
    public static String stripObjects(BufferedReader reader, String[] headers) throws IOException {
        StringBuilder content = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            content.append(buffer, 0, n);
        }
        String text = content.toString();
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '(' && startsObject(text, i + 1, headers)) {
                i = skipList(text, i);
                continue;
            }
            if (c == '"') {
                int end = skipString(text, i);
                result.append(text, i, end);
                i = end;
                continue;
            }
            result.append(c);
            i++;
        }
        return result.toString();
    }

    private static boolean startsObject(String text, int from, String[] headers) {
        for (String header : headers) {
            int end = from + header.length();
            if (text.startsWith(header, from)
                    && (end >= text.length() || Character.isWhitespace(text.charAt(end))
                            || text.charAt(end) == ')')) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the index after the list that opens at start, or the end of the text
     */
    private static int skipList(String text, int start) {
        int depth = 0;
        int i = start;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '"') {
                i = skipString(text, i);
                continue;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
            i++;
        }
        return i;
    }

    /**
     * @return the index after the quoted string that opens at start, or the end of the text
     */
    private static int skipString(String text, int start) {
        int i = start + 1;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\') {
                i += 2;
                continue;
            }
            if (c == '"') {
                return i + 1;
            }
            i++;
        }
        return text.length();
    }
}
