/*
 * Implements one end of an association. It links to its association, its classifier, its
 * qualifiers, the connector ends that take it as role and its link ends. Each link is mirrored on
 * the other element by the same steps: an identity or contains check, a field or list change, then
 * a call to the other side. The other end of a binary association, found through the association's
 * connections, supplies the owner and decides whether this end is composite. ensureWellFormed
 * rejects a non-empty name already used by another end of the same association.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * The implementation of an association end: its association and its classifier, each linked on
 * both sides, its qualifiers, the connectors attached to it as a part and the link ends that are
 * its instances.
 */
public class UAssociationEndImp extends UModelElementImp implements UAssociationEnd {

    private UAssociation association = null;

    private UClassifier type = null;

    /**
     * Defaults of a fresh end: no aggregation, unspecified navigability, changeable, instance
     * scope and an empty initial value.
     */
    private UAggregationKind aggregation = UAggregationKind.NONE;

    private String navigableType = "unspecified navigable";

    private String changeable = "changeable";

    private String targetScope = "instance";

    private UMultiplicity multiplicity = new UMultiplicity();

    private String initialValue = "";

    private List qualifiers = new ArrayList();

    private List connectorEnds = new ArrayList();

    private List linkEnds = new ArrayList();

    @Override
    public UAssociation getAssociation() {
        return association;
    }

    @Override
    public void setAssociation(UAssociation association) {
        if (this.association == association) {
            return;
        }
        UAssociation former = this.association;
        modified();
        // The field is assigned before the associations are told. The former one's
        // removeConnection then sees this end no longer points at it and does not call back, and
        // the new one's addConnection calls back into a no-op.
        this.association = association;
        if (former != null) {
            former.removeConnection(this);
        }
        if (association != null) {
            association.addConnection(this);
        }
    }

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        if (this.type == type) {
            return;
        }
        UClassifier former = this.type;
        modified();
        this.type = type;
        if (former != null) {
            // The classifiers are told after the field changes, so any call back into setType with
            // the new type stops at the identity check above.
            former.removeAssociationEnd(this);
        }
        if (type != null) {
            type.addAssociationEnd(this);
        }
    }

    @Override
    public UClassifier getOwner() {
        // Example: in an association with ends a and b, a.getOwner() is b's type; with one end or
        // with three ends, it is null.
        UAssociationEnd opposite = getOpposite();
        return opposite == null ? null : opposite.getType();
    }

    /**
     * @return the other end of a binary association, or null
     */
    private UAssociationEnd getOpposite() {
        // Only binary associations have an opposite; any other count, and an end with no
        // association, gives null.
        if (association == null || association.getConnections().size() != 2) {
            return null;
        }
        UAssociationEnd first = association.getConnection(0);
        // Returns whichever of the two connections is not this end, decided by identity, not
        // equals.
        return first == this ? association.getConnection(1) : first;
    }

    @Override
    public UAggregationKind getAggregation() {
        return aggregation;
    }

    @Override
    public void setAggregation(UAggregationKind aggregation) {
        // Like the other plain setters here, this takes any value and runs modified() even when
        // the value is unchanged.
        modified();
        this.aggregation = aggregation;
    }

    /**
     * An end is a part of the classifier at the other end when that end is composite: the
     * aggregation is kept at the end of the whole.
     */
    @Override
    public boolean isComposite() {
        UAssociationEnd opposite = getOpposite();
        // Example: with ends w and p where p's aggregation is COMPOSITE, w.isComposite() is true,
        // and p.isComposite() depends on w's aggregation. Calling equals on the constant keeps a
        // null aggregation from throwing.
        return opposite != null && UAggregationKind.COMPOSITE.equals(opposite.getAggregation());
    }

    @Override
    public String getNavigableType() {
        return navigableType;
    }

    @Override
    public void setNavigableType(String navigableType) {
        modified();
        this.navigableType = navigableType;
    }

    @Override
    public String getChangeable() {
        return changeable;
    }

    @Override
    public void setChangeable(String changeable) {
        modified();
        this.changeable = changeable;
    }

    @Override
    public String getTargetScope() {
        return targetScope;
    }

    @Override
    public void setTargetScope(String targetScope) {
        modified();
        this.targetScope = targetScope;
    }

    @Override
    public UMultiplicity getMultiplicity() {
        // Returns the held object itself, so callers that change it change this end's
        // multiplicity.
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

    @Override
    public List getQualifiers() {
        return qualifiers;
    }

    @Override
    public void addQualifier(UAttribute qualifier) {
        if (qualifiers.contains(qualifier)) {
            return;
        }
        modified();
        qualifiers.add(qualifier);
        // The list grows before the qualifier is told, so any call back into addQualifier returns
        // at the contains check.
        qualifier.setAssociationEnd(this);
    }

    @Override
    public void removeQualifier(UAttribute qualifier) {
        if (!qualifiers.contains(qualifier)) {
            return;
        }
        modified();
        qualifiers.remove(qualifier);
        // Cleared only when the qualifier still points here, so a qualifier that moved to another
        // end keeps its new link.
        if (qualifier.getAssociationEnd() == this) {
            qualifier.setAssociationEnd(null);
        }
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
        // Connector ends that take this end as their role follow the same mirrored pattern.
        end.setRole(this);
    }

    @Override
    public void removeConnectorEnd(UConnectorEnd end) {
        if (!connectorEnds.contains(end)) {
            return;
        }
        modified();
        connectorEnds.remove(end);
        if (end.getRole() == this) {
            end.setRole(null);
        }
    }

    /**
     * The ends of an association are told apart by their names, not by the namespace that holds
     * them: a named end may not share its name with another end of its association.
     */
    @Override
    public void ensureWellFormed() {
        // Ends with no association or with an empty name are not checked, so several unnamed ends
        // are allowed.
        if (association == null || getNameString().isEmpty()) {
            return;
        }
        for (Object end : association.getConnections()) {
            // Example: ends named a, b and a in one association make each end named a throw; the
            // identity test skips this end itself.
            if (end != this && ((UAssociationEnd) end).getNameString().equals(getNameString())) {
                throw new UMLSemanticsException("same_name_forbidden.message");
            }
        }
    }

    @Override
    public List getLinkEnds() {
        return linkEnds;
    }

    @Override
    public void addLinkEnd(ULinkEnd linkEnd) {
        if (linkEnds.contains(linkEnd)) {
            return;
        }
        modified();
        linkEnds.add(linkEnd);
        linkEnd.setAssociationEnd(this);
    }

    @Override
    public void removeLinkEnd(ULinkEnd linkEnd) {
        if (!linkEnds.contains(linkEnd)) {
            return;
        }
        modified();
        linkEnds.remove(linkEnd);
        if (linkEnd.getAssociationEnd() == this) {
            linkEnd.setAssociationEnd(null);
        }
    }

    /**
     * A copy in no association, attached to no classifier, with no qualifiers, connectors or link
     * ends.
     */
    @Override
    public Object clone() {
        UAssociationEndImp copy = (UAssociationEndImp) super.clone();
        // Cleared directly rather than through the setters, so the original's association and
        // classifier keep their links, and the copy gets fresh lists of its own.
        copy.association = null;
        copy.type = null;
        copy.qualifiers = new ArrayList();
        copy.connectorEnds = new ArrayList();
        copy.linkEnds = new ArrayList();
        return copy;
    }
}
