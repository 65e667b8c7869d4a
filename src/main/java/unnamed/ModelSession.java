package unnamed;

/**
 * State kept for the model open in this session.
 */
public class ModelSession {

    private static final ModelSession INSTANCE = new ModelSession();

    private ModelSession() {
    }

    public static ModelSession getInstance() {
        return INSTANCE;
    }
}
