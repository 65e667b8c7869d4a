package JP.co.obnevio.caddies.golf.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entry points of one store: named root entities (e.g. the project's root model under
 * "ProjectModel"), and the store they belong to, from which every entity can be reached.
 */
public class EntityRoot {

    private final EntityStore store;

    private final Map<String, Object> roots = new LinkedHashMap<>();

    public EntityRoot(EntityStore store) {
        this.store = store;
    }

    /**
     * @return the store whose root this is
     */
    public EntityStore getStore() {
        return store;
    }

    /**
     * @return the root entity registered under the name, or null
     */
    public Object getRoot(String name) {
        return roots.get(name);
    }

    /**
     * Registers the entity as the root of the given name, replacing the former one; null removes
     * the name.
     */
    public void setRoot(String name, Object root) {
        if (root == null) {
            roots.remove(name);
        } else {
            roots.put(name, root);
        }
    }

    /**
     * @return the root entities by name, in the order they were registered
     */
    public Map<String, Object> getRoots() {
        return Collections.unmodifiableMap(roots);
    }

    /**
     * Forgets every root.
     */
    public void clear() {
        roots.clear();
    }
}
