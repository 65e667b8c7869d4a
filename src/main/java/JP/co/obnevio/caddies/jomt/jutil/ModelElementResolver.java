package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Finds the model element behind a presentation's model.
 */
public class ModelElementResolver {

    private ModelElementResolver() {
    }

    /**
     * @param model what a presentation holds as its model; may be null
     * @return the model as a model element, or null when it is none
     */
    public static UModelElement resolve(Object model) {
        if (model instanceof UModelElement) {
            return (UModelElement) model;
        }
        return null;
    }
}
