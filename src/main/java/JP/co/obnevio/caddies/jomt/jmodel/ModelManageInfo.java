package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What a project file records about its model: the version of the model format it was written
 * in, and the history of the program versions that saved it.
 */
public class ModelManageInfo implements Serializable {

    private final int currentModelVersion;

    /** Entries {date, program version}, in the order they were added. */
    private final List<String[]> versionHistory = new ArrayList<>();

    public ModelManageInfo(int currentModelVersion) {
        this.currentModelVersion = currentModelVersion;
    }

    /**
     * @return the version of the model format
     */
    public int getCurrentModelVersion() {
        return currentModelVersion;
    }

    /**
     * Records that the program of the given version saved the model on the given date
     * (yyyy-MM-dd'T'HH:mm:ss, so that dates sort as text).
     */
    public void addVersionHistory(String date, String version) {
        versionHistory.add(new String[] { date, version });
    }

    /**
     * @return the history entries, each a String array {date, program version}, oldest first, in
     *         a new list
     */
    public List getSortedVersionHistory() {
        List<String[]> sorted = new ArrayList<>(versionHistory);
        sorted.sort(Comparator.comparing((String[] entry) -> entry[0]));
        return sorted;
    }
}
