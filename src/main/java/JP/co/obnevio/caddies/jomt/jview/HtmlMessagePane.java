package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A message dialog whose message is HTML; a link in it opens in the desktop's browser.
 */
public class HtmlMessagePane {

    private static final Logger logger = LoggerFactory.getLogger(HtmlMessagePane.class);

    private HtmlMessagePane() {
    }

    /**
     * Shows the message and waits until the user closes the dialog.
     *
     * @param parent the component the dialog is placed over, or null for the screen's centre
     * @param html the message, the body of an HTML page
     * @param title the dialog's title
     * @param messageType a message type of JOptionPane, e.g. JOptionPane.ERROR_MESSAGE
     */
    public static void showMessageDialog(Component parent, String html, String title,
            int messageType) {
        JEditorPane pane = new JEditorPane("text/html", "<html><body>" + html + "</body></html>");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setFont(UIManager.getFont("Label.font"));
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null
                    && Desktop.isDesktopSupported()) {
                try {
                    Desktop.getDesktop().browse(e.getURL().toURI());
                } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
                    logger.warn("link {} could not be opened: {}", e.getURL(), ex.getMessage());
                }
            }
        });
        JOptionPane.showMessageDialog(parent, pane, title, messageType);
    }
}
