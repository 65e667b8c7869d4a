/*
 * Tests JavaVersionChecker.isJavaVersionSupported by overwriting the java.version system property
 * and the check_jvm_version switch. Both are restored after each test.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JavaVersionCheckerTest {

    /**
     * The real version is read when the test instance is created, so restore can put it back.
     */
    private final String version = System.getProperty("java.version");

    @AfterEach
    void restore() {
        System.setProperty("java.version", version);
        // check_jvm_version is cleared rather than restored, so a value set by one test does not
        // reach the next.
        System.clearProperty("check_jvm_version");
    }

    @Test
    void acceptsOnlyTheRequiredMajorAtOrAboveTheRequiredUpdate() {
        System.setProperty("java.version", "25.0.1");
        assertTrue(JavaVersionChecker.isJavaVersionSupported());
        System.setProperty("java.version", "25.0.3");
        assertTrue(JavaVersionChecker.isJavaVersionSupported());
        // Update 0 is rejected, while updates 1 and 3 of the same major pass.
        System.setProperty("java.version", "25.0.0");
        assertFalse(JavaVersionChecker.isJavaVersionSupported());
        // A later major is rejected too, not only an earlier one.
        System.setProperty("java.version", "26.0.0");
        assertFalse(JavaVersionChecker.isJavaVersionSupported());
        // A version with no update part is rejected.
        System.setProperty("java.version", "25");
        assertFalse(JavaVersionChecker.isJavaVersionSupported());
    }

    @Test
    void aDisabledCheckLetsAnyVersionPassAfterAWarning() {
        System.setProperty("java.version", "17.0.9");
        System.setProperty("check_jvm_version", "no");
        PrintStream err = System.err;
        ByteArrayOutputStream warning = new ByteArrayOutputStream();
        // System.err is swapped for a buffer to capture the warning and restored in finally, even
        // if the assertion fails.
        System.setErr(new PrintStream(warning));
        try {
            assertTrue(JavaVersionChecker.isJavaVersionSupported());
        } finally {
            System.setErr(err);
        }
        // The warning must name the running version.
        assertTrue(warning.toString().contains("17.0.9"));
    }
}
