package unnamed;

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
}
