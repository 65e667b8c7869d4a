/*
 * Keeps a behavioral feature's parameters as an ordered list linked in both directions. Adding
 * appends the parameter and points it at this feature; removing clears that pointer only if it
 * still points here. A repeat add or the removal of an absent parameter does nothing. Cloning
 * gives an empty parameter list.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation every behavioral feature builds on: its parameters, linked on both ends.
 */
public abstract class UBehavioralFeatureImp extends UFeatureImp implements UBehavioralFeature {

    private List parameters = new ArrayList();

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
        parameters.add(parameter);
        parameter.setBehavioralFeature(this);
    }

    @Override
    public void removeParameter(UParameter parameter) {
        if (!parameters.contains(parameter)) {
            return;
        }
        modified();
        parameters.remove(parameter);
        if (parameter.getBehavioralFeature() == this) {
            parameter.setBehavioralFeature(null);
        }
    }

    /**
     * A copy with no parameters yet.
     */
    @Override
    public Object clone() {
        UBehavioralFeatureImp copy = (UBehavioralFeatureImp) super.clone();
        // A fresh list keeps the copy's parameters apart from the original's.
        copy.parameters = new ArrayList();
        return copy;
    }
}
