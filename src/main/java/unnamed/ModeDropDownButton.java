package unnamed;

import javax.swing.JButton;

public class ModeDropDownButton extends JButton {
}
