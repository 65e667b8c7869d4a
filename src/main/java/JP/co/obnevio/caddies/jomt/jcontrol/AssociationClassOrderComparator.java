package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.Comparator;

/**
 * 関連クラスの表示要素を後ろに並べるためのComparator
 */
class AssociationClassOrderComparator implements Comparator {

    AssociationClassOrderComparator(CreateModelPresentationCommand command) {
    }

    /**
     * Only p1 is examined: the result is 1 for an association class and -1 otherwise, never 0, so
     * association classes sort after the rest.
     */
    public int compareByAssociation(IJomtPresentation p1,
        IJomtPresentation p2) {
        if (p1 instanceof IAssociationClassPresentation) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int compare(Object pre1, Object pre2) {
        return compareByAssociation((IJomtPresentation)pre1, (IJomtPresentation)pre2);
    }


}
