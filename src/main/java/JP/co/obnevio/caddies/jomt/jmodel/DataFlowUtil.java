package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * Data flow diagrams: an activity diagram drawn in a data flow notation ("DeMarco" or
 * "Gane/Sarson"). Its processes are subactivity states tagged "jude.dfd.kind.processbox" = "true";
 * its data stores, external entities and data flows are told apart by {@link ClassifierUtil2}.
 */
public class DataFlowUtil {

    /** Tag of a subactivity state that is a process of a data flow diagram. */
    public static final String PROCESS_BOX_TAG = "jude.dfd.kind.processbox";

    private DataFlowUtil() {
    }

    /**
     * @return true for an activity diagram that has a data flow notation
     */
    public static boolean isDataFlowDiagram(UDiagram diagram) {
        return diagram instanceof UActivityDiagram
                && ((UActivityDiagram) diagram).getDFDNotation() != null;
    }

    /**
     * @param element a model element, or a presentation whose model is asked about
     * @return true for a subactivity state tagged "jude.dfd.kind.processbox" = "true"
     */
    public static boolean isProcessBox(Object element) {
        Object model = element;
        if (element instanceof IUPresentation) {
            model = ((IUPresentation) element).getModel();
        }
        if (!(model instanceof USubactivityState)) {
            return false;
        }
        UTaggedValue taggedValue = ((UModelElement) model).getTaggedValue(PROCESS_BOX_TAG);
        return taggedValue != null && Boolean.parseBoolean(taggedValue.getValue().getBody());
    }

    /**
     * The classifier a data store or an external entity stands for: the type of the
     * classifier-in-state that types the presentation's object flow state.
     *
     * @return the classifier, or null when the presentation shows no such state
     */
    public static UClassifier getDFDClassifier(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        if (!(model instanceof UObjectFlowState)) {
            return null;
        }
        UClassifier type = ((UObjectFlowState) model).getType();
        if (type instanceof UClassifierInState) {
            return ((UClassifierInState) type).getType();
        }
        return null;
    }

    /**
     * Checks the name of a data flow. The same data may flow in many places, so unlike other
     * elements data flows may share a name; only two data flows with the same name between the
     * same source and target are not allowed.
     *
     * @throws UMLSemanticsException when another data flow from the same source to the same
     *         target has the flow's name
     */
    public static void ensureWellFormed(UTransition flow) {
        String name = flow.getNameString();
        if (name.isEmpty() || flow.getSource() == null) {
            return;
        }
        for (Object outgoing : flow.getSource().getOutgoings()) {
            UTransition other = (UTransition) outgoing;
            if (other != flow && other.getTarget() == flow.getTarget()
                    && name.equals(other.getNameString()) && ClassifierUtil2.isDataFlow(other)) {
                throw new UMLSemanticsException("same_name_forbidden.message");
            }
        }
    }
}
