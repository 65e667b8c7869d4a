package JP.co.obnevio.caddies.uml.profile;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named profile: the stereotype definitions (icons of stereotypes) a project uses. A profile is
 * an entity of the store it is kept with, so it is saved, read and undone with the project.
 */
public class UMLProfile extends ExObservable {

    private static final long serialVersionUID = 1L;

    private String name;

    private List stereotypeDefinitions = new ArrayList();

    /**
     * @param name the name the profile is found by
     */
    public UMLProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds the definition to the profile, once.
     */
    public void addStereotypeDefinition(StereotypeDefinition definition) {
        if (stereotypeDefinitions.contains(definition)) {
            return;
        }
        EntityStore.markModified(this);
        stereotypeDefinitions.add(definition);
    }

    /**
     * @return the definition whose icon ID is the given one, or null
     */
    StereotypeDefinition getStereotypeDefinition(String iconID) {
        for (Object each : stereotypeDefinitions) {
            StereotypeDefinition definition = (StereotypeDefinition) each;
            if (iconID.equals(definition.getIconID())) {
                return definition;
            }
        }
        return null;
    }

    /**
     * @return the definitions whose icon may show the presentation: those whose stereotype the
     *         presentation's model carries, in the profile's order
     */
    public List getValidCustomizedIconStereotypeDefinitions(IUPresentation presentation) {
        List valid = new ArrayList();
        for (Object each : stereotypeDefinitions) {
            StereotypeDefinition definition = (StereotypeDefinition) each;
            if (definition.isValidIcon(presentation)) {
                valid.add(definition);
            }
        }
        return valid;
    }
}
