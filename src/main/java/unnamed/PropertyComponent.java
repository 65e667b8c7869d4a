package unnamed;

import javax.swing.JPanel;

public class PropertyComponent extends JPanel {
}
