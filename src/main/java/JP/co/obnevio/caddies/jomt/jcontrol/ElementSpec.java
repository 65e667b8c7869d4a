package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ColorValue;

/**
 * One element CreateOrUpdateDiagramCommand shows on its diagram: the model element, where its
 * presentation goes (the location is the point at the fractional offset within the
 * presentation: offset (0,0) places its top-left corner, (0.5,0.5) its centre), its body color
 * and whether the attributes and operations of a classifier are shown.
 */
public class ElementSpec {

    private final UModelElement model;
    private final Pnt2d location;
    private final Pnt2d offset;
    private final ColorValue color;
    private final boolean attributeVisibility;
    private final boolean operationVisibility;

    /**
     * @param model the model element to show
     * @param location where the presentation goes, or null to leave it where it is created
     * @param offset the fractional point of the presentation placed at the location; null for
     *            the top-left corner
     * @param color the body color, or null for the default
     * @param attributeVisibility whether a classifier's attributes are shown
     * @param operationVisibility whether a classifier's operations are shown
     */
    public ElementSpec(UModelElement model, Pnt2d location, Pnt2d offset, ColorValue color,
            boolean attributeVisibility, boolean operationVisibility) {
        this.model = model;
        this.location = location;
        this.offset = offset == null ? new Pnt2d(0, 0) : offset;
        this.color = color;
        this.attributeVisibility = attributeVisibility;
        this.operationVisibility = operationVisibility;
    }

    public UModelElement getModel() {
        return model;
    }

    public Pnt2d getLocation() {
        return location;
    }

    public Pnt2d getOffset() {
        return offset;
    }

    public ColorValue getColor() {
        return color;
    }

    public boolean getAttributeVisibility() {
        return attributeVisibility;
    }

    public boolean getOperationVisibility() {
        return operationVisibility;
    }
}
