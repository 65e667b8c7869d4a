/*
 * Accepts a model element only when it is a UModel and the superclass check also passes.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

/**
 * A model drawn as a package with a triangle.
 */
public class ModelPresentation extends PackagePresentation implements IModelPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        // Both tests must hold, so a model still meets every package rule.
        return element instanceof UModel && super.isValidModel(element);
    }
}
