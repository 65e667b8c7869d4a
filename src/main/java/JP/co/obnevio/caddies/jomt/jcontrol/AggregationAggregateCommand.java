package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * Makes the end of the association nearest the point the popup was opened at an
 * aggregate: its classifier is the whole (the popup item "AggregationAggregate").
 */
public class AggregationAggregateCommand extends SetAssociationEndCommand {

    @Override
    protected void apply(UAssociationEnd end) {
        end.setAggregation(UAggregationKind.AGGREGATE);
    }
}
