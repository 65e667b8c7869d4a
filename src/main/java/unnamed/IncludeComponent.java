package unnamed;

import javax.swing.JPanel;

public class IncludeComponent extends JPanel {
}
