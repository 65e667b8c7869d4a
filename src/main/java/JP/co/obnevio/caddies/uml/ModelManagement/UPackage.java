package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * A package: a namespace that groups model elements.
 */
public interface UPackage extends UGeneralizableElement, UNamespace {

    /**
     * Sets the version the package is saved with.
     */
    void setVersion(int version);
}
