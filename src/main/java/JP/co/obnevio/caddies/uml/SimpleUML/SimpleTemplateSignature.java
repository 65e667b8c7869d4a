package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignatureImp;

/**
 * TemplateSignatureを扱うためのクラスです。
 * The signature of a template classifier holds its template parameters.
 */
public class SimpleTemplateSignature extends SimpleModelElement {

    // 保持するUTemplateSignature
    protected UTemplateSignature uTemplateSignature;

    public SimpleTemplateSignature() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTemplateSignature(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param signature 保持するUTemplateSignature
     */
    public SimpleTemplateSignature(EntityStore entityStore, UTemplateSignature signature) {
        super(entityStore);
        setElement(signature);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UTemplateSignature || element == null) {
            uTemplateSignature = (UTemplateSignature) element;
        }
        super.setElement(element);
    }

    /**
     * Makes the classifier a template: creates its signature, with no parameters yet.
     *
     * @param template the classifier
     * @return the new signature
     */
    public UTemplateSignature createTemplateSignature(UClassifier template) {
        UTemplateSignature signature = new UTemplateSignatureImp();
        entityStore.add(signature);
        setElement(signature);
        EntityStore.markModified(template);
        signature.setTemplate(template);
        return signature;
    }

    /**
     * Removes the signature with its parameters; its classifier is no longer a template.
     */
    @Override
    public void remove() {
        UTemplateSignature signature = uTemplateSignature;
        for (Object parameter : signature.getOwnedParameters().toArray()) {
            new SimpleTemplateParameter(entityStore, (UTemplateParameter) parameter).remove();
        }
        if (signature.getTemplate() != null) {
            EntityStore.markModified(signature.getTemplate());
            signature.setTemplate(null);
        }
        super.remove();
    }
}
