package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.AbstractCommand;

/**
 * Removes the language profile the argument string names ("java", "c_plus", ...) from the
 * project: it is taken out of the project's store and is no longer a current profile.
 */
public class RemoveLanguageProfileCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        UMLProfileManager manager = UMLProfileManager.instance();
        // The current profiles are those the project's store keeps.
        manager.ensureDefaultUMLProfile(store);
        UMLProfile profile = manager.getProfile(argumentString);
        if (profile == null) {
            return;
        }
        store.removeEntity(profile);
        manager.ensureDefaultUMLProfile(store);
    }
}
