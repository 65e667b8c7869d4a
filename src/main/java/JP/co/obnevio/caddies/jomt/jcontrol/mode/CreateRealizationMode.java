package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Mode that draws a realization from the box of a classifier (the client) to the box of the
 * interface it realizes (the supplier).
 */
public class CreateRealizationMode extends CreateDependencyMode {

    @Override
    public boolean getAncestorContainers(IJomtPresentation presentation) {
        return CreateAssociationMode.isClassifierBox(presentation);
    }

    /**
     * A classifier's box and another box showing an interface.
     */
    @Override
    protected boolean isValidSelection() {
        return CreateAssociationMode.isClassifierBox(endpoints[0])
                && CreateAssociationMode.isClassifierBox(endpoints[1])
                && endpoints[0].getModel() != endpoints[1].getModel()
                && ClassifierUtil.isInterface((UClassifier) endpoints[1].getModel());
    }

    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return new UsagePresentation();
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateRealizationCommand();
    }

    @Override
    protected String getErrorMessageKey() {
        return "invalid_realization.message";
    }

    /**
     * @return "CreateRealization"
     */
    @Override
    protected String getModeName() {
        return "CreateRealization";
    }
}
