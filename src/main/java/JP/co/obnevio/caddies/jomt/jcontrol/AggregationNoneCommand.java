package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Takes the aggregation off the end of the association nearest the point the popup was opened at
 * (the popup item "AggregationNone").
 */
public class AggregationNoneCommand extends SetAssociationEndCommand {

    @Override
    protected void apply(UAssociationEnd end) {
        end.setAggregation(UAggregationKind.NONE);
    }
}
