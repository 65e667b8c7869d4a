package unnamed;

import javax.swing.JPanel;

public class ERRelationshipComponent extends JPanel {
}
