package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Makes the end of the association nearest the point the popup was opened at not
 * navigable (the popup item "SetNonNavigableType").
 */
public class SetNonNavigableTypeCommand extends SetAssociationEndCommand {

    @Override
    protected void apply(UAssociationEnd end) {
        end.setNavigableType("non navigable");
    }
}
