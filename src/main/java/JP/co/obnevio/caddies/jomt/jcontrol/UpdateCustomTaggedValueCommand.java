package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Properties;

import unnamed.AbstractCommand;

/**
 * Updates the project's custom tagged values after the user's custom property definitions
 * changed (see {@link UpdateCustomPropertyDefCommand} for the definition file): every tagged value
 * of the project whose tag is a defined custom property and that holds no value is given the
 * definition's default value.
 */
public class UpdateCustomTaggedValueCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        Properties definitions = UpdateCustomPropertyDefCommand.readDefinitions();
        if (definitions.isEmpty()) {
            return;
        }
        for (Object entity : store.getAllEntities()) {
            if (!(entity instanceof UTaggedValue)) {
                continue;
            }
            UTaggedValue taggedValue = (UTaggedValue) entity;
            String defaultValue = definitions.getProperty(taggedValue.getTag().getName());
            if (defaultValue != null && taggedValue.getValue().getBody().isEmpty()) {
                EntityStore.markModified(taggedValue);
                taggedValue.setValue(new UUninterpreted(defaultValue));
            }
        }
    }
}
