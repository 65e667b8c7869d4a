/*
 * Holds a template signature's links: the element it makes a template, its ordered formal
 * parameters, and the bindings that bind to it, each kept in step with the other end. Each set or
 * add checks for no change, updates this side, then tells the partner, whose call back returns at
 * that check. ensureWellFormed then checks the parameter names.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * The implementation of a template signature: its template, its formal parameters and the
 * bindings to it, each linked on both ends.
 */
public class UTemplateSignatureImp extends UModelElementImp implements UTemplateSignature {

    private UTemplateableElement template = null;

    private List ownedParameters = new ArrayList();

    private List templateBindings = new ArrayList();

    @Override
    public UTemplateableElement getTemplate() {
        return template;
    }

    @Override
    public void setTemplate(UTemplateableElement template) {
        if (this.template == template) {
            return;
        }
        UTemplateableElement former = this.template;
        modified();
        this.template = template;
        // The former element's signature is cleared only if it is still this one, so an element
        // that has already taken another signature keeps it.
        if (former != null && former.getOwnedTemplateSignature() == this) {
            former.setOwnedTemplateSignature(null);
        }
        if (template != null) {
            template.setOwnedTemplateSignature(this);
        }
    }

    @Override
    public List getOwnedParameters() {
        return ownedParameters;
    }

    @Override
    public void addOwnedParameter(UTemplateParameter parameter) {
        if (ownedParameters.contains(parameter)) {
            return;
        }
        modified();
        ownedParameters.add(parameter);
        // setSignatrue takes the parameter out of its former signature and calls addOwnedParameter
        // back, which stops at the contains check.
        parameter.setSignatrue(this);
    }

    @Override
    public void removeOwnedParameter(UTemplateParameter parameter) {
        if (!ownedParameters.contains(parameter)) {
            return;
        }
        modified();
        ownedParameters.remove(parameter);
        // Left alone when the parameter has moved to another signature, since that move is what
        // made this call.
        if (parameter.getSignatrue() == this) {
            parameter.setSignatrue(null);
        }
    }

    @Override
    public List getTemplateBindings() {
        return templateBindings;
    }

    @Override
    public void addTemplateBinding(UTemplateBinding binding) {
        if (templateBindings.contains(binding)) {
            return;
        }
        modified();
        templateBindings.add(binding);
        // setSignature on the binding removes it from its former signature and calls back here,
        // where the contains check ends it.
        binding.setSignature(this);
    }

    @Override
    public void removeTemplateBinding(UTemplateBinding binding) {
        if (!templateBindings.contains(binding)) {
            return;
        }
        modified();
        templateBindings.remove(binding);
        if (binding.getSignature() == this) {
            binding.setSignature(null);
        }
    }

    @Override
    public void ensureWellFormed() {
        super.ensureWellFormed();
        Set names = new HashSet();
        for (Object parameter : ownedParameters) {
            String name = ((UTemplateParameter) parameter).getNameString();
            // Empty names are skipped, so any number of parameters may be unnamed, and names
            // compare exactly: for T, "", "", T the two blanks pass and the second T throws.
            if (!name.isEmpty() && !names.add(name)) {
                throw new UMLSemanticsException("same_name_forbidden.message");
            }
        }
    }

    /**
     * A copy of no template, with no parameters and no bindings yet.
     */
    @Override
    public Object clone() {
        UTemplateSignatureImp copy = (UTemplateSignatureImp) super.clone();
        // Cleared without the setters, so the original's template, parameters and bindings still
        // point only to the original, and fresh lists keep the copy from sharing them.
        copy.template = null;
        copy.ownedParameters = new ArrayList();
        copy.templateBindings = new ArrayList();
        return copy;
    }
}
