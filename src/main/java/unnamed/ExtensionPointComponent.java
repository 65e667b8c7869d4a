package unnamed;

import javax.swing.JPanel;

public class ExtensionPointComponent extends JPanel {
}
