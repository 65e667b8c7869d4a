package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A time unit of a timing diagram: one step of the time axis along the bottom of the frame
 * (server 0). It shows a time constraint whose name is the time value. The units of a diagram are
 * numbered by their index, from 0 at the left.
 */
public interface ITimeUnitPresentation extends IRectPresentation {

    /**
     * @return the place of the unit along the axis, 0 for the first one
     */
    int getIndex();

    void setIndex(int index);

    /**
     * @return the unit right before this one on the diagram, or null
     */
    ITimeUnitPresentation getPrevious();

    /**
     * @return the unit right after this one on the diagram, or null
     */
    ITimeUnitPresentation getNext();

    /**
     * @return whether the time value is shown
     */
    boolean isUnitVisible();

    void setUnitVisible(boolean unitVisible);
}
