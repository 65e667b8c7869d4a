package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import com.change_vision.jude.api.inf.model.IRealization;

/**
 * API wrapper of a realization (a usage with the stereotype "realize").
 */
public class RealizationAdapter extends UmlElementHolder implements IRealization {

    public RealizationAdapter(UDependency element) {
        super(element);
    }
}
