package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the presentations of state vertices: a rectangle labelled with the vertex's name,
 * held by the presentation of the composite state (or region) that holds the vertex and, on an
 * activity diagram, by the swimlanes of the partitions that hold it.
 */
public class StateVertexPresentation extends LabelPresentation implements IStateVertexPresentation {

    private static final long serialVersionUID = 1L;

    /** The default space between the text and each side. */
    public static final double W_OFFSET = 10;

    /** The space above the name. */
    public static final double NAME_TOP_OFFSET = 5;

    /** The space below the name. */
    public static final double NAME_BOTTOM_OFFSET = 3;

    /** The space kept between a vertex and the border of the state holding it. */
    protected static final double CONTAINER_MARGIN = 10;

    /** How far a center may be from a frame line and still lie on it. */
    private static final double ON_LINE_TOLERANCE = 1;

    /**
     * @return the space between the text and each side
     */
    public double getW_OFFSET() {
        return W_OFFSET;
    }

    /**
     * @return the name of the vertex, or the label set while there is no model
     */
    @Override
    public String getLabel() {
        if (model == null) {
            return label;
        }
        String name = model.getNameString();
        return name == null ? "" : name;
    }

    /**
     * Only state vertices.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UStateVertex && super.isValidModel(element);
    }

    @Override
    public double getDefaultLabelHeight() {
        return TextSizeUtil.getStringHeight(getFont(), getLabel());
    }

    // ------------------------------------------------------------------ frame lines

    /**
     * @return the rectangle of the first server that is a rectangle (the frame or the state the
     *         vertex is attached to), or null
     */
    protected Rectangle2d getFrameRect() {
        for (Object server : servers) {
            if (server instanceof IRectPresentation) {
                return ((IRectPresentation) server).getRect();
            }
        }
        return null;
    }

    @Override
    public boolean isOnTopFrameLine() {
        Rectangle2d frame = getFrameRect();
        return frame != null && Math.abs(getCenterY() - frame.getMinY()) <= ON_LINE_TOLERANCE;
    }

    @Override
    public boolean isOnBottomFrameLine() {
        Rectangle2d frame = getFrameRect();
        return frame != null && Math.abs(getCenterY() - frame.getMaxY()) <= ON_LINE_TOLERANCE;
    }

    @Override
    public boolean isOnLeftFrameLine() {
        Rectangle2d frame = getFrameRect();
        return frame != null && Math.abs(getCenterX() - frame.getMinX()) <= ON_LINE_TOLERANCE;
    }

    @Override
    public boolean isOnRightFrameLine() {
        Rectangle2d frame = getFrameRect();
        return frame != null && Math.abs(getCenterX() - frame.getMaxX()) <= ON_LINE_TOLERANCE;
    }

    /**
     * The pins on the vertex (an action's or a subactivity's) move with it.
     */
    @Override
    public void move(Vec2d movement) {
        super.move(movement);
        for (Object client : getClients()) {
            if (client instanceof IPinPresentation) {
                ((IPinPresentation) client).move(movement);
            }
        }
    }

    // ------------------------------------------------------------------ holders

    /**
     * Grows the presentation of the state holding the vertex so that the region the vertex is
     * in holds it with a margin, then lets that state grow its own holder. An entry or exit point
     * sits on its state's border and does not grow it.
     */
    @Override
    public void resizeContainer() {
        if (!(model instanceof UStateVertex) || this instanceof IEntryPointPresentation
                || this instanceof IExitPointPresentation) {
            return;
        }
        UCompositeState holder = ((UStateVertex) model).getContainer();
        if (holder == null) {
            return;
        }
        ICompositeStatePresentation holderPresentation = RegionUtil.getPresentation(holder);
        if (holderPresentation == null || holderPresentation == this
                || holderPresentation.getDiagram() != diagram) {
            return;
        }
        Rectangle2d region = RegionUtil.getRect(holder);
        Rectangle2d needed = getRect();
        needed.setRect(needed.x - CONTAINER_MARGIN, needed.y - CONTAINER_MARGIN,
                needed.width + 2 * CONTAINER_MARGIN, needed.height + 2 * CONTAINER_MARGIN);
        if (region == null || region.contains(needed)) {
            return;
        }
        Rectangle2d outer = holderPresentation.getRect();
        double left = Math.max(0, region.getMinX() - needed.getMinX());
        double top = Math.max(0, region.getMinY() - needed.getMinY());
        double right = Math.max(0, needed.getMaxX() - region.getMaxX());
        double bottom = Math.max(0, needed.getMaxY() - region.getMaxY());
        if (left > 0 || top > 0) {
            Pnt2d corner = holderPresentation.getLocation();
            holderPresentation.setLocation(new Pnt2d(corner.x - left, corner.y - top));
        }
        holderPresentation.setSize(outer.width + left + right, outer.height + top + bottom);
        holderPresentation.resizeContainer();
    }

    /**
     * Lets the swimlanes of the partitions holding the vertex fit themselves to it.
     */
    protected void resizeSwimlane() {
        if (!(diagram instanceof UActivityDiagram) || model == null) {
            return;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
        for (boolean horizontal : new boolean[] { true, false }) {
            UPartition partition = PartitionUtil.getMyPartition(activityDiagram, model, horizontal);
            if (partition == null) {
                continue;
            }
            for (Object presentation : partition.getPresentations()) {
                if (presentation instanceof ISwimlanePresentation
                        && ((ISwimlanePresentation) presentation).getDiagram() == diagram) {
                    ((ISwimlanePresentation) presentation).resize();
                }
            }
        }
    }

    // ------------------------------------------------------------------ parts

    /**
     * @return a new list of the labels that are parts of this presentation; a plain vertex has
     *         none, the kinds with floating labels add theirs
     */
    public List getOwnedPresentations() {
        return new ArrayList();
    }

    /**
     * Adds to the list each of the presentations it does not hold yet, with the parts they own.
     */
    protected static void getPresentations(List result, List presentations) {
        for (Object presentation : presentations) {
            if (presentation == null || result.contains(presentation)) {
                continue;
            }
            result.add(presentation);
            if (presentation instanceof StateVertexPresentation) {
                getPresentations(result,
                        ((StateVertexPresentation) presentation).getOwnedPresentations());
            }
        }
    }

    /**
     * @return the element whose definition the presentation's definition note shows: its model
     */
    public UModelElement getDefinitionModel() {
        return getModel();
    }
}
