package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A point of a use case where other use cases may extend it.
 */
public interface UExtensionPoint extends UModelElement {

    /**
     * @return the use case this extension point belongs to, or null
     */
    UUseCase getExtensionPointInv();

    /**
     * Sets the use case, on both ends; null detaches it.
     */
    void setExtensionPointInv(UUseCase useCase);

    /**
     * Takes the other extension point's own attributes (its name); not its use case.
     */
    void copyAttributes(UExtensionPoint other);
}
