package unnamed;

import javax.swing.JPanel;

public class AssociationPanel extends JPanel {
}
