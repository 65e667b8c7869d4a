package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;

/**
 * Creates a pin: an object flow state drawn as a small node on the border of the action (or
 * subactivity) state presentation that owns it. The owner presentation becomes the pin's server
 * 0, and the owner's model gets a hidden dependency on the pin's model, tagged as an owned
 * element. The pin keeps the size its mode gave it.
 */
public class CreatePinCommand extends CreateObjectFlowStateCommand {

    /** The action or subactivity state presentation the pin is put on. */
    protected ILabelPresentation ownerPresentation;

    /** Whether Shift was held when the pin was placed. */
    protected boolean shiftDown;

    public void setOwnerPresentation(ILabelPresentation ownerPresentation) {
        this.ownerPresentation = ownerPresentation;
    }

    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    /**
     * Creates the pin's object flow state, links the owner's model to it by an owned-element
     * dependency and attaches the pin presentation to the owner, drawn just above it.
     */
    @Override
    protected UObjectFlowState createObjectFlowState(SimpleObjectFlowState elementUtil) {
        UObjectFlowState pin = super.createObjectFlowState(elementUtil);
        if (ownerPresentation != null) {
            SimpleDependency dependency = new SimpleDependency(getStore());
            dependency.createDependency(ownerPresentation.getModel(), pin);
            dependency.setTaggedValue("jude.uml.owned_element", String.valueOf(true));
            presentation.addServer(ownerPresentation, 0);
            presentation.setDepth(ownerPresentation.getMinClientDepth() - 1);
        }
        return pin;
    }

    /**
     * The pin is not resized to a label: it keeps the fixed size set by its mode, and its name is
     * laid out beside it on the side of the owner it is on.
     */
    @Override
    protected void resizePresentation(IObjectFlowStatePresentation presentation) {
        presentation.setAutoResize(false);
        presentation.resize();
    }
}
