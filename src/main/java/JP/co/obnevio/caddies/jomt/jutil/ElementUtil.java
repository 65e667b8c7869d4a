package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElement;
import unnamed.UserSettings;

/**
 * The versions the update service offers (see {@link UpdateService}), as the version panel shows them.
 */
public class ElementUtil {

    private ElementUtil() {
    }

    /**
     * The versions the version panel shows.
     *
     * @param timeout milliseconds the update service may take; reading its list file does not wait
     * @param checkLicence whether each version tells if the user's licence covers it
     * @return each version the update service lists: its name, its date, and whether the licence
     *         covers it (never when checkLicence is false)
     */
    public static List findElements(int timeout, boolean checkLicence) {
        List elements = new ArrayList();
        boolean usable = checkLicence && UserSettings.getInstance().isAllowed();
        for (String[] version : UpdateService.findVersions()) {
            elements.add(new ModelElement(version[0], version[1], usable));
        }
        return elements;
    }
}
