package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The user's profile of use, kept in the file "profile.properties" of the program's folder in the
 * user's home folder (see {@link AppEdition#getDataFolderPath()}): how many times the program was
 * started and when last.
 */
public class UserProfile {

    private static final Logger logger = LoggerFactory.getLogger(UserProfile.class);

    private static final String PROFILE_FILE = "profile.properties";

    private static final String START_COUNT = "start_count";

    private static final String LAST_START = "last_start";

    private static final UserProfile INSTANCE = new UserProfile();

    private final Properties values = new Properties();

    private UserProfile() {
    }

    /**
     * @return the program's user profile
     */
    public static UserProfile getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the profile file; without one the profile stays empty.
     */
    public synchronized void load() {
        values.clear();
        File file = getFile();
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            logger.warn("profile {} could not be read: {}", file, e.getMessage());
        }
    }

    /**
     * Records this start, one more start at the current time, and writes the profile file.
     */
    public synchronized void start() {
        int count = 0;
        try {
            count = Integer.parseInt(values.getProperty(START_COUNT, "0").trim());
        } catch (NumberFormatException e) {
            logger.debug("start count {} is not a number", values.getProperty(START_COUNT));
        }
        values.setProperty(START_COUNT, Integer.toString(count + 1));
        values.setProperty(LAST_START, Long.toString(System.currentTimeMillis()));
        File file = getFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            logger.warn("profile {} could not be written: {}", file, e.getMessage());
        }
    }

    private static File getFile() {
        return new File(AppEdition.getDataFolderPath(), PROFILE_FILE);
    }
}
