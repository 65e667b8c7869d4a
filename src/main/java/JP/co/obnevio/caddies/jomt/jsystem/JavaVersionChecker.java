/*
 * Decides at startup whether the running Java version is accepted by comparing the java.version
 * property with a fixed required version. A system property can relax the check, in which case a
 * warning is printed once. Also supplies localized warning messages for the version and for the
 * runtime vendor.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.ResourceBundle;

public class JavaVersionChecker {

    // 動作に必要なJava バージョン
    private static final String JVM_REQUIRED_VERSION = "25.0.1";

    /**
     * Keeps the console warning to at most one print per process.
     */
    private static boolean warningShown = false;

    /**
     * Java のバージョン番号をチェックし、動作可能であれば真（true）を返す。
     */
    public static boolean isJavaVersionSupported() {
        // A version that meets the requirement returns true without reading the override property.
        if (isVersionAtLeast(getJavaVersion())) {
            return true;
        }
        // An unsupported version is still accepted, with the warning, when check_jvm_version holds
        // anything other than "true" (case ignored); if the property is unset, the check applies.
        if (isVersionCheckDisabled()) {
            printVersionWarning();
            return true;
        }
        return false;
    }

    private static boolean isVersionAtLeast(String currentVersion) {
        // The major part must equal the required one exactly, so a higher major such as 26.0.0 is
        // rejected just like a lower one.
        if (Objects.equals(
                getMajorVersion(JVM_REQUIRED_VERSION),
                getMajorVersion(currentVersion)) == false) {
            // major version が一致しないなら比較しない
            return false;
        }

        String[] requiredVers = JVM_REQUIRED_VERSION.split("\\.");
        String[] currentVers
                = currentVersion.split("\\.");

        // major version は比較済みなのでインデックス 1 から
        for (int i = 1; i < requiredVers.length; i++) {
            if (currentVers.length <= i) {
                return false;
            }
            int required = Integer.parseInt(requiredVers[i]);
            int current;
            try {
                current = Integer.parseInt(currentVers[i]);
            } catch (NumberFormatException e) {
                return false;
            }
            if (required > current) {
                return false;
            } else if (required < current) {
                return true;
            } else {
                // 比較が必要なバージョン要素は引き続き存在する
            }
        }

        return true;
    }

    private static String getMajorVersion(String version) {
        // A version with no dot is its own major part, as in "25".
        if (version.contains(".") == false) {
            return version;
        }
        return version.substring(0, version.indexOf("."));
    }

    private static void printVersionWarning() {
        if (warningShown) {
            return;
        }

        System.err.println(
                "WARNING!: This Java version is not supported in Astah. "
                + "Supported Java version is " + JVM_REQUIRED_VERSION
                + " or later.\n"
                + "Note that Astah can not be used with version 22 or later.\n"
                + "Current Java version: " + getJavaVersion());
        warningShown = true;
    }

    private static boolean isVersionCheckDisabled() {
        return Boolean.parseBoolean(
                System.getProperty("check_jvm_version", "true")) == false;
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public static String getVersionWarningMessage() {
        return MessageFormat.format(
                ResourceBundle.getBundle(
                        "JP.co.obnevio.caddies.jomt.resource.AppMessageProp")
                        .getString("warning.java_version.message"),
                JVM_REQUIRED_VERSION, getJavaVersion());
    }

    public static boolean isTemurinVendor() {
        // Matches, ignoring case, a vendor string that equals one fixed name or starts with
        // another.
        String vendor = getJavaVendor().toLowerCase();
        if (vendor.equals("eclipse adoptium")
                || vendor.startsWith("temurin")) {
            return true;
        }
        return false;
    }

    public static String getJavaVendor() {
        return System.getProperty("java.vendor");
    }

    public static String getVendorWarningMessage() {
        return MessageFormat.format(
                ResourceBundle.getBundle(
                        "JP.co.obnevio.caddies.jomt.resource.AppMessageProp")
                        .getString("warning.vm_vendor.message"),
                getJavaVendor());
    }
}
