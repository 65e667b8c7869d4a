/*
 * Wraps a UParameter as the API's IParameter; UmlElementHolder holds the element, and this class
 * adds nothing.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;

import com.change_vision.jude.api.inf.model.IParameter;

/**
 * API wrapper of a parameter.
 */
public class ParameterAdapter extends UmlElementHolder implements IParameter {

    public ParameterAdapter(UParameter element) {
        super(element);
    }
}
