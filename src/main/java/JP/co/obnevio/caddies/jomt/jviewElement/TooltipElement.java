package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.DiagramContext;

public class TooltipElement extends DiagramContext {
}
