package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateBinding;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Binds a classifier (the source) to a template classifier (the target), inside the transaction
 * its caller has opened, and keeps the binding for {@link #getCreatedElement()}.
 */
public class CreateTemplateBindingCommand {

    /** The classifier that is bound. */
    protected UClassifier source;

    /** The template it is bound to. */
    protected UClassifier target;

    /** The binding made by the last creation, or null before. */
    protected UTemplateBinding createdBinding;

    public void setSource(UClassifier source) {
        this.source = source;
    }

    public void setTarget(UClassifier target) {
        this.target = target;
    }

    /**
     * Creates the binding, in the transaction the caller holds open on the store.
     *
     * @throws BadTransactionException when no transaction is open on the store
     * @throws UMLSemanticsException "template_binding_loop_detected.message" when the template is
     *             the bound classifier or is itself bound, directly or through other templates,
     *             to it
     */
    public void create(EntityStore doc) throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        if (leadsToSource(target)) {
            throw new UMLSemanticsException("template_binding_loop_detected.message");
        }
        createdBinding = new SimpleTemplateBinding(doc).createTemplateBinding(source, target);
    }

    /**
     * Follows the templates the element is bound to, then theirs, and so on.
     *
     * @return whether the element or one of those templates is the source
     */
    private boolean leadsToSource(UTemplateableElement element) {
        Set visited = new HashSet();
        Deque pending = new ArrayDeque();
        pending.push(element);
        while (!pending.isEmpty()) {
            UTemplateableElement current = (UTemplateableElement) pending.pop();
            if (current == source) {
                return true;
            }
            if (!visited.add(current)) {
                continue;
            }
            for (Object binding : current.getTemplateBinding()) {
                UTemplateSignature signature = ((UTemplateBinding) binding).getSignature();
                if (signature != null && signature.getTemplate() != null) {
                    pending.push(signature.getTemplate());
                }
            }
        }
        return false;
    }

    /**
     * @return the binding made by the last creation, or null before
     */
    public UTemplateBinding getCreatedElement() {
        return createdBinding;
    }
}
