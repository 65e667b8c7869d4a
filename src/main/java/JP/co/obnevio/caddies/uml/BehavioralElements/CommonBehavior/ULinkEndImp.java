/*
 * Ties a link end to its link, its instance and its association end. Each setter returns on an
 * unchanged value, assigns the field, then asks the former element to remove this end and the new
 * one to add it. clone clears all three, so the copy starts detached.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A link end: its link, its instance and the association end it is an instance of, each kept on
 * both ends.
 */
public class ULinkEndImp extends UModelElementImp implements ULinkEnd {

    private ULink link = null;

    private UInstance instance = null;

    private UAssociationEnd associationEnd = null;

    @Override
    public ULink getLink() {
        return link;
    }

    @Override
    public void setLink(ULink link) {
        if (this.link == link) {
            return;
        }
        ULink former = this.link;
        modified();
        // Assigned before the ends are told, so a call back from removeConnection or addConnection
        // finds the new value and stops at the check.
        this.link = link;
        if (former != null) {
            former.removeConnection(this);
        }
        if (link != null) {
            link.addConnection(this);
        }
    }

    @Override
    public UInstance getInstance() {
        return instance;
    }

    @Override
    public void setInstance(UInstance instance) {
        if (this.instance == instance) {
            return;
        }
        UInstance former = this.instance;
        modified();
        this.instance = instance;
        if (former != null) {
            // Traced with UInstanceImp, moving end e from A to B sets B first. A.removeLinkEnd(e)
            // then drops e without clearing it, since e now reports B. B.addLinkEnd(e) adds e and
            // calls setInstance(B), which returns at once.
            former.removeLinkEnd(this);
        }
        if (instance != null) {
            instance.addLinkEnd(this);
        }
    }

    @Override
    public UAssociationEnd getAssociationEnd() {
        return associationEnd;
    }

    @Override
    public void setAssociationEnd(UAssociationEnd associationEnd) {
        if (this.associationEnd == associationEnd) {
            return;
        }
        UAssociationEnd former = this.associationEnd;
        modified();
        this.associationEnd = associationEnd;
        if (former != null) {
            former.removeLinkEnd(this);
        }
        if (associationEnd != null) {
            associationEnd.addLinkEnd(this);
        }
    }

    /**
     * A copy on no link, at no instance and of no association end.
     */
    @Override
    public Object clone() {
        ULinkEndImp copy = (ULinkEndImp) super.clone();
        copy.link = null;
        copy.instance = null;
        copy.associationEnd = null;
        return copy;
    }
}
