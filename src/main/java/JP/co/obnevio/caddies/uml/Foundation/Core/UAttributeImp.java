/*
 * Holds an attribute's multiplicity, initial value and connector ends, and the association end it
 * qualifies, if any. Setting the qualified end stores it first, then asks the former end to drop
 * this attribute and the new end to add it. Connector ends are linked by pointing their role at
 * this attribute. Cloning clears both relations.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * The implementation of an attribute: a feature of its owner, or a qualifier of an association
 * end (then it has no owner).
 */
public class UAttributeImp extends UStructuralFeatureImp implements UAttribute {

    private UAssociationEnd associationEnd = null;

    private UMultiplicity multiplicity = new UMultiplicity();

    private String initialValue = "";

    private List connectorEnds = new ArrayList();

    @Override
    public UAssociationEnd getAssociationEnd() {
        return associationEnd;
    }

    @Override
    public void setAssociationEnd(UAssociationEnd end) {
        // Returning on the same end ends the loop if addQualifier or removeQualifier calls back
        // here with that end; the field is set before either call for the same reason. Example:
        // moving from end A to end B sets the field to B, removes this qualifier from A, then adds
        // it to B.
        if (associationEnd == end) {
            return;
        }
        UAssociationEnd former = associationEnd;
        modified();
        associationEnd = end;
        if (former != null) {
            former.removeQualifier(this);
        }
        if (end != null) {
            end.addQualifier(this);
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
     * An attribute is never a part: the parts of a classifier are the composite association
     * ends at its side.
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
        end.setRole(this);
    }

    @Override
    public void removeConnectorEnd(UConnectorEnd end) {
        if (!connectorEnds.contains(end)) {
            return;
        }
        modified();
        connectorEnds.remove(end);
        // Only a role that still points here is cleared, so an end already given another role
        // keeps it.
        if (end.getRole() == this) {
            end.setRole(null);
        }
    }

    @Override
    public void copyAttributes(UAttribute source) {
        // The two fields are assigned directly rather than through their setters, so this single
        // modified() call covers both.
        modified();
        multiplicity = source.getMultiplicity();
        initialValue = source.getInitialValue();
        setVisibility(source.getVisibility());
    }

    /**
     * A copy that qualifies no end and has no connectors.
     */
    @Override
    public Object clone() {
        UAttributeImp copy = (UAttributeImp) super.clone();
        copy.associationEnd = null;
        copy.connectorEnds = new ArrayList();
        return copy;
    }
}
