package unnamed;

import javax.swing.JPanel;

public class GeneralizationSetComponent extends JPanel {
}
