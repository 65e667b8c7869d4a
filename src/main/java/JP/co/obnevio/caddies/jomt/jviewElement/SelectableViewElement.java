/*
 * A DiagramContext subtype with no members of its own; it behaves exactly as DiagramContext.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.DiagramContext;

public class SelectableViewElement extends DiagramContext {
}
