package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElement;
import JP.co.obnevio.caddies.jomt.jsystem.VersionInfo;
import unnamed.UserSettings;

/**
 * Stand-in for the version list of the maker's update service, which is not had here: it lists
 * the one version this machine knows, the installed build (see {@link VersionInfo}).
 */
public class ElementUtil {

    private ElementUtil() {
    }

    /**
     * The versions the version panel shows.
     *
     * @param timeout milliseconds the update service may take; nothing is asked of it here
     * @param checkLicence whether each version tells if the user's licence covers it
     * @return the installed version: its name, no date (the version resource has none), and
     *         whether the licence covers it (never when checkLicence is false)
     */
    public static List findElements(int timeout, boolean checkLicence) {
        List elements = new ArrayList();
        String version = VersionInfo.getVersion();
        if (!version.isEmpty()) {
            boolean usable = checkLicence && UserSettings.getInstance().isAllowed();
            elements.add(new ModelElement(version, "", usable));
        }
        return elements;
    }
}
