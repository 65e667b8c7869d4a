package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A classifier seen in some of its states: the type of an object flow state.
 */
public interface UClassifierInState extends UClassifier {

    /**
     * @return the classifier, or null
     */
    UClassifier getType();

    /**
     * Sets the classifier, on both ends (the classifier's type inverses); null detaches it.
     */
    void setType(UClassifier type);

    /**
     * @return the states the classifier is seen in, in the order they were added
     */
    List getInStates();

    /**
     * Adds a state, on both ends (the state's in-state inverses).
     */
    void addInState(UState state);

    void removeInState(UState state);
}
