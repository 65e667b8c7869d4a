package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates an interface (a class with the stereotype "interface") from the project tree in the selected namespace (or the default one).
 */
public class CreateInterfaceFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     * Creates the interface; without a name set on the command it is named as the palette names
     * interfaces ("Interface0", "Interface1"...).
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        UClassifier created = PresentationInitializer.createInterface(doc, namespace, getName());
        if (getName() == null) {
            CreateClassifierCommand.setFreeName(created, "Interface");
        }
        return created;
    }
}
