/*
 * Shows or hides ids for two unrelated presentation kinds with one flag command. The command is
 * typed on the common presentation interface, and getTargets filters the superclass's list down to
 * subactivity-state and object-flow-state presentations. getFlag and setFlag then branch on the
 * kind and call the matching id visibility accessor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows or hides the ids of the selected process boxes, data stores and external entities of a
 * data flow diagram (see {@link SetPresentationFlagCommand}).
 */
public class SetIdVisibilityForDFDCommand extends SetPresentationFlagCommand<IJomtPresentation> {

    public SetIdVisibilityForDFDCommand() {
        super(IJomtPresentation.class);
    }

    /**
     * This filters the list instead of overriding isTarget, so every item passed on is one of the
     * two kinds that the casts below expect.
     */
    @Override
    protected List<IJomtPresentation> getTargets() {
        List<IJomtPresentation> targets = new ArrayList<>();
        for (IJomtPresentation presentation : super.getTargets()) {
            if (presentation instanceof ISubactivityStatePresentation
                    || presentation instanceof IObjectFlowStatePresentation) {
                targets.add(presentation);
            }
        }
        return targets;
    }

    @Override
    protected boolean getFlag(IJomtPresentation presentation) {
        if (presentation instanceof ISubactivityStatePresentation) {
            return ((ISubactivityStatePresentation) presentation).getIdVisibility();
        }
        // Any presentation that is not a subactivity state is taken to be an object flow state;
        // the filter in getTargets is what keeps this cast from failing.
        return ((IObjectFlowStatePresentation) presentation).getIdVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IJomtPresentation presentation, boolean flag) {
        if (presentation instanceof ISubactivityStatePresentation) {
            ((ISubactivityStatePresentation) presentation).setIdVisibility(flag);
        } else {
            ((IObjectFlowStatePresentation) presentation).setIdVisibility(flag);
        }
    }
}
