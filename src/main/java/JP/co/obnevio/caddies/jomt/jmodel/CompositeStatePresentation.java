package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A presentation of a composite state: a rounded rectangle with its name at the top, holding
 * the presentations of its vertices. An orthogonal state is divided into its regions by dividers
 * kept as offsets from the top edge (horizontal regions) or the left edge (vertical regions).
 * While the offsets kept for one direction do not match the regions of the model, the regions
 * share the state evenly in the direction that has offsets, else from top to bottom.
 */
public class CompositeStatePresentation extends StateVertexPresentation implements ICompositeStatePresentation {

    private static final long serialVersionUID = 1L;

    /** The least extent of a region. */
    public static final double MIN_REGION_SIZE = 10;

    /** Whether the actions of the state are shown. */
    protected boolean allActionVisibility = true;

    /** The y offsets of the horizontal dividers from the top edge. */
    protected double[] horizontalRegionOffsets = new double[0];

    /** The x offsets of the vertical dividers from the left edge. */
    protected double[] verticalRegionOffsets = new double[0];

    /**
     * Only composite states.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UCompositeState && super.isValidModel(element);
    }

    @Override
    public UCompositeState getCompositeState() {
        return (UCompositeState) getModel();
    }

    @Override
    public boolean getAllActionVisibility() {
        return allActionVisibility;
    }

    @Override
    public void setAllActionVisibility(boolean visible) {
        if (allActionVisibility == visible) {
            return;
        }
        modified();
        setChanged();
        allActionVisibility = visible;
    }

    // ------------------------------------------------------------------ regions

    /**
     * @return the number of regions of the model, 0 for a state that is not orthogonal
     */
    private int getModelRegionCount() {
        if (!(model instanceof UCompositeState) || !((UCompositeState) model).isOrthogonal()) {
            return 0;
        }
        return ((UCompositeState) model).getRegions().size();
    }

    /**
     * @return the divider offsets in the direction: the kept ones while they match the regions
     *         of the model, else even ones when the regions are laid out in this direction, else
     *         none
     */
    private double[] getRegionOffsets(boolean horizontal) {
        int count = getModelRegionCount();
        if (count < 2) {
            return new double[0];
        }
        double[] kept = horizontal ? horizontalRegionOffsets : verticalRegionOffsets;
        double[] other = horizontal ? verticalRegionOffsets : horizontalRegionOffsets;
        if (kept.length == count - 1) {
            return kept.clone();
        }
        boolean thisDirection = kept.length > 0 || (other.length == 0 && horizontal);
        if (!thisDirection || other.length == count - 1) {
            return new double[0];
        }
        double extent = horizontal ? height : width;
        double[] even = new double[count - 1];
        for (int i = 0; i < even.length; i++) {
            even[i] = extent * (i + 1) / count;
        }
        return even;
    }

    @Override
    public double[] getHorizontalRegionOffsets() {
        return getRegionOffsets(true);
    }

    @Override
    public double[] getVerticalRegionOffsets() {
        return getRegionOffsets(false);
    }

    /**
     * Keeps the divider offsets of both directions (one of them empty).
     */
    public void setRegionOffsets(double[] horizontal, double[] vertical) {
        modified();
        setChanged();
        horizontalRegionOffsets = horizontal.clone();
        verticalRegionOffsets = vertical.clone();
        notifyObservers(null);
    }

    @Override
    public int getHorizontalRegionSize() {
        double[] offsets = getHorizontalRegionOffsets();
        return offsets.length == 0 ? 0 : offsets.length + 1;
    }

    @Override
    public int getVerticalRegionSize() {
        double[] offsets = getVerticalRegionOffsets();
        return offsets.length == 0 ? 0 : offsets.length + 1;
    }

    @Override
    public Rectangle2d getRegionBoundsRect(int index) {
        Rectangle2d rect = getRect();
        double[] horizontal = getHorizontalRegionOffsets();
        double[] vertical = getVerticalRegionOffsets();
        boolean byHorizontal = horizontal.length > 0;
        double[] offsets = byHorizontal ? horizontal : vertical;
        if (index < 0 || index > offsets.length) {
            return null;
        }
        if (offsets.length == 0) {
            return rect;
        }
        double extent = byHorizontal ? rect.height : rect.width;
        double start = index == 0 ? 0 : offsets[index - 1];
        double end = index == offsets.length ? extent : offsets[index];
        if (byHorizontal) {
            return new Rectangle2d(rect.x, rect.y + start, rect.width, end - start);
        }
        return new Rectangle2d(rect.x + start, rect.y, end - start, rect.height);
    }

    /**
     * @return the absolute bounds a divider may move between: past the divider before it (or
     *         the edge) and short of the one after it (or the far edge), by the least region size
     */
    private double[] getLineLimits(boolean horizontal, int index) {
        double[] offsets = getRegionOffsets(horizontal);
        double origin = horizontal ? getMinY() : getMinX();
        double extent = horizontal ? height : width;
        double before = index <= 0 || index > offsets.length ? 0 : offsets[index - 1];
        double after = index + 1 >= offsets.length || index < 0 ? extent : offsets[index + 1];
        return new double[] { origin + before + MIN_REGION_SIZE, origin + after - MIN_REGION_SIZE };
    }

    @Override
    public double getHorizontalRegionLineMinY(int index) {
        return getLineLimits(true, index)[0];
    }

    @Override
    public double getHorizontalRegionLineMaxY(int index) {
        return getLineLimits(true, index)[1];
    }

    @Override
    public double getVerticalRegionLineMinX(int index) {
        return getLineLimits(false, index)[0];
    }

    @Override
    public double getVerticalRegionLineMaxX(int index) {
        return getLineLimits(false, index)[1];
    }

    // ------------------------------------------------------------------ size

    /**
     * The presentations of the held vertices on this diagram move with the state.
     */
    @Override
    public void move(Vec2d movement) {
        super.move(movement);
        for (IRectPresentation held : getSubvertexPresentations()) {
            held.move(movement);
        }
    }

    /**
     * @return the presentations of the vertices drawn inside the state, on this diagram
     */
    private List<IRectPresentation> getSubvertexPresentations() {
        List<IRectPresentation> result = new ArrayList<>();
        if (!(model instanceof UCompositeState)) {
            return result;
        }
        for (Object vertex : ModelElementCollector.getSubvertices((UCompositeState) model)) {
            for (Object presentation : ((UModelElement) vertex).getPresentations()) {
                if (presentation instanceof IRectPresentation && presentation != this
                        && ((IRectPresentation) presentation).getDiagram() == diagram) {
                    result.add((IRectPresentation) presentation);
                }
            }
        }
        return result;
    }

    /**
     * @return the area the presentations of the held vertices cover on this diagram, with the
     *         margin kept inside the border, or null when none is shown; the entry and exit
     *         points sit on the border and are left out
     */
    protected Rectangle2d getSubvertexBounds() {
        Rectangle2d bounds = null;
        for (IRectPresentation presentation : getSubvertexPresentations()) {
            if (presentation instanceof IEntryPointPresentation
                    || presentation instanceof IExitPointPresentation) {
                continue;
            }
            Rectangle2d rect = presentation.getRect();
            if (bounds == null) {
                bounds = rect;
            } else {
                bounds.add(rect);
            }
        }
        if (bounds != null) {
            bounds.setRect(bounds.x - CONTAINER_MARGIN, bounds.y - CONTAINER_MARGIN,
                    bounds.width + 2 * CONTAINER_MARGIN, bounds.height + 2 * CONTAINER_MARGIN);
        }
        return bounds;
    }

    /**
     * @return whether a presentation is placed in it or a vertex it holds is shown on its diagram
     */
    @Override
    protected boolean holdsOthers() {
        return super.holdsOthers() || getSubvertexBounds() != null;
    }

    /**
     * @return the width that fits the name and reaches past the held vertices
     */
    @Override
    public double getDefaultWidth() {
        double labelWidth = Math.max(getMinWidth(), getLabelWidth() + W_OFFSET * 2);
        Rectangle2d inner = getSubvertexBounds();
        return inner == null ? labelWidth : Math.max(labelWidth, inner.getMaxX() - getMinX());
    }

    /**
     * @return the height that fits the name and reaches past the held vertices
     */
    @Override
    public double getDefaultHeight() {
        double labelHeight = Math.max(getMinHeight(),
                NAME_TOP_OFFSET + getLabelHeight() + NAME_BOTTOM_OFFSET);
        Rectangle2d inner = getSubvertexBounds();
        return inner == null ? labelHeight : Math.max(labelHeight, inner.getMaxY() - getMinY());
    }

    @Override
    public Object clone() {
        CompositeStatePresentation copy = (CompositeStatePresentation) super.clone();
        copy.horizontalRegionOffsets = horizontalRegionOffsets.clone();
        copy.verticalRegionOffsets = verticalRegionOffsets.clone();
        return copy;
    }
}
