package JP.co.obnevio.caddies.jomt.jsystem;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ColorValue;
import unnamed.ColorValueFactory;

/**
 * The user's preferences. Values the user has set are kept in a settings file in the program's
 * folder of the user's home folder (see {@link AppEdition#getDataFolderPath()}); a key the user
 * has not set takes its value from the defaults resource.
 */
public class ProjectSettings {

    private static final Logger logger = LoggerFactory.getLogger(ProjectSettings.class);

    /** Class path of the defaults resource. */
    private static final String DEFAULTS_RESOURCE = "/JP/co/obnevio/caddies/jomt/resource/DefaultSettings.properties";

    /** Value of an int preference that has no value and no default. */
    private static final int NO_INT_VALUE = -1;

    private final Properties defaults = new Properties();

    private final Properties values = new Properties();

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    /**
     * Reads the defaults resource, then the user's settings file if there is one.
     */
    public ProjectSettings() {
        try (InputStream in = ProjectSettings.class.getResourceAsStream(DEFAULTS_RESOURCE)) {
            if (in == null) {
                logger.error("defaults resource {} is missing.", DEFAULTS_RESOURCE);
            } else {
                defaults.load(in);
            }
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
        File file = getSettingsFile();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                logger.error("error has occurred.", e);
            }
        }
    }

    /**
     * Writes the values the user has set to the settings file, creating its folder if needed.
     */
    public void save() {
        File file = getSettingsFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * @return the value the user has set, or null when the user has never set the key
     */
    public String getProperty(String key) {
        return values.getProperty(key);
    }

    /**
     * @return the default of the key from the defaults resource, or null when it has none
     */
    public String getDefaultValue(String key) {
        return defaults.getProperty(key);
    }

    /**
     * @return the value the user has set, else the default, else null
     */
    public String getString(String key) {
        String value = values.getProperty(key);
        if (value == null) {
            value = defaults.getProperty(key);
        }
        return value;
    }

    /**
     * @return true when the value (or, failing that, the default) is "true" in any case
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * @return the value as an int, else the default, else -1 (no value)
     */
    public int getIntWithDefault(String key) {
        Integer value = parseInt(values.getProperty(key));
        if (value == null) {
            value = parseInt(defaults.getProperty(key));
        }
        return value == null ? NO_INT_VALUE : value.intValue();
    }

    /**
     * @return the colour the user has set, else the default, else null; null too when the value
     *         is not a colour ("#RRGGBB" or "#RRGGBBAA")
     */
    public ColorValue getColor(String key) {
        return ColorValue.parse(getString(key));
    }

    /**
     * @return whether relation lines are drawn in centre point mode, their ends found and placed
     *         by the centres of the elements (the "diagram.editor.set_center_pnt_mode" preference)
     */
    public boolean isSetCenterPntMode() {
        return getBoolean("diagram.editor.set_center_pnt_mode");
    }

    public void setString(String key, String value) {
        String old = getString(key);
        values.setProperty(key, value);
        listeners.firePropertyChange(key, old, value);
    }

    public void setBoolean(String key, boolean value) {
        setString(key, Boolean.toString(value));
    }

    public void setInt(String key, int value) {
        setString(key, Integer.toString(value));
    }

    /**
     * Keeps the colour in its text form, "#RRGGBB" or "#RRGGBBAA" when it is not opaque.
     */
    public void setColor(String key, Color color) {
        setString(key, ColorValueFactory.getInstance().create(color).toString());
    }

    /**
     * Tells the listeners the value every key has at start (the user's value, else the
     * default), so that what was set up before the settings were read takes them on.
     */
    public void applyInitialSettings() {
        Set<String> keys = new TreeSet<>(defaults.stringPropertyNames());
        keys.addAll(values.stringPropertyNames());
        for (String key : keys) {
            listeners.firePropertyChange(key, null, getString(key));
        }
    }

    /**
     * The listener is told of every change made through a setter; the event's property name is
     * the key.
     */
    public void addListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    private static Integer parseInt(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static File getSettingsFile() {
        return new File(AppEdition.getDataFolderPath(), AppEdition.getProperties()
                .getProperty("edition.settings_file", "settings.properties"));
    }
}
