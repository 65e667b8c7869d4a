package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;

/**
 * Subsystemを扱うためのクラスです。
 */
public class SimpleSubsystem extends SimplePackage {

    // 保持するUSubsystem
    protected USubsystem uSubsystem;

    public SimpleSubsystem() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleSubsystem(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param uSubsystem 保持するUSubsystem
     */
    public SimpleSubsystem(EntityStore entityStore, USubsystem uSubsystem) {
        super(entityStore);
        setElement(uSubsystem);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof USubsystem || element == null) {
            uSubsystem = (USubsystem) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a subsystem with the name in the owner.
     *
     * @param owner the package that owns the new subsystem, or null for none
     * @param name the name, as given (not checked)
     * @return the new subsystem
     */
    public USubsystem createSubsystem(UPackage owner, String name) {
        USubsystem subsystem = new USubsystemImp();
        entityStore.add(subsystem);
        setElement(subsystem);
        subsystem.setNameString(name);
        if (owner != null) {
            setNamespace(owner, subsystem);
        }
        return subsystem;
    }
}
