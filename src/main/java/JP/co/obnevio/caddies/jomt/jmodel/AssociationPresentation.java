package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.ArrayList;
import java.util.List;

/**
 * An association drawn from the presentation of its first end (the source, end A) to that of its
 * second end (the target, end B). Near each end it shows the role name on one side of the line
 * and the multiplicity on the other; the qualifier box of an end stands outside the classifier,
 * against its border where the line leaves it, and the line ends at the box.
 */
public class AssociationPresentation extends BinaryRelationPresentation
        implements IAssociationPresentation {

    private static final long serialVersionUID = 1L;

    /** How far from its end along the line a label of the end sits. */
    protected static final double END_LABEL_DISTANCE = 12;

    protected ILabelPresentation roleAPresentation;

    protected ILabelPresentation roleBPresentation;

    protected ILabelPresentation multiplicityAPresentation;

    protected ILabelPresentation multiplicityBPresentation;

    protected IQualifierBoxPresentation qualifierBoxAPresentation;

    protected IQualifierBoxPresentation qualifierBoxBPresentation;

    protected List roleAConstraintPresentations = new ArrayList();

    protected List roleBConstraintPresentations = new ArrayList();

    protected boolean roleNameVisibility = true;

    protected boolean multiplicityVisibility = true;

    protected boolean associationEndVisibilityKindVisibility = true;

    protected boolean nameDirectionVisible = false;

    protected boolean qualifierTypeVisibilityA = true;

    protected boolean qualifierTypeVisibilityB = true;

    public AssociationPresentation() {
        roleAPresentation = newPart(new LabelPresentation());
        roleBPresentation = newPart(new LabelPresentation());
        multiplicityAPresentation = newPart(new LabelPresentation());
        multiplicityBPresentation = newPart(new LabelPresentation());
        qualifierBoxAPresentation = (IQualifierBoxPresentation) newPart(new QualifierBoxPresentation());
        qualifierBoxBPresentation = (IQualifierBoxPresentation) newPart(new QualifierBoxPresentation());
    }

    private ILabelPresentation newPart(ILabelPresentation label) {
        label.setCompositeParent(this);
        return label;
    }

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UAssociation && super.isValidModel(element);
    }

    private UAssociationEnd getEnd(int index) {
        if (!(model instanceof UAssociation)) {
            return null;
        }
        List ends = ((UAssociation) model).getConnections();
        return index < ends.size() ? (UAssociationEnd) ends.get(index) : null;
    }

    @Override
    public UAssociationEnd getAssociationEndA() {
        return getEnd(0);
    }

    @Override
    public UAssociationEnd getAssociationEndB() {
        return getEnd(1);
    }

    @Override
    public ILabelPresentation getRoleAPresentation() {
        return roleAPresentation;
    }

    @Override
    public ILabelPresentation getRoleBPresentation() {
        return roleBPresentation;
    }

    @Override
    public ILabelPresentation getMultiplicityAPresentation() {
        return multiplicityAPresentation;
    }

    @Override
    public ILabelPresentation getMultiplicityBPresentation() {
        return multiplicityBPresentation;
    }

    @Override
    public IQualifierBoxPresentation getQualifierBoxAPresentation() {
        return qualifierBoxAPresentation;
    }

    @Override
    public IQualifierBoxPresentation getQualifierBoxBPresentation() {
        return qualifierBoxBPresentation;
    }

    @Override
    public List getRoleConstraintPresentations(int end) {
        return end == 0 ? roleAConstraintPresentations : roleBConstraintPresentations;
    }

    @Override
    public boolean getRoleNameVisibility() {
        return roleNameVisibility;
    }

    @Override
    public void setRoleNameVisibility(boolean visibility) {
        if (roleNameVisibility == visibility) {
            return;
        }
        setChanged();
        roleNameVisibility = visibility;
        updateLabels();
    }

    @Override
    public boolean getMultiplicityVisibility() {
        return multiplicityVisibility;
    }

    @Override
    public void setMultiplicityVisibility(boolean visibility) {
        if (multiplicityVisibility == visibility) {
            return;
        }
        setChanged();
        multiplicityVisibility = visibility;
        updateLabels();
    }

    @Override
    public boolean getAssociationEndVisibilityKindVisibility() {
        return associationEndVisibilityKindVisibility;
    }

    @Override
    public void setAssociationEndVisibilityKindVisibility(boolean visibility) {
        if (associationEndVisibilityKindVisibility == visibility) {
            return;
        }
        setChanged();
        associationEndVisibilityKindVisibility = visibility;
        updateLabels();
    }

    @Override
    public boolean getNameDirectionVisible() {
        return nameDirectionVisible;
    }

    @Override
    public void setNameDirectionVisible(boolean visible) {
        if (nameDirectionVisible == visible) {
            return;
        }
        setChanged();
        nameDirectionVisible = visible;
    }

    @Override
    public boolean getQualifierTypeVisibility(UAssociationEnd end) {
        return end == getAssociationEndB() ? qualifierTypeVisibilityB : qualifierTypeVisibilityA;
    }

    @Override
    public void setQualifierTypeVisibility(UAssociationEnd end, boolean visibility) {
        setChanged();
        if (end == getAssociationEndB()) {
            qualifierTypeVisibilityB = visibility;
        } else {
            qualifierTypeVisibilityA = visibility;
        }
        updateLabels();
    }

    @Override
    public String getFullQualifierName(UAttribute qualifier, UAssociationEnd end) {
        UClassifier type = qualifier.getType();
        if (type == null || !getQualifierTypeVisibility(end)) {
            return qualifier.getNameString();
        }
        return qualifier.getNameString() + " : " + type.getNameString();
    }

    /**
     * @return the role name of the end, led by its visibility mark while shown; "" while role
     *         names are hidden
     */
    protected String getRoleText(UAssociationEnd end) {
        if (end == null || !roleNameVisibility) {
            return "";
        }
        String mark = associationEndVisibilityKindVisibility
                ? ClassifierPresentationUtil.getVisibilityMark(end.getVisibility()) : "";
        return end.getNameString().length() == 0 ? "" : mark + end.getNameString();
    }

    /**
     * @return the multiplicity of the end, "" when it has none or multiplicities are hidden
     */
    protected String getMultiplicityText(UAssociationEnd end) {
        if (end == null || !multiplicityVisibility) {
            return "";
        }
        UMultiplicity multiplicity = end.getMultiplicity();
        return multiplicity == null || multiplicity.isUnknown() ? "" : multiplicity.toString();
    }

    /**
     * @return the qualifiers of the end, one a line
     */
    protected String getQualifierText(UAssociationEnd end) {
        if (end == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Object qualifier : end.getQualifiers()) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(getFullQualifierName((UAttribute) qualifier, end));
        }
        return text.toString();
    }

    /**
     * Also puts the labels of the ends near them: the qualifier box outside the classifier,
     * against its border where the line leaves it; the role name on the left of the line leaving
     * the end (or the box), the multiplicity on its right. The ends come first, so that the name
     * stands at the middle of the line as drawn.
     */
    @Override
    protected void updateLabels() {
        Pnt2d[] path = super.getOuterPoints();
        if (path != null && path.length >= 2 && roleAPresentation != null) {
            placeEndLabels(path[0], path[1], getSourceRect(), getAssociationEndA(),
                    roleAPresentation, multiplicityAPresentation, qualifierBoxAPresentation);
            placeEndLabels(path[path.length - 1], path[path.length - 2], getTargetRect(),
                    getAssociationEndB(), roleBPresentation, multiplicityBPresentation,
                    qualifierBoxBPresentation);
        }
        super.updateLabels();
    }

    private void placeEndLabels(Pnt2d end, Pnt2d next, Rectangle2d rect, UAssociationEnd modelEnd,
            ILabelPresentation role, ILabelPresentation multiplicity,
            IQualifierBoxPresentation qualifierBox) {
        double dx = next.x - end.x;
        double dy = next.y - end.y;
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length == 0) {
            return;
        }
        double ux = dx / length;
        double uy = dy / length;
        qualifierBox.setLabel(getQualifierText(modelEnd));
        qualifierBox.resize();
        double width = qualifierBox.getWidth();
        double height = qualifierBox.getHeight();
        // left or right of a side the line leaves by, else above or below the top or bottom
        boolean bySide = Math.abs(end.x - rect.getMinX()) < 0.5
                || Math.abs(end.x - rect.getMaxX()) < 0.5;
        qualifierBox.setLocation(new Pnt2d(
                bySide ? (ux > 0 ? end.x : end.x - width) : end.x - width / 2.0,
                bySide ? end.y - height / 2.0 : (uy > 0 ? end.y : end.y - height)));
        end = leaveBox(qualifierBox, end, next);
        Pnt2d along = new Pnt2d(end.x + ux * END_LABEL_DISTANCE, end.y + uy * END_LABEL_DISTANCE);
        role.setLabel(getRoleText(modelEnd));
        role.resize();
        placeBeside(role, along, uy, -ux);
        multiplicity.setLabel(getMultiplicityText(modelEnd));
        multiplicity.resize();
        placeBeside(multiplicity, along, -uy, ux);
    }

    /**
     * @return where the line from its end on the classifier leaves the qualifier box standing
     *         there; the end itself while the box shows nothing
     */
    private static Pnt2d leaveBox(IQualifierBoxPresentation box, Pnt2d end, Pnt2d next) {
        return box == null || box.getLabel().length() == 0 ? end
                : getCrossPoint(box.getRect(), end, next);
    }

    /**
     * @return the path as drawn: an end with a shown qualifier box ends at the box's outer side,
     *         the box standing between the line and the classifier
     */
    @Override
    public Pnt2d[] getOuterPoints() {
        Pnt2d[] path = super.getOuterPoints();
        if (path != null) {
            int last = path.length - 1;
            path[0] = leaveBox(qualifierBoxAPresentation, path[0], path[1]);
            path[last] = leaveBox(qualifierBoxBPresentation, path[last], path[last - 1]);
        }
        return path;
    }

    /**
     * Puts the label beside the point, on the side given by the normal.
     */
    private static void placeBeside(ILabelPresentation label, Pnt2d point, double nx, double ny) {
        double cx = point.x + nx * (label.getWidth() / 2.0 + LABEL_GAP);
        double cy = point.y + ny * (label.getHeight() / 2.0 + LABEL_GAP);
        label.setLocation(new Pnt2d(cx - label.getWidth() / 2.0, cy - label.getHeight() / 2.0));
    }

    /**
     * Also the labels of the ends.
     */
    @Override
    public List getOwnedPresentations() {
        List owned = super.getOwnedPresentations();
        for (Object part : new Object[] { roleAPresentation, roleBPresentation,
            multiplicityAPresentation, multiplicityBPresentation, qualifierBoxAPresentation,
            qualifierBoxBPresentation }) {
            if (part != null) {
                owned.add(part);
            }
        }
        owned.addAll(roleAConstraintPresentations);
        owned.addAll(roleBConstraintPresentations);
        return owned;
    }

    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        if (newPresentation instanceof ILabelPresentation) {
            ILabelPresentation label = (ILabelPresentation) newPresentation;
            if (roleAPresentation == oldPresentation) {
                roleAPresentation = label;
            }
            if (roleBPresentation == oldPresentation) {
                roleBPresentation = label;
            }
            if (multiplicityAPresentation == oldPresentation) {
                multiplicityAPresentation = label;
            }
            if (multiplicityBPresentation == oldPresentation) {
                multiplicityBPresentation = label;
            }
        }
        if (newPresentation instanceof IQualifierBoxPresentation) {
            if (qualifierBoxAPresentation == oldPresentation) {
                qualifierBoxAPresentation = (IQualifierBoxPresentation) newPresentation;
            }
            if (qualifierBoxBPresentation == oldPresentation) {
                qualifierBoxBPresentation = (IQualifierBoxPresentation) newPresentation;
            }
        }
    }

    /**
     * A copy with copies of the labels of its ends.
     */
    @Override
    public Object clone() {
        AssociationPresentation copy = (AssociationPresentation) super.clone();
        copy.roleAPresentation = copy.newPart((ILabelPresentation) roleAPresentation.clone());
        copy.roleBPresentation = copy.newPart((ILabelPresentation) roleBPresentation.clone());
        copy.multiplicityAPresentation = copy.newPart(
                (ILabelPresentation) multiplicityAPresentation.clone());
        copy.multiplicityBPresentation = copy.newPart(
                (ILabelPresentation) multiplicityBPresentation.clone());
        copy.qualifierBoxAPresentation = (IQualifierBoxPresentation) copy.newPart(
                (ILabelPresentation) qualifierBoxAPresentation.clone());
        copy.qualifierBoxBPresentation = (IQualifierBoxPresentation) copy.newPart(
                (ILabelPresentation) qualifierBoxBPresentation.clone());
        copy.roleAConstraintPresentations = new ArrayList();
        for (Object label : roleAConstraintPresentations) {
            copy.roleAConstraintPresentations.add(copy.newPart(
                    (ILabelPresentation) ((ILabelPresentation) label).clone()));
        }
        copy.roleBConstraintPresentations = new ArrayList();
        for (Object label : roleBConstraintPresentations) {
            copy.roleBConstraintPresentations.add(copy.newPart(
                    (ILabelPresentation) ((ILabelPresentation) label).clone()));
        }
        return copy;
    }
}
