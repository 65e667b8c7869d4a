/*
 * Models a partition and keeps two links consistent on both ends: the element it represents,
 * through that element's represents inverse, and the partition tree, through setSuperPartition and
 * addSubGroup/removeSubGroup calling each other. Contents are kept on this side only. Every
 * mutator except setDimension returns early when nothing would change, which is also what stops
 * the mutual calls from looping.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A partition: its contents, the element it stands for, and its super and sub partitions; the
 * element it stands for and the partitions are kept on both ends.
 */
public class UPartitionImp extends UModelElementImp implements UPartition {

    private List contents = new ArrayList();

    private UModelElement represents = null;

    private boolean dimension = false;

    private UPartition superPartition = null;

    private List subGroups = new ArrayList();

    @Override
    public List getContents() {
        return contents;
    }

    @Override
    public void addContent(UModelElement content) {
        if (contents.contains(content)) {
            return;
        }
        modified();
        contents.add(content);
    }

    @Override
    public void removeContent(UModelElement content) {
        if (!contents.contains(content)) {
            return;
        }
        modified();
        contents.remove(content);
    }

    @Override
    public UModelElement getRepresents() {
        return represents;
    }

    @Override
    public void setRepresents(UModelElement represents) {
        if (this.represents == represents) {
            return;
        }
        UModelElement former = this.represents;
        modified();
        this.represents = represents;
        if (former != null) {
            former.removeRepresentsInv(this);
        }
        if (represents != null) {
            represents.addRepresentsInv(this);
        }
    }

    @Override
    public boolean isDimension() {
        return dimension;
    }

    @Override
    public void setDimension(boolean dimension) {
        // Marks the partition modified even when the value is unchanged.
        modified();
        this.dimension = dimension;
    }

    @Override
    public UPartition getSuperPartition() {
        return superPartition;
    }

    @Override
    public void setSuperPartition(UPartition superPartition) {
        if (this.superPartition == superPartition) {
            return;
        }
        UPartition former = this.superPartition;
        modified();
        // The field is assigned before the other end is told, so when that end calls back into
        // setSuperPartition the identity check returns at once.
        this.superPartition = superPartition;
        if (former != null) {
            former.removeSubGroup(this);
        }
        if (superPartition != null) {
            superPartition.addSubGroup(this);
        }
    }

    @Override
    public List getSubGroups() {
        return subGroups;
    }

    @Override
    public void addSubGroup(UPartition subGroup) {
        if (subGroups.contains(subGroup)) {
            return;
        }
        modified();
        subGroups.add(subGroup);
        // Moving a sub partition from P: its setSuperPartition(this) makes P drop it from P's
        // list, then calls back here and finds it already added.
        subGroup.setSuperPartition(this);
    }

    @Override
    public void removeSubGroup(UPartition subGroup) {
        if (!subGroups.contains(subGroup)) {
            return;
        }
        modified();
        subGroups.remove(subGroup);
        // Detaches only while the field still points here; when setSuperPartition started this
        // removal, the field already holds the new super and must stay.
        if (subGroup.getSuperPartition() == this) {
            subGroup.setSuperPartition(null);
        }
    }

    /**
     * A copy standing for the same element, with no contents, no super partition and no sub
     * partitions.
     */
    @Override
    public Object clone() {
        UPartitionImp copy = (UPartitionImp) super.clone();
        // Cleared first so setRepresents sees a change, passes its guard and registers the copy in
        // the element's represents inverse.
        copy.represents = null;
        copy.setRepresents(represents);
        copy.contents = new ArrayList();
        // The copy sits in no partition tree, and its fresh lists are never shared with this
        // partition's.
        copy.superPartition = null;
        copy.subGroups = new ArrayList();
        return copy;
    }
}
