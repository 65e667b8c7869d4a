package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.AbstractCommand;

/**
 * Adds the language profile the argument string names ("java", "c_plus", ...) to the project: the
 * profile is kept as an entity of the project's store and becomes one of the current profiles, so
 * the project follows that language (see ClassifierUtil2.isJava).
 */
public class AddLanguageProfileCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UMLProfileManager manager = UMLProfileManager.instance();
        // The current profiles are those the project's store keeps.
        manager.ensureDefaultUMLProfile(store);
        if (manager.getProfile(argumentString) != null) {
            return;
        }
        store.add(new UMLProfile(argumentString));
        manager.ensureDefaultUMLProfile(store);
    }
}
