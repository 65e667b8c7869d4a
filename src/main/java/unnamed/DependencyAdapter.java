/*
 * Presents a model dependency through the API's dependency interface, adding nothing beyond its
 * constructor.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;

import com.change_vision.jude.api.inf.model.IDependency;

/**
 * API wrapper of a dependency.
 */
public class DependencyAdapter extends UmlElementHolder implements IDependency {

    /**
     * The dependency goes unchanged to the element holder.
     */
    public DependencyAdapter(UDependency element) {
        super(element);
    }
}
