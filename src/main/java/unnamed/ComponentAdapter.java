/*
 * Presents a model classifier through the API's component interface, adding nothing beyond its
 * constructor.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.change_vision.jude.api.inf.model.IComponent;

/**
 * API wrapper of a component.
 */
public class ComponentAdapter extends ClassAdapter implements IComponent {

    /**
     * The classifier goes unchanged to the class wrapper.
     */
    public ComponentAdapter(UClassifier element) {
        super(element);
    }
}
