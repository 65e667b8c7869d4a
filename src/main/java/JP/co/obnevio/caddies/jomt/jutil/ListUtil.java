package JP.co.obnevio.caddies.jomt.jutil;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * Returns a new list with the elements of the given one in the same order. Changes to either
     * list afterwards leave the other as it is.
     *
     * @param list the list to copy
     * @return the copy
     */
    public static List copy(List list) {
        return new ArrayList(list);
    }
}
