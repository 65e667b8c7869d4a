package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * Creates a usage (a dependency with the stereotype "use") of an interface by a classifier. The
 * command's source is the interface used (the supplier) and its target the classifier that uses
 * it (the client).
 */
public class CreateUsageCommand extends CreateDependencyCommand {

    /**
     * @return a usage between the two classifiers, in either direction, or null
     */
    public UUsage findExistingUsage(UClassifier source, UClassifier target) {
        return findExisting(source, target);
    }

    /**
     * @return a usage of this kind from one of the two elements to the other, the first one's
     *         client dependencies searched first, or null
     */
    protected UUsage findExisting(UModelElement first, UModelElement second) {
        UUsage usage = findFrom(first, second);
        return usage != null ? usage : findFrom(second, first);
    }

    private UUsage findFrom(UModelElement client, UModelElement supplier) {
        for (Object dependency : client.getClientDependencys()) {
            if (dependency instanceof UUsage && isOfKind((UUsage) dependency)
                    && ((UUsage) dependency).getSupplier().contains(supplier)) {
                return (UUsage) dependency;
            }
        }
        return null;
    }

    /**
     * Creates the usage of the source (the interface, the supplier) by the target (the client).
     *
     * @throws UMLSemanticsException "invalid_realization.message" when the source is not an
     *             interface, "classifier_loop_error.message" when both ends are one element and
     *             "realization_loop_error.message" when the source already has one of this kind
     *             towards the target
     */
    @Override
    protected UDependency createDependency(EntityStore store, UModelElement source,
            UModelElement target) {
        if (!(source instanceof UClassifier) || !ClassifierUtil.isInterface((UClassifier) source)) {
            throw new UMLSemanticsException("invalid_realization.message");
        }
        if (source == target) {
            throw new UMLSemanticsException("classifier_loop_error.message");
        }
        if (findFrom(source, target) != null) {
            throw new UMLSemanticsException("realization_loop_error.message");
        }
        SimpleUsage simple = new SimpleUsage(store);
        UUsage usage = createUsage(simple, target, source);
        if (name != null) {
            simple.setName(name);
        }
        return usage;
    }

    /**
     * On a diagram the line runs from the client's presentation (the source) to the supplier's.
     */
    @Override
    protected UModelElement createModel(EntityStore store) {
        return createDependency(store, targetPresentation.getModel(),
                sourcePresentation.getModel());
    }

    /**
     * @return whether the usage is of the kind this command creates
     */
    protected boolean isOfKind(UUsage usage) {
        return StereotypeUtil.isUsage(usage);
    }

    /**
     * Creates the usage of the supplier by the client, of the kind this command creates.
     */
    protected UUsage createUsage(SimpleUsage simple, UModelElement client, UModelElement supplier) {
        return simple.createUsage(client, supplier);
    }
}
