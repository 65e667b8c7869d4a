package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.Collections;

/**
 * Mode that draws a generalization from a subclassifier's box to its superclassifier's box. The
 * line is kept from the supertype (its source) to the subtype, so unless the preference
 * "basic.change_direction_of_relation" has the drawing run that way, the ends and the points
 * drawn are turned round before the line is made.
 */
public class CreateGeneralizationMode extends CreateDependencyMode {

    @Override
    public boolean getAncestorContainers(IJomtPresentation presentation) {
        return CreateAssociationMode.isClassifierBox(presentation);
    }

    /**
     * Two different classifiers' boxes; the command refuses a loop or a leaf supertype.
     */
    @Override
    protected boolean isValidSelection() {
        return CreateAssociationMode.isClassifierBox(endpoints[0])
                && CreateAssociationMode.isClassifierBox(endpoints[1])
                && endpoints[0].getModel() != endpoints[1].getModel();
    }

    /**
     * Turns the drawing round: the ends swap and the points run the other way.
     */
    @Override
    protected void onDirectionChange() {
        IJomtPresentation first = endpoints[0];
        endpoints[0] = endpoints[1];
        endpoints[1] = first;
        Collections.reverse(points);
    }

    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return new GeneralizationPresentation();
    }

    @Override
    protected CreateRelationCommand createRelationCommand() {
        return new CreateGeneralizationCommand();
    }

    @Override
    protected String getErrorMessageKey() {
        return "invalid_generalization.message";
    }

    /**
     * @return "CreateGeneralization"
     */
    @Override
    protected String getModeName() {
        return "CreateGeneralization";
    }
}
