/*
 * Supplies the link-drawing mode with its rules and products: one test, that a presentation is an
 * object box holding a classifier role, decides where a link may start and where it may end, and
 * the selection is checked with it at both ends; the mode also supplies the link presentation, its
 * creating command, a message key and its name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationRoleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;

/**
 * Draws a link of a communication diagram between two objects (classifier roles), through
 * {@link CreateAssociationRoleCommand}.
 */
public class CreateAssociationRoleMode extends CreateDependencyMode {

    @Override
    public boolean getAncestorContainers(IJomtPresentation presentation) {
        // An object box whose classifier role is null can neither start nor end a link.
        return presentation instanceof IObjectPresentation
                && ((IObjectPresentation) presentation).getClassifierRole() != null;
    }

    @Override
    public boolean canBeTarget(IJomtPresentation presentation) {
        return getAncestorContainers(presentation);
    }

    @Override
    protected boolean isValidSelection() {
        // Both chosen ends must pass the same role test.
        return getAncestorContainers(endpoints[0]) && canBeTarget(endpoints[1]);
    }

    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return new LinkPresentation();
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateAssociationRoleCommand();
    }

    @Override
    protected String getErrorMessageKey() {
        return "invalid_link.message";
    }

    @Override
    protected String getModeName() {
        return "CreateAssociationRole";
    }
}
