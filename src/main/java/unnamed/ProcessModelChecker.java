package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Tells the kinds of elements of a process model apart. The two diagram kinds of a process model
 * are marked like the program's other diagram kinds, by a tagged value named after the kind with
 * the value "true": "jude.atlie.process_diagram" on an activity diagram and
 * "jude.atlie.activity_class_diagram" on a class diagram (the same names the clipboard carries as
 * the copied diagram's type).
 */
public class ProcessModelChecker {

    /** Tag of a process diagram. */
    private static final String PROCESS_DIAGRAM_TAG = "jude.atlie.process_diagram";

    /** Tag of an activity class diagram. */
    private static final String ACTIVITY_CLASS_DIAGRAM_TAG = "jude.atlie.activity_class_diagram";

    private ProcessModelChecker() {
    }

    /**
     * @param element a model element
     * @return true for an action that calls an operation: an action state based on an operation
     *         (see {@link ProcessModelResolver#getReferencedOperation(UModelElement)})
     */
    public static boolean isOperationAction(UModelElement element) {
        return element instanceof UActionState
                && ProcessModelResolver.getReferencedOperation(element) != null;
    }

    /**
     * @param element a model element
     * @return true for a subprocess: an action state based on a classifier that is a process,
     *         one with activity graphs of its own
     */
    public static boolean isSubProcess(UModelElement element) {
        UClassifier base = getBaseClassifier(element);
        return base != null && !ProcessModelResolver.getActivityGraphs(base).isEmpty();
    }

    /**
     * @param element a model element
     * @return true for an action based on a classifier that is not a process (one without
     *         activity graphs)
     */
    public static boolean isClassifierAction(UModelElement element) {
        UClassifier base = getBaseClassifier(element);
        return base != null && ProcessModelResolver.getActivityGraphs(base).isEmpty();
    }

    /**
     * @param element a model element
     * @return true for an action flow: a transition from or to an action that calls an operation
     */
    public static boolean isActionFlow(UModelElement element) {
        if (!(element instanceof UTransition)) {
            return false;
        }
        UTransition transition = (UTransition) element;
        return isOperationAction(transition.getSource()) || isOperationAction(transition.getTarget());
    }

    /**
     * @param diagram a diagram
     * @return true for an activity diagram tagged as a process diagram
     */
    public static boolean isProcessDiagram(UDiagram diagram) {
        return diagram instanceof UActivityDiagram && isTagTrue(diagram, PROCESS_DIAGRAM_TAG);
    }

    /**
     * @param diagram a diagram
     * @return true for a class diagram tagged as an activity class diagram
     */
    public static boolean isActivityClassDiagram(UDiagram diagram) {
        return diagram != null && "Class Diagram".equals(diagram.getDiagramType())
                && isTagTrue(diagram, ACTIVITY_CLASS_DIAGRAM_TAG);
    }

    private static UClassifier getBaseClassifier(UModelElement element) {
        if (!(element instanceof UActionState)) {
            return null;
        }
        return ProcessModelResolver.getReferencedClassifier(element);
    }

    private static boolean isTagTrue(UModelElement element, String tag) {
        UTaggedValue taggedValue = element.getTaggedValue(tag);
        return taggedValue != null && Boolean.parseBoolean(taggedValue.getValue().getBody());
    }
}
