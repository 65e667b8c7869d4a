package JP.co.obnevio.caddies.jomt.jview;

import unnamed.BasicCanvas;

public class DiagramCanvas extends BasicCanvas {
}
