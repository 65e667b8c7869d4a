package JP.co.obnevio.caddies.er.util;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.HashSet;
import java.util.Set;

/**
 * Helpers of the ER models.
 */
public class ERUtilities {

    private ERUtilities() {
    }

    /**
     * An ER attribute is typed by an ER data type or by a domain, which stands for the data type
     * it specializes, directly or through other domains.
     *
     * @param type an ER data type, a domain, or null
     * @return the ER data type the type stands for: for a domain the first supertype up its chain
     *         of generalizations that is no domain (null when the chain ends in a domain); any
     *         other classifier itself; null for null
     */
    public static UClassifier getERDataType(UClassifier type) {
        Set visited = new HashSet();
        UClassifier current = type;
        while (current != null && ClassifierUtil2.isDomain(current)) {
            if (!visited.add(current)) {
                return null;
            }
            UClassifier supertype = null;
            for (Object value : current.getGeneralizations()) {
                UGeneralizableElement parent = ((UGeneralization) value).getSupertype();
                if (parent instanceof UClassifier) {
                    supertype = (UClassifier) parent;
                    break;
                }
            }
            current = supertype;
        }
        return current;
    }
}
