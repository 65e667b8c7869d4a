package unnamed;

import javax.swing.JPanel;

public class ExtendComponent extends JPanel {
}
