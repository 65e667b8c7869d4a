/*
 * Subsystem built on the classifier implementation, adding an instantiable flag (false at first)
 * and a version (zero at first). Each setter calls modified() before storing its value.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * A subsystem: a classifier with the version and instantiability of a package.
 */
public class USubsystemImp extends UClassifierImp implements USubsystem {

    private boolean isInstantiable = false;

    private int version = 0;

    @Override
    public boolean isInstantiable() {
        return isInstantiable;
    }

    @Override
    public void setInstantiable(boolean isInstantiable) {
        modified();
        this.isInstantiable = isInstantiable;
    }

    @Override
    public void setVersion(int version) {
        modified();
        this.version = version;
    }
}
