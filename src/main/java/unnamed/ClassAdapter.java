/*
 * Exposes a wrapped classifier through the API's class interface. Each accessor reads the
 * classifier from ClassifierHolder, walks the related model elements and turns each into its API
 * wrapper through the shared ElementMapper instance. The arrays are built anew on every call, and
 * each is empty rather than null when nothing matches.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;

import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IClassifierTemplateParameter;
import com.change_vision.jude.api.inf.model.IGeneralization;
import com.change_vision.jude.api.inf.model.ITemplateBinding;

/**
 * API wrapper of a class, or of another classifier the API shows as a class.
 */
public class ClassAdapter extends ClassifierHolder implements IClass {

    public ClassAdapter(UClassifier element) {
        super(element);
    }

    /**
     * @return the classes the class owns
     */
    @Override
    public IClass[] getNestedClasses() {
        List<IClass> nested = new ArrayList<>();
        // Owned elements can be of any kind; only those that are classifiers and whose wrapper is
        // an IClass are kept.
        for (Object element : getClassifier().getAllOwnedElements()) {
            if (element instanceof UClassifier
                    && ElementMapper.getInstance().wrap((UModelElement) element) instanceof IClass nestedClass) {
                nested.add(nestedClass);
            }
        }
        return nested.toArray(new IClass[0]);
    }

    /**
     * @return the parameters of the class's template signature, none when it has no signature
     */
    @Override
    public IClassifierTemplateParameter[] getTemplateParameters() {
        List<IClassifierTemplateParameter> parameters = new ArrayList<>();
        UTemplateSignature signature = getClassifier().getOwnedTemplateSignature();
        // With no template signature the loop is skipped and an empty array is returned.
        if (signature != null) {
            for (Object parameter : signature.getOwnedParameters()) {
                // Owned parameters of other kinds are skipped, not cast.
                if (parameter instanceof UClassifierTemplateParameter) {
                    parameters.add((IClassifierTemplateParameter) ElementMapper.getInstance()
                            .wrap((UClassifierTemplateParameter) parameter));
                }
            }
        }
        return parameters.toArray(new IClassifierTemplateParameter[0]);
    }

    /**
     * @return the bindings that bind the class, then those that bind to its template signature
     */
    @Override
    public ITemplateBinding[] getTemplateBindings() {
        // Copying into a new list keeps the addAll below from changing the classifier's own
        // binding collection.
        List<Object> bindings = new ArrayList<>(getClassifier().getTemplateBinding());
        UTemplateSignature signature = getClassifier().getOwnedTemplateSignature();
        if (signature != null) {
            // Bindings to the signature follow the class's own bindings, so a class with both
            // lists its own first.
            bindings.addAll(signature.getTemplateBindings());
        }
        List<ITemplateBinding> result = new ArrayList<>();
        for (Object binding : bindings) {
            // The cast expects the mapper to wrap every binding as an ITemplateBinding.
            result.add((ITemplateBinding) ElementMapper.getInstance().wrap((UModelElement) binding));
        }
        return result.toArray(new ITemplateBinding[0]);
    }

    /**
     * @return the generalizations in which the class is the subtype
     */
    @Override
    public IGeneralization[] getGeneralizations() {
        List<IGeneralization> result = new ArrayList<>();
        for (Object generalization : getClassifier().getGeneralizations()) {
            // The cast expects the mapper to wrap every generalization as an IGeneralization.
            result.add((IGeneralization) ElementMapper.getInstance().wrap((UModelElement) generalization));
        }
        return result.toArray(new IGeneralization[0]);
    }
}
