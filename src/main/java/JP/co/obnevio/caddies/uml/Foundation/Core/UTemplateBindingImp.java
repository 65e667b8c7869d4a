/*
 * Keeps a template binding's three links in step with the other end of each: the element bound,
 * the signature bound to, and the ordered substitutions. Every setter and every add or remove
 * first checks for no change. It then updates its own field or list and only then tells the
 * partner, so the partner's call back into this object stops at that check. ensureWellFormed walks
 * the bindings reached through actual arguments, looking for a path back to the bound element.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * The implementation of a template binding: its bound element, its signature and its
 * substitutions, each linked on both ends.
 */
public class UTemplateBindingImp extends URelationshipImp implements UTemplateBinding {

    private UTemplateableElement boundElement = null;

    private UTemplateSignature signature = null;

    /**
     * Kept in the order added; getParameterSubstition returns this list itself, so changes made
     * through it skip modified() and the back links.
     */
    private List parameterSubstition = new ArrayList();

    @Override
    public UTemplateableElement getBoundElement() {
        return boundElement;
    }

    @Override
    public void setBoundElement(UTemplateableElement element) {
        if (boundElement == element) {
            return;
        }
        UTemplateableElement former = boundElement;
        modified();
        // Assigned before either partner is told, so a partner that calls back into
        // setBoundElement finds the new value and returns at the check above.
        boundElement = element;
        if (former != null) {
            former.removeTemplateBinding(this);
        }
        if (element != null) {
            element.addTemplateBinding(this);
        }
    }

    @Override
    public UTemplateSignature getSignature() {
        return signature;
    }

    @Override
    public void setSignature(UTemplateSignature signature) {
        if (this.signature == signature) {
            return;
        }
        UTemplateSignature former = this.signature;
        modified();
        this.signature = signature;
        if (former != null) {
            former.removeTemplateBinding(this);
        }
        if (signature != null) {
            signature.addTemplateBinding(this);
        }
    }

    @Override
    public List getParameterSubstition() {
        return parameterSubstition;
    }

    @Override
    public void addParameterSubstition(UTemplateParameterSubstition substitution) {
        if (parameterSubstition.contains(substitution)) {
            return;
        }
        modified();
        parameterSubstition.add(substitution);
        // The substitution drops its former binding and calls addParameterSubstition back, which
        // returns at the contains check because the list already holds it.
        substitution.setTemplateBinding(this);
    }

    @Override
    public void removeParameterSubstition(UTemplateParameterSubstition substitution) {
        if (!parameterSubstition.contains(substitution)) {
            return;
        }
        modified();
        parameterSubstition.remove(substitution);
        // Skipped when the substitution has already moved on: s.setTemplateBinding(b2), with b1 as
        // its former binding, sets s's field to b2 and then calls b1.removeParameterSubstition(s);
        // here getTemplateBinding() is b2, so the link to b2 stays.
        if (substitution.getTemplateBinding() == this) {
            substitution.setTemplateBinding(null);
        }
    }

    /**
     * Follows the actual arguments of this binding, then those of the bindings of every
     * templateable element found as an actual, and so on; meeting the bound element again is a
     * loop.
     */
    @Override
    public void ensureWellFormed() {
        super.ensureWellFormed();
        // An unbound binding has nothing to loop back to, so there is nothing to check.
        if (boundElement == null) {
            return;
        }
        // Bindings already seen are skipped, so bindings that reach each other without touching
        // the bound element cannot keep the walk going forever.
        Set visited = new HashSet();
        Deque pending = new ArrayDeque();
        pending.push(this);
        while (!pending.isEmpty()) {
            UTemplateBinding binding = (UTemplateBinding) pending.pop();
            if (!visited.add(binding)) {
                continue;
            }
            for (Object substitution : binding.getParameterSubstition()) {
                for (Object actual : ((UTemplateParameterSubstition) substitution).getActual()) {
                    // Compared by identity, not equals: if this binding binds A and an actual X
                    // has a binding whose actual is A, the walk throws on its second pass.
                    if (actual == boundElement) {
                        throw new UMLSemanticsException("template_binding_loop_detected.message");
                    }
                    if (actual instanceof UTemplateableElement) {
                        for (Object next : ((UTemplateableElement) actual).getTemplateBinding()) {
                            pending.push(next);
                        }
                    }
                }
            }
        }
    }

    /**
     * A copy that binds nothing, to no signature, with no substitutions yet.
     */
    @Override
    public Object clone() {
        UTemplateBindingImp copy = (UTemplateBindingImp) super.clone();
        // Cleared directly rather than through the setters, so the original's partners never learn
        // of the copy, and a fresh list keeps the two from sharing substitutions.
        copy.boundElement = null;
        copy.signature = null;
        copy.parameterSubstition = new ArrayList();
        return copy;
    }
}
