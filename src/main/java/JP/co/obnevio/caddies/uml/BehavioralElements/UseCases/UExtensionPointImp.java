/*
 * Keeps the use case an extension point belongs to, mirrored in that use case's extension-point
 * list. The setter and the use case's add and remove call each other until an identity or contains
 * check stops them.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * An extension point: the use case it belongs to, kept on both ends.
 */
public class UExtensionPointImp extends UModelElementImp implements UExtensionPoint {

    private UUseCase extensionPointInv = null;

    @Override
    public UUseCase getExtensionPointInv() {
        return extensionPointInv;
    }

    @Override
    public void setExtensionPointInv(UUseCase useCase) {
        if (extensionPointInv == useCase) {
            return;
        }
        UUseCase former = extensionPointInv;
        modified();
        // Example: moving from use case A to B sets the field to B first. A's remove then drops
        // this point without calling back, and B's add lists it and calls back into a no-op.
        extensionPointInv = useCase;
        if (former != null) {
            former.removeExtensionPoint(this);
        }
        if (useCase != null) {
            useCase.addExtensionPoint(this);
        }
    }

    @Override
    public void copyAttributes(UExtensionPoint other) {
        setNameString(other.getNameString());
    }

    /**
     * A copy belonging to no use case.
     */
    @Override
    public Object clone() {
        UExtensionPointImp copy = (UExtensionPointImp) super.clone();
        copy.extensionPointInv = null;
        return copy;
    }
}
