/*
 * Holds a use case's side of three mirrored relations: the extension points it owns, the extends
 * that name it as extension or base, and the includes that name it as base or addition. Each add
 * appends to a list and then calls the other element's setter. Each remove drops the element and
 * clears that setter only when it still points here. The setters call back into these methods, and
 * the contains checks end the recursion. The getters return the live lists, so changing them
 * directly skips the other end.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * A use case: its extension points and the extends and includes it takes part in, each kept on
 * both ends.
 */
public class UUseCaseImp extends UClassifierImp implements UUseCase {

    private List extensionPoints = new ArrayList();

    private List extend = new ArrayList();

    private List extendBaseInv = new ArrayList();

    private List include = new ArrayList();

    private List additionInvs = new ArrayList();

    @Override
    public List getExtensionPoints() {
        return extensionPoints;
    }

    @Override
    public void addExtensionPoint(UExtensionPoint extensionPoint) {
        // This check also catches the setter's call back: the element is appended before its
        // setter runs, so the returning call stops here.
        if (extensionPoints.contains(extensionPoint)) {
            return;
        }
        modified();
        extensionPoints.add(extensionPoint);
        // Example: p, owned by U1, is added to U2. p's field becomes U2, U1's remove drops p
        // without calling back because p no longer points at U1, and U2's add returns at the
        // contains check.
        extensionPoint.setExtensionPointInv(this);
    }

    @Override
    public void removeExtensionPoint(UExtensionPoint extensionPoint) {
        if (!extensionPoints.contains(extensionPoint)) {
            return;
        }
        modified();
        extensionPoints.remove(extensionPoint);
        // This is skipped when the point already belongs elsewhere, as during a move; clearing it
        // then would detach it from its new use case.
        if (extensionPoint.getExtensionPointInv() == this) {
            extensionPoint.setExtensionPointInv(null);
        }
    }

    @Override
    public List getExtend() {
        return extend;
    }

    @Override
    public void addExtend(UExtend extend) {
        if (this.extend.contains(extend)) {
            return;
        }
        modified();
        this.extend.add(extend);
        extend.setExtension(this);
    }

    @Override
    public void removeExtend(UExtend extend) {
        if (!this.extend.contains(extend)) {
            return;
        }
        modified();
        this.extend.remove(extend);
        if (extend.getExtension() == this) {
            extend.setExtension(null);
        }
    }

    @Override
    public List getExtendBaseInv() {
        return extendBaseInv;
    }

    @Override
    public void addExtendBaseInv(UExtend extend) {
        if (extendBaseInv.contains(extend)) {
            return;
        }
        modified();
        extendBaseInv.add(extend);
        extend.setBase(this);
    }

    @Override
    public void removeExtendBaseInv(UExtend extend) {
        if (!extendBaseInv.contains(extend)) {
            return;
        }
        modified();
        extendBaseInv.remove(extend);
        if (extend.getBase() == this) {
            extend.setBase(null);
        }
    }

    @Override
    public List getInclude() {
        return include;
    }

    @Override
    public void addInclude(UInclude include) {
        if (this.include.contains(include)) {
            return;
        }
        modified();
        this.include.add(include);
        include.setBase(this);
    }

    @Override
    public void removeInclude(UInclude include) {
        if (!this.include.contains(include)) {
            return;
        }
        modified();
        this.include.remove(include);
        if (include.getBase() == this) {
            include.setBase(null);
        }
    }

    @Override
    public List getAdditionInvs() {
        return additionInvs;
    }

    @Override
    public void addAdditionInv(UInclude include) {
        if (additionInvs.contains(include)) {
            return;
        }
        modified();
        additionInvs.add(include);
        include.setAddition(this);
    }

    @Override
    public void removeAdditionInv(UInclude include) {
        if (!additionInvs.contains(include)) {
            return;
        }
        modified();
        additionInvs.remove(include);
        if (include.getAddition() == this) {
            include.setAddition(null);
        }
    }

    /**
     * A copy with no extension points, extends or includes.
     */
    @Override
    public Object clone() {
        // New lists, so the copy shares none with the original and no extend, include or extension
        // point refers to it.
        UUseCaseImp copy = (UUseCaseImp) super.clone();
        copy.extensionPoints = new ArrayList();
        copy.extend = new ArrayList();
        copy.extendBaseInv = new ArrayList();
        copy.include = new ArrayList();
        copy.additionInvs = new ArrayList();
        return copy;
    }
}
