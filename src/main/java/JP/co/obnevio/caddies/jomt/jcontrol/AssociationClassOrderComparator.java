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
     * The result is 1 when only p1 is an association class, -1 when only p2 is, and 0 otherwise, so
     * association classes sort after the rest.
     */
    public int compareByAssociation(IJomtPresentation p1,
        IJomtPresentation p2) {
        boolean a1 = p1 instanceof IAssociationClassPresentation;
        boolean a2 = p2 instanceof IAssociationClassPresentation;
        if (a1 == a2) {
            return 0;
        } else if (a1) {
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
