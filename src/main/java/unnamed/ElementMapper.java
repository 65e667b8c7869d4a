package unnamed;

/**
 * Maps model-side elements to the API elements that wrap them.
 */
public class ElementMapper {

    private static final ElementMapper INSTANCE = new ElementMapper();

    private ElementMapper() {
    }

    public static ElementMapper getInstance() {
        return INSTANCE;
    }
}
