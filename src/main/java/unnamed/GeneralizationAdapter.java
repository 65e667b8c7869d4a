/*
 * Wraps a generalization for the API and answers its supertype through the shared ElementMapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IGeneralization;

/**
 * API wrapper of a generalization.
 */
public class GeneralizationAdapter extends UmlElementHolder implements IGeneralization {

    public GeneralizationAdapter(UGeneralization element) {
        super(element);
    }

    @Override
    public IClass getSuperType() {
        // Wrapping through the mapper gives the supertype's kept wrapper; a null supertype yields
        // null.
        UModelElement supertype = ((UGeneralization) getModelElement()).getSupertype();
        return (IClass) ElementMapper.getInstance().wrap(supertype);
    }
}
