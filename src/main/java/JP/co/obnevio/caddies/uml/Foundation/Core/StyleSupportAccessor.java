package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Properties;

/**
 * Gives the display styles access to the system resource (the edition's property table) the
 * program sets at start.
 */
public class StyleSupportAccessor {

    private static Properties systemResource = null;

    /**
     * Sets the property table styles are read from; called once at start, before any project is
     * opened.
     */
    public static synchronized void setSystemResource(Properties resource) {
        systemResource = resource;
    }

    /**
     * @return the property table set at start, or null before it is set
     */
    public static synchronized Properties getSystemResource() {
        return systemResource;
    }
}
