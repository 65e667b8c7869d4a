/*
 * Gives a model port the API's IPort type by handing it to the inherited element holder.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.change_vision.jude.api.inf.model.IPort;

/**
 * API wrapper of a port.
 */
public class PortAdapter extends UmlElementHolder implements IPort {

    public PortAdapter(UPort element) {
        super(element);
    }
}
