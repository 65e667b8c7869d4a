/*
 * Exposes a UOperation as the API's IOperation; OperationHolder keeps the element and returns it
 * typed through getOperation.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.change_vision.jude.api.inf.model.IOperation;

/**
 * API wrapper of an operation.
 */
public class OperationAdapter extends OperationHolder implements IOperation {

    public OperationAdapter(UOperation element) {
        super(element);
    }
}
