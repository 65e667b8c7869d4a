package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A time unit of a timing diagram: one step of the time axis along the bottom of the frame
 * (server 0), a rectangle as wide as the step. It shows a time constraint whose name is the time
 * value. Its index is its place along the axis; the neighbours are found by index among the
 * diagram's units. The state lines and duration constraints that use the unit are its clients and
 * follow it.
 */
public class TimeUnitPresentation extends RectPresentation implements ITimeUnitPresentation {

    private static final long serialVersionUID = 1L;

    /** The width of a new unit: the length of one step. */
    public static final double DEFAULT_WIDTH = 40;

    /** The height of a unit. */
    public static final double DEFAULT_HEIGHT = 10;

    protected int index = 0;

    /** Whether the time value is shown. */
    protected boolean unitVisible = true;

    public TimeUnitPresentation() {
        width = DEFAULT_WIDTH;
        height = DEFAULT_HEIGHT;
    }

    /**
     * A time unit shows a (time) constraint.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UConstraint;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        if (this.index == index) {
            return;
        }
        modified();
        setChanged();
        this.index = index;
    }

    @Override
    public ITimeUnitPresentation getPrevious() {
        return findByIndex(index - 1);
    }

    @Override
    public ITimeUnitPresentation getNext() {
        return findByIndex(index + 1);
    }

    private ITimeUnitPresentation findByIndex(int wanted) {
        if (!(diagram instanceof UTimingDiagram) || wanted < 0) {
            return null;
        }
        for (Object unit : ((UTimingDiagram) diagram).getTimeUnitPresentations()) {
            if (((ITimeUnitPresentation) unit).getIndex() == wanted && unit != this) {
                return (ITimeUnitPresentation) unit;
            }
        }
        return null;
    }

    @Override
    public boolean isUnitVisible() {
        return unitVisible;
    }

    @Override
    public void setUnitVisible(boolean unitVisible) {
        if (this.unitVisible == unitVisible) {
            return;
        }
        modified();
        setChanged();
        this.unitVisible = unitVisible;
    }
}
