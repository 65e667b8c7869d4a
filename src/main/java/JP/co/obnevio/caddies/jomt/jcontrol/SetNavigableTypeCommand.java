package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Makes the end of the association nearest the point the popup was opened at navigable
 * (the popup item "SetNavigableType").
 */
public class SetNavigableTypeCommand extends SetAssociationEndCommand {

    @Override
    protected void apply(UAssociationEnd end) {
        end.setNavigableType("navigable");
    }
}
