package JP.co.obnevio.caddies.golf.view.swing;

import javax.swing.JPanel;

public class WheelComponent extends JPanel {
}
