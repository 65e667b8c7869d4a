package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.DiagramContext;

/**
 * A node of the canvas whose flags (such as whether the user may edit it) the modes switch for
 * the time of an operation and put back after it.
 */
public class FlaggedElement extends DiagramContext {
}
