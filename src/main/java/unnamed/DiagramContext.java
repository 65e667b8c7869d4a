package unnamed;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * A node of a diagram canvas: it shows one part of one presentation (the holder says which) in
 * a rectangle of the diagram, inside a parent node, on a layer, with its kind and flag bits.
 */
public class DiagramContext {

    /** The node that contains this one, or null for a top node. */
    private DiagramContext parent;

    private final List<DiagramContext> children = new ArrayList<>();

    /** What the node shows, usually a PresentationHolder. */
    private Object presentationHolder;

    /** The view element (container, button, ...) the node belongs to, or null. */
    private Object viewElement;

    private int type;

    private int flags;

    private int layer;

    private boolean selected;

    private boolean editable;

    private boolean visible = true;

    private boolean active;

    private double x;

    private double y;

    private double width;

    private double height;

    public DiagramContext() {
    }

    /**
     * A node on the given rectangle of the diagram.
     */
    public DiagramContext(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    /**
     * @return the node that contains this one, or null for a top node
     */
    public DiagramContext getParent() {
        return parent;
    }

    /**
     * @return the nodes this one contains, in the order they were added
     */
    public List<DiagramContext> getChildren() {
        return new ArrayList<>(children);
    }

    /**
     * Puts a node inside this one; it leaves its former parent.
     */
    public void addChild(DiagramContext child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    /**
     * Takes a node out of this one.
     */
    public void removeChild(DiagramContext child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    /**
     * @return what the node shows (a PresentationHolder for the nodes of presentations), or null
     */
    public Object getPresentationHolder() {
        return presentationHolder;
    }

    public void setPresentationHolder(Object presentationHolder) {
        this.presentationHolder = presentationHolder;
    }

    /**
     * @return the element the node shows, or null when its holder is not a PresentationHolder
     */
    public UElement getElement() {
        if (presentationHolder instanceof PresentationHolder) {
            return ((PresentationHolder) presentationHolder).getElement();
        }
        return null;
    }

    /**
     * @return the view element (container, button, ...) the node belongs to, or null
     */
    public Object getViewElement() {
        return viewElement;
    }

    public void setViewElement(Object viewElement) {
        this.viewElement = viewElement;
    }

    /**
     * @return the kind of the node (a bit such as 512 for icons)
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the flag bits of the node
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * @param mask one or more flag bits
     * @return true when the node has any of the given bits
     */
    public boolean hasFlag(int mask) {
        return (flags & mask) != 0;
    }

    /**
     * @return the layer of the node among its siblings
     */
    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return true when the user may edit the node's text in place
     */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * @return true while the node is the one the user works on (shows its handles)
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Places the node on a rectangle of the diagram.
     */
    public void setBounds(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Places the node on the given rectangle; null (e.g. a state that is not shown) gives zero
     * bounds, which show nothing.
     */
    public void setRect(Rectangle2d rect) {
        if (rect == null) {
            setBounds(0.0, 0.0, 0.0, 0.0);
            return;
        }
        setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Moves the node's top-left corner to the given point, keeping its size.
     */
    public void setLocation(Pnt2d location) {
        setBounds(location.getX(), location.getY(), width, height);
    }
}
