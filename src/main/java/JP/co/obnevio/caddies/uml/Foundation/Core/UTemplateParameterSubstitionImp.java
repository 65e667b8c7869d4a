/*
 * Holds one substitution of a template binding: the binding that owns it and the formal parameter
 * it fills, both linked on both ends, plus actual arguments stored here only. The setters follow
 * the same pattern as the binding and parameter classes. Each checks for no change, sets its own
 * field, removes itself from the former partner, then tells the new one.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of a template parameter substitution: its binding and its formal, each
 * linked on both ends, and its actual arguments.
 */
public class UTemplateParameterSubstitionImp extends UModelElementImp
        implements UTemplateParameterSubstition {

    private UTemplateBinding templateBinding = null;

    private UTemplateParameter formal = null;

    private List actual = new ArrayList();

    @Override
    public UTemplateBinding getTemplateBinding() {
        return templateBinding;
    }

    @Override
    public void setTemplateBinding(UTemplateBinding binding) {
        if (templateBinding == binding) {
            return;
        }
        UTemplateBinding former = templateBinding;
        modified();
        // Set before the partners are called, because former.removeParameterSubstition checks
        // getTemplateBinding() and must see the new binding so that it leaves the new link in
        // place.
        templateBinding = binding;
        if (former != null) {
            former.removeParameterSubstition(this);
        }
        if (binding != null) {
            binding.addParameterSubstition(this);
        }
    }

    @Override
    public UTemplateParameter getFormal() {
        return formal;
    }

    @Override
    public void setFormal(UTemplateParameter formal) {
        if (this.formal == formal) {
            return;
        }
        UTemplateParameter former = this.formal;
        modified();
        this.formal = formal;
        if (former != null) {
            former.removeFormalInv(this);
        }
        if (formal != null) {
            formal.addFormalInv(this);
        }
    }

    @Override
    public List getActual() {
        return actual;
    }

    @Override
    public void addActual(UParameterableElement element) {
        // Added with no presence check, so the same element can be listed twice; removeActual then
        // takes out only the first occurrence.
        modified();
        actual.add(element);
    }

    @Override
    public void removeActual(UParameterableElement element) {
        if (!actual.contains(element)) {
            return;
        }
        modified();
        actual.remove(element);
    }

    /**
     * A copy in no binding, for no formal, with no actual arguments yet.
     */
    @Override
    public Object clone() {
        UTemplateParameterSubstitionImp copy = (UTemplateParameterSubstitionImp) super.clone();
        copy.templateBinding = null;
        copy.formal = null;
        // A fresh list, so the copy never shares actual arguments with the original.
        copy.actual = new ArrayList();
        return copy;
    }
}
