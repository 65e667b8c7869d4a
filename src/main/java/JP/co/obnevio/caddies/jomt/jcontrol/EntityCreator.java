package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.PhysicalNameUtil;

/**
 * Makes a class from an ER entity, named after the entity's logical name or its physical name.
 */
public class EntityCreator extends ElementCreatorBase {

    private final boolean logicalNameUsed;

    /**
     * @param logicalNameUsed true to name the class after the entity's logical name, false after
     *        its physical name (the logical one when it has none)
     */
    public EntityCreator(EntityStore entityStore, UNamespace namespace,
            boolean logicalNameUsed) {
        super(entityStore, namespace);
        this.logicalNameUsed = logicalNameUsed;
    }

    @Override
    protected String getName(UClassifier source) {
        if (!logicalNameUsed) {
            String physicalName = PhysicalNameUtil.getPhysicalName(source, "");
            if (!physicalName.equals("")) {
                return physicalName;
            }
        }
        return source.getNameString();
    }
}
