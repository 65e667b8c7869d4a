package unnamed;

import javax.swing.JPanel;

public class IteratorSource extends JPanel {
}
