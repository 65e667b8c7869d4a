package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.JToolBar;

public class CustomToolBar extends JToolBar {
}
