package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

/**
 * An object in an activity (an object node, a pin, a data store, ...): a state whose type is the
 * classifier, usually a classifier-in-state, of the object it holds.
 */
public interface UObjectFlowState extends USimpleState {

    /**
     * @return the type, usually a {@link UClassifierInState}, or null
     */
    UClassifier getType();

    /**
     * Sets the type, on both ends (the classifier's type inverses); null detaches it.
     */
    void setType(UClassifier type);

    /**
     * @return the parameters this object stands for, in the order they were added
     */
    List getParameters();

    void addParameter(UParameter parameter);

    void removeParameter(UParameter parameter);
}
