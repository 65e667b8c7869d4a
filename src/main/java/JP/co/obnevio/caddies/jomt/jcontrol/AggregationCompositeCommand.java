package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Makes the end of the association nearest the point the popup was opened at a
 * composite: its classifier owns the parts (the popup item "AggregationComposite").
 */
public class AggregationCompositeCommand extends SetAssociationEndCommand {

    @Override
    protected void apply(UAssociationEnd end) {
        end.setAggregation(UAggregationKind.COMPOSITE);
    }
}
