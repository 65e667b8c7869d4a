package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;

/**
 * A artifact drawn as a classifier box; the presentations drawn in it are its sub elements.
 */
public class ArtifactPresentation extends ClassifierPresentation implements IArtifactPresentation {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UArtifact && super.isValidModel(element);
    }
}
