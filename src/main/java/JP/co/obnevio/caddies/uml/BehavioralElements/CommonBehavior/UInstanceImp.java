/*
 * Keeps an instance's classifiers, slots and link ends in lists. Each add or remove does nothing
 * when the list already does, or does not, hold the element. Otherwise it marks the instance
 * modified and tells the other end. Slots and link ends come back here through their setInstance,
 * whose own guard ends the exchange. clone gives the copy fresh, empty lists.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * The implementation every instance builds on: its classifiers, slots and link ends, each kept on
 * both ends.
 */
public abstract class UInstanceImp extends UModelElementImp implements UInstance {

    private List classifiers = new ArrayList();

    private List slots = new ArrayList();

    private List linkEnds = new ArrayList();

    @Override
    public List getAllClassifiers() {
        // Returns the field's own list, not a copy; the other two getters do the same.
        return classifiers;
    }

    @Override
    public void addClassifier(UClassifier classifier) {
        if (classifiers.contains(classifier)) {
            return;
        }
        modified();
        classifiers.add(classifier);
        classifier.addClassifierInv(this);
    }

    @Override
    public void removeClassifier(UClassifier classifier) {
        if (!classifiers.contains(classifier)) {
            return;
        }
        modified();
        classifiers.remove(classifier);
        classifier.removeClassifierInv(this);
    }

    @Override
    public List getAllSlots() {
        return slots;
    }

    @Override
    public void addSlot(UAttributeLink slot) {
        if (slots.contains(slot)) {
            return;
        }
        modified();
        slots.add(slot);
        // The slot's setInstance(this) calls addSlot back, which now returns at the contains
        // check, so one call from either side leaves both ends in step.
        slot.setInstance(this);
    }

    @Override
    public void removeSlot(UAttributeLink slot) {
        if (!slots.contains(slot)) {
            return;
        }
        modified();
        slots.remove(slot);
        // Skipped when the slot has moved on: when slot s goes from A to B, s.setInstance(B) first
        // sets B, then A.removeSlot(s) finds B here and leaves it.
        if (slot.getInstance() == this) {
            slot.setInstance(null);
        }
    }

    @Override
    public List getAllLinkEnds() {
        return linkEnds;
    }

    @Override
    public void addLinkEnd(ULinkEnd linkEnd) {
        if (linkEnds.contains(linkEnd)) {
            return;
        }
        modified();
        linkEnds.add(linkEnd);
        linkEnd.setInstance(this);
    }

    @Override
    public void removeLinkEnd(ULinkEnd linkEnd) {
        if (!linkEnds.contains(linkEnd)) {
            return;
        }
        modified();
        linkEnds.remove(linkEnd);
        if (linkEnd.getInstance() == this) {
            linkEnd.setInstance(null);
        }
    }

    /**
     * A copy of no classifier, with no slots and no link ends.
     */
    @Override
    public Object clone() {
        UInstanceImp copy = (UInstanceImp) super.clone();
        // New lists keep the copy from sharing the original's.
        copy.classifiers = new ArrayList();
        copy.slots = new ArrayList();
        copy.linkEnds = new ArrayList();
        return copy;
    }
}
