package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Paths of model elements for display.
 */
public class ElementPathUtil {

    /**
     * @param element the element
     * @param separator put between the names
     * @return the names of the namespaces that enclose the element, from the outermost below the
     *         root to its own namespace, joined with the separator; "" when the element is owned
     *         by the root or by nothing
     */
    public static String getNamespacePath(UModelElement element, String separator) {
        UNamespace namespace = element.getNamespace();
        if (namespace == null || namespace.getNamespace() == null) {
            return "";
        }
        return namespace.getFullNameWithoutRoot(separator);
    }
}
