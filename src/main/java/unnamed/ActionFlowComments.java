package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The comments of the action flows of a process model: a flow of a process diagram that joins an
 * operation action may be annotated by a comment, shown as a note. The flow's joint with such an
 * action is a client dependency of the flow on the action, tagged
 * "jude.atlie.joint_property_expression" with the expression of the joint.
 */
public class ActionFlowComments {

    private static final Logger logger = LoggerFactory.getLogger(ActionFlowComments.class);

    /** Tag of the dependency of a flow on the action it joins; its value is the expression. */
    private static final String JOINT_PROPERTY_TAG = "jude.atlie.joint_property_expression";

    private ActionFlowComments() {
    }

    /**
     * @return the first comment that annotates the flow, or null when none does
     */
    public static UComment getComment(UTransition flow) {
        for (Object each : flow.getAnnotatedElementInv()) {
            if (each instanceof UComment) {
                return (UComment) each;
            }
        }
        return null;
    }

    /**
     * Links the flow to the action it joins: a dependency of the flow on the action tagged with
     * the joint's expression (empty until one is set), made when the flow has none on that
     * action. The flow's dependencies keep the order they are made in.
     *
     * @param flow a flow from or to the action
     * @param action an action that calls an operation
     * @param withComment true to give the flow its comment too, when no comment annotates it
     */
    public static void relink(UTransition flow, UActionState action, boolean withComment) {
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        if (findJoint(flow, action) == null) {
            SimpleDependency joint = new SimpleDependency(store);
            joint.createDependency(flow, action);
            joint.setTaggedValue(JOINT_PROPERTY_TAG, "");
        }
        if (withComment && getComment(flow) == null) {
            SimpleComment comment = new SimpleComment(store);
            comment.createComment(null);
            comment.addAnnotatedElement(flow);
        }
    }

    /**
     * Shows the flow's comment as a note on the diagram of the action's presentation, beside the
     * action, anchored to the flow's presentation there. Nothing is made when the flow has no
     * comment or its comment already has a note on that diagram.
     *
     * @param flow a flow with its comment (see {@link #relink(UTransition, UActionState, boolean)})
     * @param actionPresentation a presentation of an action the flow joins
     */
    public static void linkPresentation(UTransition flow,
            IActionStatePresentation actionPresentation) {
        UComment comment = getComment(flow);
        UDiagram diagram = actionPresentation.getDiagram();
        if (comment == null || diagram == null) {
            return;
        }
        for (Object each : comment.getPresentations()) {
            if (((IUPresentation) each).getDiagram() == diagram) {
                return;
            }
        }
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, diagram);
        try {
            INotePresentation note = new NotePresentation();
            store.add(note);
            simpleDiagram.addPresentation(note, comment);
            note.setDefaultColor();
            note.resize();
            note.setLocation(new Pnt2d(actionPresentation.getMaxX(),
                    actionPresentation.getMinY()));

            IUPresentation flowPresentation = findFlowPresentation(flow, actionPresentation);
            if (flowPresentation == null) {
                return;
            }
            INoteAnchorPresentation anchor = new NoteAnchorPresentation();
            anchor.setAnnotatedElement(flow);
            store.add(anchor);
            anchor.setSourcePresentation(note);
            anchor.setTargetPresentation(flowPresentation);
            anchor.setDefaultColor();
            simpleDiagram.addPresentation(anchor, null);
        } catch (IllegalModelTypeException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * @return the flow's dependency on the action that carries a joint expression, or null
     */
    private static UDependency findJoint(UTransition flow, UActionState action) {
        for (Object each : flow.getClientDependencys()) {
            UDependency dependency = (UDependency) each;
            if (dependency.getTaggedValue(JOINT_PROPERTY_TAG) != null
                    && dependency.getSupplier().contains(action)) {
                return dependency;
            }
        }
        return null;
    }

    /**
     * @return the presentation of the flow attached to the action's presentation, or null
     */
    private static IUPresentation findFlowPresentation(UTransition flow,
            IUPresentation actionPresentation) {
        for (Object each : actionPresentation.getClients()) {
            IUPresentation client = (IUPresentation) each;
            if (client.getModel() == flow) {
                return client;
            }
        }
        return null;
    }
}
