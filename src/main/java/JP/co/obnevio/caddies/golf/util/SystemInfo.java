package JP.co.obnevio.caddies.golf.util;

import java.util.Locale;

/**
 * Facts about the system the program runs on.
 */
public class SystemInfo {

    private SystemInfo() {
    }

    /**
     * @return whether the operating system is macOS
     */
    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
    }
}
