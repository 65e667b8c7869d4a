package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JToolBar;

public class HeaderToolBar extends JToolBar {
}
