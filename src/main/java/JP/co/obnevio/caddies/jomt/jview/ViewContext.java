package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import java.util.ArrayList;
import java.util.List;

/**
 * What a view draws besides its model: the root view element of the diagram, and the figures the
 * modes lay over it while the user works (drag bounds, rubber bands, drop targets).
 */
public class ViewContext {

    /** The figures drawn over the diagram, in the order they were added. */
    private final List<Object> figures = new ArrayList<Object>();

    /** The state bits of the context (1073741824: it is being let go). */
    private int state;

    /** The root view element of the diagram shown, or null before one is set. */
    private DiagramViewElement diagramViewElement;

    /**
     * Adds a figure to be drawn over the diagram, once.
     */
    public void addFigure(Object figure) {
        if (!figures.contains(figure)) {
            figures.add(figure);
        }
    }

    /**
     * Stops drawing a figure over the diagram.
     */
    public void removeFigure(Object figure) {
        figures.remove(figure);
    }

    /**
     * Stops drawing every figure over the diagram.
     */
    public void clearFigures() {
        figures.clear();
    }

    /**
     * @return a new list of the figures drawn over the diagram, in the order they were added
     */
    public List<Object> getFigures() {
        return new ArrayList<Object>(figures);
    }

    /**
     * @return the root view element of the diagram shown, or null before one is set
     */
    public DiagramViewElement getDiagramViewElement() {
        return diagramViewElement;
    }

    public void setDiagramViewElement(DiagramViewElement diagramViewElement) {
        this.diagramViewElement = diagramViewElement;
    }

    /**
     * @param mask state bits
     * @return true when the context has one of the bits
     */
    public boolean hasState(int mask) {
        return (state & mask) != 0;
    }

    /**
     * Gives the context the state bits, or takes them away.
     */
    public void setState(int mask, boolean on) {
        state = on ? state | mask : state & ~mask;
    }

    /**
     * @return true when the context shows a diagram that takes input
     */
    public boolean isActive() {
        return diagramViewElement != null && diagramViewElement.isEnabled();
    }
}
