package unnamed;

/**
 * The reference model a new project starts from when the program is run with one given: the
 * system property {@value #PROPERTY} (e.g. {@code -Dreference_model_path=/path/model}).
 */
public class ReferenceModelOption {

    /** Name of the system property holding the path of the reference model. */
    public static final String PROPERTY = "reference_model_path";

    private ReferenceModelOption() {
    }

    /**
     * @return the path of the reference model given to the program, or "" when none was given
     */
    public static String getPath() {
        return System.getProperty(PROPERTY, "").trim();
    }
}
