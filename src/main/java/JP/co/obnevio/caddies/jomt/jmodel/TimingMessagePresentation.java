package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A message of a timing diagram: a path from a state line of the sender (server 0) to a state line
 * of the receiver (server 1). A state line is level, so each end is anchored along its line only:
 * the end's ratio across gives the x between the start and the end of the line, and the end takes
 * the line's height.
 */
public class TimingMessagePresentation extends BinaryRelationPresentation implements ITimingMessagePresentation {

    private static final long serialVersionUID = 1L;

    /**
     * A timing message shows a message.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UMessage;
    }

    @Override
    public UMessage getMessage() {
        return (UMessage) getModel();
    }

    @Override
    public void setStereotypeVisibility(String visibility) {
        boolean shown = Boolean.parseBoolean(visibility);
        if (stereotypeVisibility == shown) {
            return;
        }
        modified();
        setChanged();
        stereotypeVisibility = shown;
    }

    @Override
    public Pnt2d getSourceEndPnt() {
        Pnt2d point = getPointOnLine(getSourcePresentation(), sourceEndX);
        return point != null ? point : super.getSourceEndPnt();
    }

    @Override
    public Pnt2d getTargetEndPnt() {
        Pnt2d point = getPointOnLine(getTargetPresentation(), targetEndX);
        return point != null ? point : super.getTargetEndPnt();
    }

    /**
     * @return the point at the ratio along the state line, or null when the end is no laid-out
     *         state line
     */
    private static Pnt2d getPointOnLine(IUPresentation end, double ratio) {
        if (!(end instanceof IStateLinePresentation)) {
            return null;
        }
        Pnt2d[] line = ((IStateLinePresentation) end).getPoints();
        if (line.length < 2) {
            return null;
        }
        double across = Math.max(0, Math.min(1, ratio));
        return new Pnt2d(line[0].x + (line[1].x - line[0].x) * across, line[0].y);
    }

    @Override
    public boolean getParameterVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.PARAMETER_VISIBILITY);
    }

    @Override
    public boolean getParameterTypeVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.PARAMETER_TYPE_VISIBILITY);
    }

    @Override
    public boolean getParameterDirectionKindVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.PARAMETER_DIRECTION_KIND_VISIBILITY);
    }

    @Override
    public boolean getReturnValueVariableVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.RETURN_VALUE_VARIABLE_VISIBILITY);
    }

    @Override
    public boolean getReturnValueVisibility() {
        return SequenceDiagramUtil.getMessageVisibility(this,
                SequenceDiagramUtil.RETURN_VALUE_VISIBILITY);
    }

    /**
     * A timing message also takes the message display switches.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return super.isSupportedStyleKey(key) || SequenceDiagramUtil.isMessageVisibilityKey(key);
    }
}
