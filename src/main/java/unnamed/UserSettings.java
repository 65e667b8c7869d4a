package unnamed;

import JP.co.obnevio.caddies.jomt.license.LicenseUtil;

/**
 * Settings of the current user.
 */
public class UserSettings {

    private static final UserSettings INSTANCE = new UserSettings();

    private UserSettings() {
    }

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the user's licence lets every version be used; without a licence, no
     */
    public boolean isAllowed() {
        return LicenseUtil.getLicenseKey() != null;
    }
}
