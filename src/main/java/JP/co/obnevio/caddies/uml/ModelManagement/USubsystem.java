package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * A subsystem: a package that is also a classifier, with operations of its own.
 */
public interface USubsystem extends UClassifier, UPackage {

    /**
     * @return whether the subsystem can have instances
     */
    boolean isInstantiable();

    void setInstantiable(boolean isInstantiable);
}
