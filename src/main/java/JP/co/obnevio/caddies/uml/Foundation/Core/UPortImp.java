/*
 * Port feature with a type, a multiplicity, an initial value text and the connector ends attached
 * to it. The type link is kept on both ends through the type's typed elements. Each connector end
 * link is kept on both ends through the end's role. Adding or removing a connector end returns at
 * once when nothing would change, so modified() runs only on a real change.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * The implementation of a port: a feature of its owner, typed by the classifier that gives its
 * interfaces, with the connectors attached to it.
 */
public class UPortImp extends UFeatureImp implements UPort {

    private UClassifier type = null;

    private UMultiplicity multiplicity = new UMultiplicity();

    private String initialValue = "";

    private List connectorEnds = new ArrayList();

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        // Returning early for the current type keeps the type's typed-element list free of a
        // repeated remove and add.
        if (this.type == type) {
            return;
        }
        UClassifier former = this.type;
        modified();
        this.type = type;
        if (former != null) {
            former.removeTypeInv(this);
        }
        if (type != null) {
            type.addTypeInv(this);
        }
    }

    @Override
    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    @Override
    public void setMultiplicity(UMultiplicity multiplicity) {
        modified();
        this.multiplicity = multiplicity;
    }

    @Override
    public String getInitialValue() {
        return initialValue;
    }

    @Override
    public void setInitialValue(String initialValue) {
        modified();
        this.initialValue = initialValue;
    }

    /**
     * A port is never a part of its owner.
     */
    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public List getConnectorEnds() {
        return connectorEnds;
    }

    @Override
    public void addConnectorEnd(UConnectorEnd end) {
        if (connectorEnds.contains(end)) {
            return;
        }
        modified();
        connectorEnds.add(end);
        // The end is told its role only after the list holds it, so a call back into
        // addConnectorEnd stops at the contains check.
        end.setRole(this);
    }

    @Override
    public void removeConnectorEnd(UConnectorEnd end) {
        if (!connectorEnds.contains(end)) {
            return;
        }
        modified();
        connectorEnds.remove(end);
        // The role is cleared only while it still points to this port, so an end that already
        // moved to another role keeps it.
        if (end.getRole() == this) {
            end.setRole(null);
        }
    }

    @Override
    public void copyAttributes(UPort source) {
        // Multiplicity and initial value are assigned directly rather than through their setters,
        // so one modified() call covers both.
        modified();
        multiplicity = source.getMultiplicity();
        initialValue = source.getInitialValue();
        setVisibility(source.getVisibility());
    }

    /**
     * A copy of the same type with no connectors.
     */
    @Override
    public Object clone() {
        UPortImp copy = (UPortImp) super.clone();
        copy.connectorEnds = new ArrayList();
        // Clearing the copied type lets setType register the copy with the type; the fresh
        // connector list keeps the copy off the original's ends.
        copy.type = null;
        copy.setType(type);
        return copy;
    }
}
