package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;

/**
 * The mode for binding a class to a template class.
 */
public class CreateTemplateBindingMode {

    /**
     * @return whether a class can be bound to the classifier: it is a template, with a signature
     *         that has at least one parameter
     */
    public boolean isBindableTemplate(UClassifier classifier) {
        UTemplateSignature signature = classifier.getOwnedTemplateSignature();
        return signature != null && !signature.getOwnedParameters().isEmpty();
    }
}
