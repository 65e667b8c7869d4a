/*
 * Holds a template parameter's links: its signature, the element standing for it, the type its
 * arguments need, its default, and the substitutions that name it as their formal. The links to
 * the signature, the element, the type and the substitutions are kept on both ends. Each of those
 * setters checks for no change, updates this side, then tells the other side, whose call back
 * stops at that check. The default is stored on this side only.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of a template parameter: its signature, its parametered element, its type
 * and the substitutions for it, each linked on both ends; and its default.
 */
public class UTemplateParameterImp extends UModelElementImp implements UTemplateParameter {

    private UTemplateSignature signature = null;

    private UParameterableElement ownedParameteredElement = null;

    private UClassifier parameterType = null;

    private UParameterableElement defaultElement = null;

    /**
     * Kept in the order added; getFormalInv returns this list itself.
     */
    private List formalInv = new ArrayList();

    @Override
    public UTemplateSignature getSignatrue() {
        return signature;
    }

    @Override
    public void setSignatrue(UTemplateSignature signature) {
        if (this.signature == signature) {
            return;
        }
        UTemplateSignature former = this.signature;
        modified();
        this.signature = signature;
        if (former != null) {
            former.removeOwnedParameter(this);
        }
        if (signature != null) {
            signature.addOwnedParameter(this);
        }
    }

    @Override
    public UParameterableElement getOwnedParameteredElement() {
        return ownedParameteredElement;
    }

    @Override
    public void setOwnedParameteredElement(UParameterableElement element) {
        if (ownedParameteredElement == element) {
            return;
        }
        UParameterableElement former = ownedParameteredElement;
        modified();
        // Set first, so that when element.setOwningParameter(this) calls back here it ends at the
        // check above; UExpression makes exactly that call.
        ownedParameteredElement = element;
        // The former element is cleared only if it still names this parameter, so an element
        // already handed to another parameter keeps that link.
        if (former != null && former.getOwningParameter() == this) {
            former.setOwningParameter(null);
        }
        if (element != null) {
            element.setOwningParameter(this);
        }
    }

    @Override
    public UClassifier getParameterType() {
        return parameterType;
    }

    /**
     * Sets the type, on both ends: the type lists this parameter among its typed elements.
     */
    @Override
    public void setParameterType(UClassifier type) {
        if (parameterType == type) {
            return;
        }
        UClassifier former = parameterType;
        modified();
        parameterType = type;
        if (former != null) {
            former.removeTypeInv(this);
        }
        if (type != null) {
            type.addTypeInv(this);
        }
    }

    @Override
    public UParameterableElement getDefault() {
        return defaultElement;
    }

    @Override
    public void setDefault(UParameterableElement defaultElement) {
        // There is no no-change check, so every call counts as a modification, and the default
        // element is never told of this parameter.
        modified();
        this.defaultElement = defaultElement;
    }

    @Override
    public List getFormalInv() {
        return formalInv;
    }

    @Override
    public void addFormalInv(UTemplateParameterSubstition substitution) {
        if (formalInv.contains(substitution)) {
            return;
        }
        modified();
        formalInv.add(substitution);
        // setFormal removes the substitution from its former parameter's list and calls
        // addFormalInv back, which returns at the contains check.
        substitution.setFormal(this);
    }

    @Override
    public void removeFormalInv(UTemplateParameterSubstition substitution) {
        if (!formalInv.contains(substitution)) {
            return;
        }
        modified();
        formalInv.remove(substitution);
        // Unset only if the substitution still points here; after it has moved to another formal,
        // this call comes from that move and must not undo it.
        if (substitution.getFormal() == this) {
            substitution.setFormal(null);
        }
    }

    @Override
    public void copyAttributes(UTemplateParameter source) {
        setNameString(source.getNameString());
        setVisibility(source.getVisibility());
    }

    /**
     * A copy in no signature, with no parametered element, type, default or substitutions.
     */
    @Override
    public Object clone() {
        UTemplateParameterImp copy = (UTemplateParameterImp) super.clone();
        // Cleared directly, so the original's partners keep their links; a fresh list keeps the
        // copy from sharing the original's substitutions.
        copy.signature = null;
        copy.ownedParameteredElement = null;
        copy.parameterType = null;
        copy.defaultElement = null;
        copy.formalInv = new ArrayList();
        return copy;
    }
}
