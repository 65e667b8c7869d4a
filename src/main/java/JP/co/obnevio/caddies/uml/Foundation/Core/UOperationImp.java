package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;

/**
 * The implementation of an operation.
 */
public class UOperationImp extends UBehavioralFeatureImp implements UOperation {

    private boolean isAbstract = false;

    private List preConditions = new ArrayList();

    private List postConditions = new ArrayList();

    private UConstraint bodyCondition = null;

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
        copy.representedOperationInv = new ArrayList();
        return copy;
    }
}
