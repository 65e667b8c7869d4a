package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Mode that draws a dependency without a stereotype from the box of an element (the client) to
 * the box of the element it depends on (the supplier).
 */
public class CreatePlainDependencyMode extends CreateDependencyMode {

    @Override
    public boolean getAncestorContainers(IJomtPresentation presentation) {
        return isElementBox(presentation);
    }

    @Override
    protected boolean isValidSelection() {
        return isElementBox(endpoints[0]) && isElementBox(endpoints[1]);
    }

    /**
     * @return whether the presentation is a box showing a model element
     */
    private static boolean isElementBox(IJomtPresentation presentation) {
        return presentation instanceof IRectPresentation
                && presentation.getModel() instanceof UModelElement;
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateDependencyCommand();
    }

    @Override
    protected String getErrorMessageKey() {
        return "invalid_dependency.message";
    }

    /**
     * @return "CreateDependency"
     */
    @Override
    protected String getModeName() {
        return "CreateDependency";
    }
}
