package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The elements deleted from the model, recorded by the deleting command before they are removed
 * from the store.
 */
public class DeletionCache {

    private static final DeletionCache INSTANCE = new DeletionCache();

    /** The deleted elements, in the order they were recorded. */
    private final List<Object> elements = new ArrayList<>();

    private DeletionCache() {
    }

    /**
     * @return the program's deletion cache
     */
    public static DeletionCache getInstance() {
        return INSTANCE;
    }

    /**
     * Records elements about to be deleted.
     */
    public synchronized void add(Object[] deleted) {
        elements.addAll(Arrays.asList(deleted));
    }
}
