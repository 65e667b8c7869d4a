package JP.co.obnevio.caddies.jomt.jsystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Version of this build, read from the version resource.
 */
public class VersionInfo {

    private static final Logger logger = LoggerFactory.getLogger(VersionInfo.class);

    /** Class path of the version resource. */
    private static final String VERSION_RESOURCE = "/JP/co/obnevio/caddies/jomt/resource/VersionProp.properties";

    private static Properties versionProperties = null;

    /**
     * @return the version number, for example "1.0"
     */
    public static String getVersion() {
        return load().getProperty("version", "").trim();
    }

    /**
     * @return the build flavor, for example "SNAPSHOT"; "" for a release build
     */
    public static String getFlavor() {
        return load().getProperty("flavor", "").trim();
    }

    private static synchronized Properties load() {
        if (versionProperties == null) {
            Properties loaded = new Properties();
            try (InputStream in = VersionInfo.class.getResourceAsStream(VERSION_RESOURCE)) {
                if (in == null) {
                    logger.error("version resource {} is missing.", VERSION_RESOURCE);
                } else {
                    loaded.load(in);
                }
            } catch (IOException e) {
                logger.error("error has occurred.", e);
            }
            versionProperties = loaded;
        }
        return versionProperties;
    }
}
