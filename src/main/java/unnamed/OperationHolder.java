package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Wrapper of an operation.
 */
public class OperationHolder extends UmlElementHolder {

    public OperationHolder(UOperation operation) {
        super(operation);
    }

    /** The wrapped operation. */
    public UOperation getOperation() {
        return (UOperation) getModelElement();
    }
}
