package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * Keeps the profiles of the current project by name ({@link #DEFAULT_PROFILE_NAME} is the default
 * one) and finds stereotype definitions by icon ID. The profiles live in the project's store as
 * entities, so they are saved and read with it. One instance serves the program.
 */
public class UMLProfileManager {

    /** The name of the default profile every project has. */
    public static final String DEFAULT_PROFILE_NAME = "jude.profiles";

    private static final UMLProfileManager INSTANCE = new UMLProfileManager();

    /** The current profiles by name. */
    private final Map<String, UMLProfile> profiles = new LinkedHashMap<>();

    private UMLProfileManager() {
    }

    public static UMLProfileManager instance() {
        return INSTANCE;
    }

    /**
     * @return the current profile of the name, or null
     */
    public UMLProfile getProfile(String name) {
        return profiles.get(name);
    }

    /**
     * Takes the profiles kept in the store as the current ones, and adds the default profile to
     * the store when it has none. Call it inside a transaction of the store.
     */
    public void ensureDefaultUMLProfile(EntityStore store) {
        profiles.clear();
        for (Iterator<StateEditable> i = store.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UMLProfile) {
                UMLProfile profile = (UMLProfile) entity;
                profiles.put(profile.getName(), profile);
            }
        }
        if (!profiles.containsKey(DEFAULT_PROFILE_NAME)) {
            UMLProfile profile = new UMLProfile(DEFAULT_PROFILE_NAME);
            store.add(profile);
            profiles.put(DEFAULT_PROFILE_NAME, profile);
        }
    }

    /**
     * Keeps the current profiles with the store: each is put in it, in place of a profile of the
     * same name the store held. Call it inside a transaction of the store.
     */
    public void store(EntityStore store) {
        for (Iterator<StateEditable> i = store.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            if (entity instanceof UMLProfile) {
                UMLProfile profile = (UMLProfile) entity;
                if (profiles.containsKey(profile.getName())
                        && profiles.get(profile.getName()) != profile) {
                    store.removeEntity(profile);
                }
            }
        }
        for (UMLProfile profile : profiles.values()) {
            store.add(profile);
        }
    }

    /**
     * @return the definition of the icon ID in the current profiles, or null (also for a null ID)
     */
    public StereotypeDefinition getStereotypeDefinition(String iconID) {
        if (iconID == null) {
            return null;
        }
        for (UMLProfile profile : profiles.values()) {
            StereotypeDefinition definition = profile.getStereotypeDefinition(iconID);
            if (definition != null) {
                return definition;
            }
        }
        return null;
    }
}
