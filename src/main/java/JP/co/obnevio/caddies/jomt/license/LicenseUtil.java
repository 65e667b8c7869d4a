package JP.co.obnevio.caddies.jomt.license;

import unnamed.LicenseEntry;

/**
 * The parts of the held licence (see {@link LicenseManager}). No licence is held, so there is
 * none to give.
 */
public class LicenseUtil {

    private LicenseUtil() {
    }

    /**
     * @return the key of the held licence; null, as no licence is held
     */
    public static LicenseEntry getLicenseKey() {
        return null;
    }

    /**
     * @return the owner and product information of the held licence; null, as no licence is held
     */
    public static LicenseEntry getLicenseInfo() {
        return null;
    }
}
