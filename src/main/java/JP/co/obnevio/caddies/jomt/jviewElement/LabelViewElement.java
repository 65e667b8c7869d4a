package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jview.ViewContext;

public class LabelViewElement extends ViewContext {
}
