package JP.co.obnevio.caddies.jomt.jsystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The edition of this build: its one-letter code, its capabilities and its property table, all
 * read from the edition resource, plus the user interface strings.
 * <p>
 * Codes: J community, V viewer, T mind map, U UML, P professional, N professional partner
 * variant, B business, E enterprise, S server.
 */
public class AppEdition {

    private static final Logger logger = LoggerFactory.getLogger(AppEdition.class);

    /** Class path of the edition resource. */
    private static final String EDITION_RESOURCE = "/JP/co/obnevio/caddies/jomt/resource/JudeProp.properties";

    /** Class path of the user interface strings. */
    private static final String UI_RESOURCES = "/JP/co/obnevio/caddies/jomt/resource/AppResource.properties";

    /** Edition property table, loaded on first use or by {@link #initialize()}. */
    private static Properties properties = null;

    /** User interface strings, loaded on first use. */
    private static Properties resources = null;

    /**
     * Loads the edition resource again. Every accessor also loads it on first use, so calls made
     * before this one (canHandleSignals at start) see the same values.
     */
    public static synchronized void initialize() {
        properties = load(EDITION_RESOURCE);
        logger.debug("edition {}", properties.getProperty("edition"));
    }

    /**
     * The edition's property table: class names looked up by key, system values and the
     * edition's capability flags.
     */
    public static synchronized Properties getProperties() {
        if (properties == null) {
            initialize();
        }
        return properties;
    }

    /**
     * The user interface strings (labels, menu texts, titles, tooltips) by key; getProperty gives
     * null for a key that has no text.
     */
    public static synchronized Properties getResources() {
        if (resources == null) {
            resources = load(UI_RESOURCES);
        }
        return resources;
    }

    /**
     * @return the one-letter edition code, "" when the edition resource names none
     */
    public static String getEdition() {
        return getProperties().getProperty("edition", "").trim();
    }

    /**
     * The program's folder in the user's home folder, where the user's settings are kept. It
     * follows the current user.home value.
     */
    public static String getDataFolderPath() {
        return System.getProperty("user.home") + File.separator
                + getProperties().getProperty("edition.user_folder", ".jomt");
    }

    /**
     * The program's folder in the system temporary folder, which receives working copies of the
     * edition's settings, definition and licence files at start.
     */
    public static String getTempFolderPath() {
        return System.getProperty("java.io.tmpdir") + File.separator
                + getProperties().getProperty("edition.user_folder", ".jomt");
    }

    /** Whether the TERM signal handler is installed at start. */
    public static boolean canHandleSignals() {
        return isEnabled("edition.handle_signals");
    }

    /** Whether plugins stay off unless the plugin property turns them on. */
    public static boolean isPluginUnsupported() {
        return isEnabled("edition.plugin_unsupported");
    }

    /** Whether the user profile is loaded and started. */
    public static boolean isProfileEnabled() {
        return isEnabled("edition.profile_enabled");
    }

    /** Whether this is the restricted edition (name-only editing, no property view, ...). */
    public static boolean isRestrictedEdition() {
        return isEnabled("edition.restricted");
    }

    /** Whether this is the easy edition (fixed width of the easy merge dialog). */
    public static boolean isEasyEdition() {
        return isEnabled("edition.easy");
    }

    /** Whether every diagram can be edited with every mode, whatever the edition code. */
    public static boolean isAllEditable() {
        return isEnabled("edition.all_editable");
    }

    /** Whether the edition turns auto save off. */
    public static boolean isAutoSaveDisabled() {
        return isEnabled("edition.auto_save_disabled");
    }

    /** Whether files are chosen with the native dialog instead of the Swing file chooser. */
    public static boolean isNativeFileDialogEnabled() {
        return isEnabled("edition.native_file_dialog");
    }

    /** Whether this is the viewer edition, which shows models but does not edit them. */
    public static boolean isViewer() {
        return getEdition().equals("V");
    }

    private static Properties load(String path) {
        Properties loaded = new Properties();
        try (InputStream in = AppEdition.class.getResourceAsStream(path)) {
            if (in == null) {
                logger.error("resource {} is missing.", path);
            } else {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    loaded.load(reader);
                }
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
        return loaded;
    }

    private static boolean isEnabled(String key) {
        return Boolean.parseBoolean(getProperties().getProperty(key, "false").trim());
    }
}
