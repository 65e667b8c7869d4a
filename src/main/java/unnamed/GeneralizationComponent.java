package unnamed;

import javax.swing.JPanel;

public class GeneralizationComponent extends JPanel {
}
