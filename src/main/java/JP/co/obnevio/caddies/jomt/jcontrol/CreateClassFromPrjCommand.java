package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

public class CreateClassFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     * Creates the class; without a name set on the command it is named as the palette names
     * classes ("Class0", "Class1"...).
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        UClassifier created = super.createClassifier(doc, namespace);
        if (getName() == null) {
            CreateClassifierCommand.setFreeName(created, "Class");
        }
        return created;
    }
}
