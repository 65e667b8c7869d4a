/*
 * Holds an operation's abstract flag, its pre-, post- and body conditions, and the collaborations
 * that realize it, calling modified() before each change. The condition lists and the
 * collaboration list ignore duplicates, and removing an absent collaboration does nothing, so for
 * these lists modified() runs only when the contents change. The well-formedness check compares
 * this operation with the owner's other operations by name and by the ordered list of non-return
 * parameter types.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * The implementation of an operation.
 */
public class UOperationImp extends UBehavioralFeatureImp implements UOperation {

    private boolean isAbstract = false;

    private List preConditions = new ArrayList();

    private List postConditions = new ArrayList();

    private UConstraint bodyCondition = null;

    /**
     * The collaborations add and remove themselves here, and the getter returns this list itself.
     */
    private List representedOperationInv = new ArrayList();

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    @Override
    public void setAbstract(boolean isAbstract) {
        modified();
        this.isAbstract = isAbstract;
    }

    @Override
    public void copyAttributes(UOperation source) {
        // Goes through the setters, so modified() runs even when the values are already equal.
        setAbstract(source.isAbstract());
        setVisibility(source.getVisibility());
    }

    @Override
    public void addPreCondition(UConstraint constraint) {
        if (preConditions.contains(constraint)) {
            return;
        }
        modified();
        preConditions.add(constraint);
    }

    @Override
    public void addPostCondition(UConstraint constraint) {
        if (postConditions.contains(constraint)) {
            return;
        }
        modified();
        postConditions.add(constraint);
    }

    @Override
    public void setBodyCondition(UConstraint constraint) {
        modified();
        bodyCondition = constraint;
    }

    @Override
    public List getRepresentedOperationInv() {
        return representedOperationInv;
    }

    @Override
    public void addRepresentedOperationInv(UCollaboration collaboration) {
        if (representedOperationInv.contains(collaboration)) {
            return;
        }
        modified();
        representedOperationInv.add(collaboration);
    }

    @Override
    public void removeRepresentedOperationInv(UCollaboration collaboration) {
        if (!representedOperationInv.contains(collaboration)) {
            return;
        }
        modified();
        representedOperationInv.remove(collaboration);
    }

    /**
     * A copy with no conditions and represented by no collaboration.
     */
    @Override
    public Object clone() {
        UOperationImp copy = (UOperationImp) super.clone();
        copy.preConditions = new ArrayList();
        copy.postConditions = new ArrayList();
        copy.bodyCondition = null;
        // super.clone copies these references, so without fresh lists the copy would add
        // conditions and collaborations to the original's lists.
        copy.representedOperationInv = new ArrayList();
        return copy;
    }

    /**
     * Operations may share a name when their parameter types differ (overloading): only another
     * operation of the same owner with the same name and the same parameter types breaks the rule.
     */
    @Override
    public void ensureWellFormed() {
        UClassifier owner = getOwner();
        // An unowned or unnamed operation has nothing to clash with, so the check ends here.
        if (owner == null || getNameString().isEmpty()) {
            return;
        }
        for (Object feature : owner.getFeatures()) {
            // For example, foo(int) and foo(String) pass because their type lists differ, while
            // two foo(int) operations throw, even when one returns int and the other void.
            if (feature != this && feature instanceof UOperation
                    && ((UOperation) feature).getNameString().equals(getNameString())
                    && parameterTypes(this).equals(parameterTypes((UOperation) feature))) {
                throw new UMLSemanticsException("same_name_forbidden.message");
            }
        }
    }

    private static List parameterTypes(UOperation operation) {
        List types = new ArrayList();
        for (Object parameter : operation.getParameters()) {
            // Return parameters are left out, so return types play no part in the comparison. List
            // equality compares the types in order and treats two null entries as equal, so two
            // parameters of undefined type match.
            if (!UParameterDirectionKind.RETURN.equals(((UParameter) parameter).getKind())) {
                types.add(((UParameter) parameter).getType());
            }
        }
        return types;
    }
}
