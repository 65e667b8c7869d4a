package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Leaves the navigability of the end of the association nearest the point the popup was opened at
 * unspecified (the popup item "SetUnspecifiedNavigableType").
 */
public class SetUnspecifiedNavigableTypeCommand extends SetAssociationEndCommand {

    @Override
    protected void apply(UAssociationEnd end) {
        end.setNavigableType("unspecified navigable");
    }
}
