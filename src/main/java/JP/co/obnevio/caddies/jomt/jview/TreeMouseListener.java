package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;

public class TreeMouseListener extends MouseAdapter {
}
