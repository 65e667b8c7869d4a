package unnamed;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Finds the elements an action of a process model stands for. An action is linked to its base
 * element (the classifier it calls or the process it runs, or the operation it calls) by a
 * dependency from the action to that element tagged "jude.atlie.base" = "true".
 */
public class ProcessModelResolver {

    /** Tag of the dependency from an action to its base element. */
    private static final String BASE_TAG = "jude.atlie.base";

    private ProcessModelResolver() {
    }

    /**
     * @param action an action of a process model
     * @return the classifier the action is based on, or null when it is based on none
     */
    public static UClassifier getReferencedClassifier(UModelElement action) {
        return (UClassifier) findBase(action, UClassifier.class);
    }

    /**
     * @param action an action of a process model
     * @return the operation the action is based on, or null when it is based on none
     */
    public static UOperation getReferencedOperation(UModelElement action) {
        return (UOperation) findBase(action, UOperation.class);
    }

    /**
     * @param classifier a classifier that a process runs
     * @return the activity graphs whose context the classifier is
     */
    public static List getActivityGraphs(UClassifier classifier) {
        List graphs = new ArrayList();
        for (Object behavior : classifier.getBehavior()) {
            if (behavior instanceof UActivityGraph) {
                graphs.add(behavior);
            }
        }
        return graphs;
    }

    /**
     * @return the first supplier of the kind among the action's base dependencies, or null
     */
    private static Object findBase(UModelElement action, Class kind) {
        for (Object dependency : action.getClientDependencys()) {
            if (!isBaseDependency((UDependency) dependency)) {
                continue;
            }
            for (Object supplier : ((UDependency) dependency).getSupplier()) {
                if (kind.isInstance(supplier)) {
                    return supplier;
                }
            }
        }
        return null;
    }

    private static boolean isBaseDependency(UDependency dependency) {
        UTaggedValue base = dependency.getTaggedValue(BASE_TAG);
        return base != null && Boolean.parseBoolean(base.getValue().getBody());
    }
}
