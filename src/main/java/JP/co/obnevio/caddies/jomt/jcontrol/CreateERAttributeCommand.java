package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * Adds an untyped attribute to an ER entity next to a base attribute. With the argument "pk" the
 * new attribute is a primary key.
 */
public class CreateERAttributeCommand extends CreateFeatureCommand {

    /** Whether the new attribute is a primary key. */
    private boolean primaryKey = false;

    @Override
    public void setArgumentString(String argument) {
        super.setArgumentString(argument);
        primaryKey = "pk".equals(argument);
    }

    @Override
    protected String getNameKey() {
        return "uml.attribute.label";
    }

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier owner, String name) {
        SimpleERAttribute simple = new SimpleERAttribute(store);
        UFeature attribute = simple.createERAttribute((EREntity) owner, name, null);
        simple.setPrimaryKey(primaryKey);
        return attribute;
    }
}
