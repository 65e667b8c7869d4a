package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Mode that draws an association between two classifiers' boxes (classes, interfaces...): the
 * first end is the box the drawing starts at, the second the box it ends at.
 */
public class CreateAssociationMode extends CreateDependencyMode {

    /**
     * Only a classifier's box can start an association.
     */
    @Override
    public boolean getAncestorContainers(IJomtPresentation presentation) {
        return isClassifierBox(presentation);
    }

    @Override
    protected boolean isValidSelection() {
        return isClassifierBox(endpoints[0]) && isClassifierBox(endpoints[1]);
    }

    /**
     * @return whether the presentation is a box showing a classifier
     */
    static boolean isClassifierBox(IJomtPresentation presentation) {
        return presentation instanceof IClassifierPresentation
                && presentation.getModel() instanceof UClassifier;
    }

    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return new AssociationPresentation();
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateAssociationCommand();
    }

    @Override
    protected String getErrorMessageKey() {
        return "invalid_association.message";
    }

    /**
     * @return "CreateAssociation"
     */
    @Override
    protected String getModeName() {
        return "CreateAssociation";
    }
}
