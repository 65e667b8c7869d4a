/*
 * Shows a port as a small rectangle that owns its name label as a composite part and keeps that
 * label in step with it. Each visibility setter, each move and each observer update calls
 * updateNamePresentation. That method rebuilds the label text from the port model and puts the
 * label at the port's bottom-right corner. The three flags only choose which parts of the text
 * appear. A clone gets its own label, whose parent is the clone.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * A port: a small square on the border of its owner, which is its server. The label of its name,
 * "name : Type [multiplicity]" with each part while shown, is a part of it and sits below its
 * right corner, moved by its own local movement.
 */
public class PortPresentation extends LabelPresentation implements IPortPresentation {

    private static final long serialVersionUID = 1L;

    protected ILabelPresentation namePresentation;

    protected boolean nameVisibility = true;

    protected boolean typeVisibility = true;

    protected boolean multiplicityVisibility = false;

    /**
     * The label is created here and made a part of this port, so a port has a name label from the
     * start.
     */
    public PortPresentation() {
        namePresentation = new LabelPresentation();
        namePresentation.setCompositeParent(this);
    }

    @Override
    public boolean isValidModel(UModelElement element) {
        // Both checks must pass: the element must be a port, and the superclass must accept it
        // too.
        return element instanceof UPort && super.isValidModel(element);
    }

    @Override
    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    @Override
    public boolean getNameVisibility() {
        return nameVisibility;
    }

    @Override
    public void setNameVisibility(boolean visibility) {
        // Setting the current value returns early, so no change is flagged and the label is left
        // as it is.
        if (nameVisibility == visibility) {
            return;
        }
        setChanged();
        nameVisibility = visibility;
        updateNamePresentation();
    }

    @Override
    public boolean getTypeVisibility() {
        return typeVisibility;
    }

    @Override
    public void setTypeVisibility(boolean visibility) {
        if (typeVisibility == visibility) {
            return;
        }
        setChanged();
        typeVisibility = visibility;
        updateNamePresentation();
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
        updateNamePresentation();
    }

    /**
     * @return the text of the name label
     */
    protected String getNameText() {
        // Without a port model, the label text is empty.
        if (!(model instanceof UPort)) {
            return "";
        }
        UPort port = (UPort) model;
        StringBuilder text = new StringBuilder();
        // The parts join in this order, so with the name hidden and the type shown the text starts
        // with " : ". With all parts shown, name p, type T and multiplicity 1..* give "p : T
        // [1..*]".
        if (nameVisibility) {
            text.append(port.getNameString());
        }
        UClassifier type = port.getType();
        if (typeVisibility && type != null) {
            text.append(" : ").append(type.getNameString());
        }
        UMultiplicity multiplicity = port.getMultiplicity();
        // A multiplicity marked unknown is left out even while multiplicity is shown.
        if (multiplicityVisibility && multiplicity != null && !multiplicity.isUnknown()) {
            text.append(" [").append(multiplicity).append("]");
        }
        return text.toString();
    }

    /**
     * Brings the text of the name label up to date and puts it below the right corner.
     */
    protected void updateNamePresentation() {
        namePresentation.setLabel(getNameText());
        // The label is resized to fit its new text before it is placed.
        namePresentation.resize();
        // The corner is found from the location without the port's local movement. For a port at
        // (10, 20) sized 8 by 8, the label goes to (18, 28), and its own local movement then
        // shifts it from there.
        namePresentation.setLocation(new Pnt2d(location.x + width, location.y + height));
    }

    /**
     * Also the name label follows.
     */
    @Override
    public void setLocation(Pnt2d location) {
        // The superclass moves the port first, so the label is placed from the new location.
        super.setLocation(location);
        updateNamePresentation();
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        // The port's name, type or multiplicity may have changed, so the text is rebuilt before
        // observers are told.
        updateNamePresentation();
        notifyObservers(null);
    }

    /**
     * @return a new list of what moves with the port: its name label
     */
    public List getAllMoveTogether() {
        List together = new ArrayList();
        together.add(namePresentation);
        return together;
    }

    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        // Only a replacement that is itself a label takes the name label's place; any other kind
        // leaves the field unchanged.
        if (namePresentation == oldPresentation && newPresentation instanceof ILabelPresentation) {
            namePresentation = (ILabelPresentation) newPresentation;
        }
    }

    @Override
    public Object clone() {
        PortPresentation copy = (PortPresentation) super.clone();
        // The label is cloned and pointed at the copy, so the copy and the original do not share
        // one label.
        copy.namePresentation = (ILabelPresentation) namePresentation.clone();
        copy.namePresentation.setCompositeParent(copy);
        return copy;
    }
}
