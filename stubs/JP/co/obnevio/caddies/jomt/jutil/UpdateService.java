/*
 * Stand-in for the maker's update service, which is not had here: it reads the list of versions
 * from a file of this machine named by the preference check_latest.version_list.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * The versions the update service offers, each a name and its date.
 */
public class UpdateService {

    private static final Logger logger = LoggerFactory.getLogger(UpdateService.class);

    private UpdateService() {
    }

    /**
     * Reads the list file: one version a line, its name and date parted by a comma; blank lines
     * and lines starting with "#" are skipped, a line without a comma is a version without a date.
     *
     * @return the versions in the file's order, each {name, date}; none when no file is named or
     *         it cannot be read
     */
    public static List<String[]> findVersions() {
        List<String[]> versions = new ArrayList<String[]>();
        String path = AppContext.preferences.getString("check_latest.version_list");
        if (path == null || path.isEmpty()) {
            logger.info("no version list is named (check_latest.version_list)");
            return versions;
        }
        try {
            for (String line : Files.readAllLines(Path.of(path), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int comma = line.indexOf(',');
                versions.add(comma < 0 ? new String[] { line, "" } : new String[] {
                        line.substring(0, comma).trim(), line.substring(comma + 1).trim() });
            }
        } catch (IOException e) {
            logger.warn("the version list {} cannot be read: {}", path, e.toString());
        }
        return versions;
    }
}
