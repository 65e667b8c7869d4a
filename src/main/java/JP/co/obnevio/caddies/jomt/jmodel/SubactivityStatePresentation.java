package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A presentation of a subactivity state; on a data flow diagram, of a process box, which may
 * show its id and its operator (kept as "true" or "false" in the style map).
 */
public class SubactivityStatePresentation extends CompositeStatePresentation
        implements ISubactivityStatePresentation {

    private static final long serialVersionUID = 1L;

    /** The style key of whether a process box shows its id. */
    public static final String ID_VISIBILITY = "dfd.id.visibility";

    /** The style key of whether a process box shows its operator. */
    public static final String OPERATOR_VISIBILITY = "dfd.operator.visibility";

    /**
     * @return a new process box for the diagram, in front of everything on it
     */
    public static ISubactivityStatePresentation createProcessBox(UDiagram diagram) {
        ISubactivityStatePresentation presentation = new SubactivityStatePresentation();
        presentation.setDepth(DepthUtil.getMinDepth(diagram.getPresentations()) - 1);
        return presentation;
    }

    /**
     * Only subactivity states.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof USubactivityState && super.isValidModel(element);
    }

    @Override
    public boolean getIdVisibility() {
        return "true".equals(getStyleMapFromKey(ID_VISIBILITY));
    }

    @Override
    public void setIdVisibility(boolean visible) {
        StyleSupport.setValueWithSetChanged(this, ID_VISIBILITY, String.valueOf(visible));
    }

    @Override
    public boolean isOperatorVisible() {
        return "true".equals(getStyleMapFromKey(OPERATOR_VISIBILITY));
    }

    @Override
    public void setOperatorVisible(boolean visible) {
        StyleSupport.setValueWithSetChanged(this, OPERATOR_VISIBILITY, String.valueOf(visible));
    }
}
