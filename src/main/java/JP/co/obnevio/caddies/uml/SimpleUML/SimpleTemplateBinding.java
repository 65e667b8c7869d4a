package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBindingImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;

/**
 * TemplateBinding(テンプレートバインド)を扱うためのクラスです。
 * A binding links the bound element and the signature of the template, both on both ends, and
 * holds one substitution for each formal parameter given an actual argument.
 */
public class SimpleTemplateBinding extends SimpleModelElement {

    // 保持するUTemplateBinding
    protected UTemplateBinding uTemplateBinding;

    public SimpleTemplateBinding() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTemplateBinding(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param binding 保持するUTemplateBinding
     */
    public SimpleTemplateBinding(EntityStore entityStore, UTemplateBinding binding) {
        super(entityStore);
        setElement(binding);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UTemplateBinding || element == null) {
            uTemplateBinding = (UTemplateBinding) element;
        }
        super.setElement(element);
    }

    /**
     * Binds the classifier to the template's signature, without substitutions yet.
     *
     * @param bound the bound classifier
     * @param template the template, which has a signature
     * @return the new binding
     */
    public UTemplateBinding createTemplateBinding(UClassifier bound, UClassifier template) {
        UTemplateBinding binding = new UTemplateBindingImp();
        entityStore.add(binding);
        setElement(binding);
        EntityStore.markModified(bound);
        binding.setBoundElement(bound);
        setSignature(template.getOwnedTemplateSignature());
        return binding;
    }

    /**
     * Binds to the signature, on both ends, in place of the former one.
     */
    public void setSignature(UTemplateSignature signature) {
        EntityStore.markModified(uTemplateBinding);
        EntityStore.markModified(uTemplateBinding.getSignature());
        EntityStore.markModified(signature);
        uTemplateBinding.setSignature(signature);
    }

    /**
     * The substitutions are removed with the binding, which leaves the bound element and the
     * signature; then it is removed as a model element.
     */
    @Override
    public void remove() {
        UTemplateBinding binding = uTemplateBinding;
        EntityStore.markModified(binding);
        for (Object substitution : binding.getParameterSubstition().toArray()) {
            new SimpleTemplateParameterSubstition(entityStore,
                    (UTemplateParameterSubstition) substitution).remove();
        }
        UTemplateableElement bound = binding.getBoundElement();
        if (bound != null) {
            EntityStore.markModified(bound);
            binding.setBoundElement(null);
        }
        if (binding.getSignature() != null) {
            EntityStore.markModified(binding.getSignature());
            binding.setSignature(null);
        }
        super.remove();
    }
}
