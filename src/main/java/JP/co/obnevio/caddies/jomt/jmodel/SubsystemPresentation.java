/*
 * Lays out a subsystem drawn as a package and sorts the presentations placed on it into a
 * specification block and a realization block. The head height, built from the tab, margins,
 * stereotype rows and label, sets where both dividing lines start, and the operation count sets
 * how far down the specification line sits. Each drop location is tested against these lines to
 * pick a block. The two block lists are kept exclusive: adding to one removes from the other, and
 * removing a sub element clears it from both.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.ArrayList;
import java.util.List;

/**
 * A subsystem drawn as a package. Below its head (the tab, the stereotypes and the name), while
 * its details are shown, a vertical line at the middle parts the specification block on the left
 * from the realization block on the right; in the specification block the operations come first,
 * then, below a line, the specification elements.
 */
public class SubsystemPresentation extends PackagePresentation implements ISubsystemPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * While false, dropped presentations become plain sub elements and join no block.
     */
    protected boolean detailVisibility = true;

    protected boolean parameterVisibility = true;

    protected boolean parameterTypeVisibility = true;

    protected boolean parameterDirectionKindVisibility = false;

    protected boolean returnTypeVisibility = true;

    protected boolean operationStereotypeVisibility = true;

    protected boolean operationConstraintVisibility = false;

    /**
     * Never holds a presentation that is also in realizationElements, because each add method
     * removes it from the other list first.
     */
    protected List specificationElements = new ArrayList();

    protected List realizationElements = new ArrayList();

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof USubsystem && super.isValidModel(element);
    }

    @Override
    public boolean getDetailVisibility() {
        return detailVisibility;
    }

    @Override
    public void setDetailVisibility(boolean visibility) {
        if (detailVisibility == visibility) {
            return;
        }
        setChanged();
        detailVisibility = visibility;
    }

    /**
     * One text row per visible stereotype, measured as "<<name>>" in the current font, so it is
     * zero when none are visible.
     */
    @Override
    public double getStereotypesHeight() {
        double height = 0;
        for (Object stereotype : getVisibleStereotypes()) {
            height += TextSizeUtil.getStringHeight(getFont(),
                    "<<" + ((UStereotype) stereotype).getNameString() + ">>");
        }
        return height;
    }

    @Override
    public double getHeadNameBlockHeight() {
        // Where the head ends; both block lines start at this offset below the top edge.
        return TAB_HEIGHT + MARGIN + getStereotypesHeight() + getLabelHeight() + MARGIN;
    }

    /**
     * @return the operations of the subsystem
     */
    private List getOperations() {
        List operations = new ArrayList();
        if (model instanceof USubsystem) {
            // Only UOperation features count, and the list is empty when the model is not a
            // subsystem.
            for (Object feature : ((USubsystem) model).getBehavioralFeatures()) {
                if (feature instanceof UOperation) {
                    operations.add(feature);
                }
            }
        }
        return operations;
    }

    @Override
    public Line2d getRealizationBlockLine() {
        // The vertical divider runs at the horizontal center from the bottom of the head to the
        // bottom edge.
        double x = getCenterX();
        return new Line2d(new Pnt2d(x, getMinY() + getHeadNameBlockHeight()), new Pnt2d(x, getMaxY()));
    }

    @Override
    public Line2d getSpecificationBlockLine() {
        // The specification line sits below one label row per operation. For example, with a head
        // of 60, MARGIN 5, three operations and a label height of 14, y = top + 60 + 10 + 42 = top
        // + 112. It spans only the left half.
        double y = getMinY() + getHeadNameBlockHeight() + 2 * MARGIN
                + getOperations().size() * getLabelHeight();
        return new Line2d(new Pnt2d(getMinX(), y), new Pnt2d(getCenterX(), y));
    }

    @Override
    public void addElementsDueToLocation(IPackagePresentation presentation) {
        addElementsDueToLocation(presentation.getLocation(), presentation);
    }

    /**
     * Right of the realization line the presentation goes to the realization block, below the
     * specification line to the specification block; it is a sub element in any case.
     */
    @Override
    public void addElementsDueToLocation(Pnt2d location, IJomtPresentation presentation) {
        // A presentation becomes a sub element before the block checks, so it is kept even when
        // details are hidden or it lands in no block.
        addSubElement(presentation);
        if (!detailVisibility) {
            return;
        }
        // x1 of the realization line is the center x, so a point exactly on the divider goes to
        // the realization block. A point on the left above the specification line (the operations
        // area) joins neither block.
        if (location.x >= getRealizationBlockLine().getX1()) {
            addRealizationElement(presentation);
        } else if (location.y >= getSpecificationBlockLine().getY1()) {
            addSpecificationElement(presentation);
        }
    }

    @Override
    public void addSpecificationElement(IJomtPresentation presentation) {
        addSubElement(presentation);
        // Already in this block means nothing changes, so observers are not notified.
        if (specificationElements.contains(presentation)) {
            return;
        }
        setChanged();
        // Taking it out of the other block keeps the two lists exclusive.
        realizationElements.remove(presentation);
        specificationElements.add(presentation);
    }

    @Override
    public void addRealizationElement(IJomtPresentation presentation) {
        addSubElement(presentation);
        if (realizationElements.contains(presentation)) {
            return;
        }
        setChanged();
        specificationElements.remove(presentation);
        realizationElements.add(presentation);
    }

    /**
     * Also takes it out of its block.
     */
    @Override
    public void removeSubElement(IJomtPresentation presentation) {
        // Observers are notified only when a block actually held the presentation.
        if (specificationElements.contains(presentation)
                || realizationElements.contains(presentation)) {
            setChanged();
            specificationElements.remove(presentation);
            realizationElements.remove(presentation);
        }
        super.removeSubElement(presentation);
    }

    @Override
    public List getAllSpecificationElements() {
        // The live list is returned, so callers' changes alter the block directly.
        return specificationElements;
    }

    @Override
    public boolean getParameterVisibility() {
        return parameterVisibility;
    }

    @Override
    public void setParameterVisibility(boolean visibility) {
        // Returns early on an unchanged value so observers are not notified needlessly; the other
        // visibility setters follow the same pattern.
        if (parameterVisibility == visibility) {
            return;
        }
        setChanged();
        parameterVisibility = visibility;
    }

    @Override
    public boolean getParameterTypeVisibility() {
        return parameterTypeVisibility;
    }

    @Override
    public void setParameterTypeVisibility(boolean visibility) {
        if (parameterTypeVisibility == visibility) {
            return;
        }
        setChanged();
        parameterTypeVisibility = visibility;
    }

    @Override
    public boolean getParameterDirectionKindVisibility() {
        return parameterDirectionKindVisibility;
    }

    @Override
    public void setParameterDirectionKindVisibility(boolean visibility) {
        if (parameterDirectionKindVisibility == visibility) {
            return;
        }
        setChanged();
        parameterDirectionKindVisibility = visibility;
    }

    @Override
    public boolean getReturnTypeVisibility() {
        return returnTypeVisibility;
    }

    @Override
    public void setReturnTypeVisibility(boolean visibility) {
        if (returnTypeVisibility == visibility) {
            return;
        }
        setChanged();
        returnTypeVisibility = visibility;
    }

    @Override
    public boolean getOperationStereotypeVisibility() {
        return operationStereotypeVisibility;
    }

    @Override
    public void setOperationStereotypeVisibility(boolean visibility) {
        if (operationStereotypeVisibility == visibility) {
            return;
        }
        setChanged();
        operationStereotypeVisibility = visibility;
    }

    @Override
    public boolean getOperationConstraintVisibility() {
        return operationConstraintVisibility;
    }

    @Override
    public void setOperationConstraintVisibility(boolean visibility) {
        if (operationConstraintVisibility == visibility) {
            return;
        }
        setChanged();
        operationConstraintVisibility = visibility;
    }

    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // Every reference to the old presentation in either block is swapped in place, so block
        // order and membership carry over to the new one.
        for (List list : new List[] { specificationElements, realizationElements }) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == oldPresentation) {
                    list.set(i, newPresentation);
                }
            }
        }
    }

    @Override
    public Object clone() {
        SubsystemPresentation copy = (SubsystemPresentation) super.clone();
        // The copy gets new empty block lists, so changes to the copy's blocks never reach the
        // original's lists.
        copy.specificationElements = new ArrayList();
        copy.realizationElements = new ArrayList();
        return copy;
    }
}
