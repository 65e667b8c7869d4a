package JP.co.obnevio.caddies.jomt.jcontrol;

import javax.swing.JPanel;

public class TaggedValuePanel extends JPanel {
}
