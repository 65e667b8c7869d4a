package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Questions about transitions that their presentations show.
 */
public class JModelUtil {

    /** Tag of the weight of an activity edge. */
    public static final String WEIGHT_TAG = "jude.uml.activityedge.weight";

    private JModelUtil() {
    }

    /**
     * @return the "jude.uml.activityedge.weight" tagged value of the transition, or null
     */
    public static UTaggedValue getWeightTaggedValue(UTransition transition) {
        return transition.getTaggedValue(WEIGHT_TAG);
    }

    /**
     * @return true when the transition's name, trimmed, is written in brackets ("[...]")
     */
    public static boolean hasBracketedName(UTransition transition) {
        String name = transition.getNameString().trim();
        return name.startsWith("[") && name.endsWith("]");
    }
}
