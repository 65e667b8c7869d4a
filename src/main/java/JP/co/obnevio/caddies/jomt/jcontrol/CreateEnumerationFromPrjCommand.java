package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates an enumeration (a class tagged "jude.enumeration") from the project tree in the selected namespace (or the default one).
 */
public class CreateEnumerationFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     * Creates the enumeration; without a name set on the command it is named as the palette names
     * enumerations ("Enumeration0", "Enumeration1"...).
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        UClassifier created = PresentationInitializer.createEnumeration(doc, namespace, getName());
        if (getName() == null) {
            CreateClassifierCommand.setFreeName(created, "Enumeration");
        }
        return created;
    }
}
