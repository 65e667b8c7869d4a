package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * The bar over a diagram editor's canvas that shows a message about the diagram.
 */
public class HeaderToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /** Shows the message. */
    private final JLabel messageLabel = new JLabel();

    public HeaderToolBar() {
        add(messageLabel);
    }

    /**
     * Shows the given message in the bar, in place of the one shown before.
     */
    public void setMessage(String message) {
        messageLabel.setText(message);
    }
}
