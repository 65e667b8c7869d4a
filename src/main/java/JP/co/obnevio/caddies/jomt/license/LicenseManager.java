package JP.co.obnevio.caddies.jomt.license;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether the program may run under a licence. The program holds no means to verify a
 * licence, so no licence is accepted: the check refuses and the start ends there.
 */
public class LicenseManager {

    private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);

    /**
     * @return whether a valid licence is held; always false, as no licence can be verified
     */
    public boolean checkLicense() {
        logger.warn("no valid licence is held.");
        return false;
    }

    /**
     * @param productCode the product the licence is for, or null
     * @param key the licence value wanted, e.g. "USER_LICENSE_NO"
     * @return the value of the held licence; null, as no licence is held
     */
    public String getLicenseValue(String productCode, String key) {
        return null;
    }
}
