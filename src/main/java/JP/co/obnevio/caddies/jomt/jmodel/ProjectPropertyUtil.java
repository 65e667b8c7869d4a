package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import unnamed.ColorValue;

/**
 * Reads the program's properties: the user's preferences ({@link AppContext#preferences}), a key the
 * user has not set taking its default from the defaults resource.
 */
public class ProjectPropertyUtil {

    /** Prefix of the keys of the body colours of stereotypes; the lower-case name follows. */
    public static final String STEREOTYPE_COLOR_PREFIX = "stereotype.color.";

    private ProjectPropertyUtil() {
    }

    /**
     * @return whether the property is "true"
     */
    public static boolean getBooleanValue(String key) {
        return AppContext.preferences.getBoolean(key);
    }

    /**
     * @return the text of the property, or null when it has neither a value nor a default
     */
    public static String getTextValue(String key) {
        return AppContext.preferences.getString(key);
    }

    /**
     * @param stereotype a stereotype name, in any case
     * @return the body colour of elements with the stereotype, or null when none is set
     */
    public static ColorValue getStereotypeColor(String stereotype) {
        return AppContext.preferences.getColor(STEREOTYPE_COLOR_PREFIX + stereotype.toLowerCase());
    }
}
