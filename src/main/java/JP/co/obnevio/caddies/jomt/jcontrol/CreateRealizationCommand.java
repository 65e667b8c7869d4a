package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

/**
 * Creates a realization (a usage with the stereotype "realize") of an interface by a classifier.
 * As for a usage, the command's source is the interface (the supplier) and its target the
 * realizing classifier (the client).
 */
public class CreateRealizationCommand extends CreateUsageCommand {

    /**
     * @return a realization between the two classifiers, in either direction, or null
     */
    public UUsage findExistingRealization(UClassifier source, UClassifier target) {
        return findExisting(source, target);
    }

    @Override
    protected boolean isOfKind(UUsage usage) {
        return StereotypeUtil.isRealization(usage);
    }

    @Override
    protected UUsage createUsage(SimpleUsage simple, UModelElement client, UModelElement supplier) {
        return simple.createRealization(client, supplier);
    }
}
