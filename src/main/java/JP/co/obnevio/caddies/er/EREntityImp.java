package JP.co.obnevio.caddies.er;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * The implementation of an ER entity: a classifier whose attributes are split into primary keys
 * and the rest, and whose indexes are among its owned elements.
 */
public class EREntityImp extends UClassifierImp implements EREntity {

    @Override
    public List getPrimaryKeys() {
        return attributes(true);
    }

    @Override
    public List getNonPrimaryKeys() {
        return attributes(false);
    }

    private List attributes(boolean primaryKey) {
        List result = new ArrayList();
        for (Object feature : getStructuralFeatures()) {
            if (feature instanceof ERAttribute
                    && ((ERAttribute) feature).isPrimaryKey() == primaryKey) {
                result.add(feature);
            }
        }
        return result;
    }

    @Override
    public List getERIndexes() {
        List result = new ArrayList();
        for (Object owned : getAllOwnedElements()) {
            if (owned instanceof ERIndex) {
                result.add(owned);
            }
        }
        return result;
    }
}
