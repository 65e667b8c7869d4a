package unnamed;

import javax.swing.JComponent;

public class BasicCanvas extends JComponent {
}
