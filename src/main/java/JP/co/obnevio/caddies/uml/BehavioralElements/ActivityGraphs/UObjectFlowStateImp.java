/*
 * Holds an object flow state's type, linked on both ends through the classifier's type inverses,
 * and its parameters, which are kept on this side only. Each setter or adder returns early when
 * nothing would change, so only real changes mark the state modified, and remove() unlinks the
 * type before the state goes.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

/**
 * An object flow state: its type, kept on both ends, and its parameters.
 */
public class UObjectFlowStateImp extends USimpleStateImp implements UObjectFlowState {

    private UClassifier type = null;

    private List parameters = new ArrayList();

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        if (this.type == type) {
            return;
        }
        UClassifier former = this.type;
        modified();
        this.type = type;
        if (former != null) {
            former.removeTypeInv(this);
        }
        if (type != null) {
            type.addTypeInv(this);
        }
    }

    @Override
    public List getParameters() {
        return parameters;
    }

    @Override
    public void addParameter(UParameter parameter) {
        if (parameters.contains(parameter)) {
            return;
        }
        modified();
        // No inverse is set on the parameter; only this list records the link.
        parameters.add(parameter);
    }

    @Override
    public void removeParameter(UParameter parameter) {
        if (!parameters.contains(parameter)) {
            return;
        }
        modified();
        parameters.remove(parameter);
    }

    /**
     * Also ends the typing, on both ends.
     */
    @Override
    public void remove() {
        // Dropping the type first takes this state out of its classifier's type inverses before
        // the state itself is removed.
        setType(null);
        super.remove();
    }

    /**
     * A copy with no type and no parameters.
     */
    @Override
    public Object clone() {
        UObjectFlowStateImp copy = (UObjectFlowStateImp) super.clone();
        // Cleared directly, since the copy was never registered with the classifier; the fresh
        // list keeps its parameters apart from the original's.
        copy.type = null;
        copy.parameters = new ArrayList();
        return copy;
    }
}
