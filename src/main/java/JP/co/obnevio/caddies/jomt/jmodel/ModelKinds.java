package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

/**
 * Tests of the kind of a model element that depend on more than its type.
 */
public class ModelKinds {

    /** Tag that marks a mind map as a traceability (requirement) map. */
    private static final String TRACEABILITY_MAP_TAG = "jude.traceability_map";

    /**
     * @return whether the diagram is a traceability map: a mind map marked by its
     *         "jude.traceability_map" tagged value
     */
    public static boolean isRequirementMap(UDiagram diagram) {
        UTaggedValue tag = diagram == null ? null : diagram.getTaggedValue(TRACEABILITY_MAP_TAG);
        return tag != null && tag.getValue() != null
                && Boolean.parseBoolean(tag.getValue().getBody());
    }

    /**
     * @return whether the element is an object flow state typed by a classifier in state that
     *         names its classifier
     */
    public static boolean hasClassifierInStateType(UModelElement element) {
        UClassifierInState type = getClassifierInState(element);
        return type != null && type.getType() != null;
    }

    /**
     * @return whether the element is an object flow state in given states: typed by a classifier
     *         in state that lists at least one state
     */
    public static boolean isInStateObjectFlow(UModelElement element) {
        UClassifierInState type = getClassifierInState(element);
        return type != null && !type.getInStates().isEmpty();
    }

    private static UClassifierInState getClassifierInState(UModelElement element) {
        if (element instanceof UObjectFlowState
                && ((UObjectFlowState) element).getType() instanceof UClassifierInState) {
            return (UClassifierInState) ((UObjectFlowState) element).getType();
        }
        return null;
    }
}
