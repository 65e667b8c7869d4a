/*
 * Tests that ProjectSettings values survive a save and that keys never set get their defaults.
 * user.home is pointed at a fresh temporary directory before each test and put back after it.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectSettingsTest {

    /**
     * Read once per test instance, before useTempHome changes it.
     */
    private final String home = System.getProperty("user.home");

    @TempDir
    Path userHome;

    @BeforeEach
    void useTempHome() {
        System.setProperty("user.home", userHome.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", home);
    }

    @Test
    void savedValuesAreReadBackByANewInstance() {
        ProjectSettings settings = new ProjectSettings();
        settings.setBoolean("basic.first_run_flag", false);
        settings.setInt("diagram.editor.knob_size", 9);
        settings.setString("image.path", "/tmp/images");
        // Values are expected to reach a new instance only after save.
        settings.save();

        // A second instance must read back what the first one saved, including false for a flag
        // whose default is true.
        ProjectSettings loaded = new ProjectSettings();
        assertFalse(loaded.getBoolean("basic.first_run_flag"));
        assertEquals(9, loaded.getIntWithDefault("diagram.editor.knob_size"));
        assertEquals("/tmp/images", loaded.getString("image.path"));
    }

    @Test
    void aKeyTheUserNeverSetTakesItsDefault() {
        ProjectSettings settings = new ProjectSettings();
        // An unset key has no stored value, yet getIntWithDefault gives 6 for it and getBoolean
        // gives true for the first-run flag.
        assertNull(settings.getProperty("diagram.editor.knob_size"));
        assertEquals(6, settings.getIntWithDefault("diagram.editor.knob_size"));
        assertTrue(settings.getBoolean("basic.first_run_flag"));
    }
}
