package JP.co.obnevio.caddies.jomt.jview;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * Shows the program's messages in dialogs. A message is named by its category ("app", "uml",
 * "er") and its id in the resource bundle of that category. An id the bundle does not hold is
 * shown as it is, so a text (for example an exception message) may be passed in its place.
 * While dialogs are suppressed nothing is shown: messages go to the log and confirmations
 * answer yes.
 */
public class MessageDialogs {

    private static final Logger logger = LoggerFactory.getLogger(MessageDialogs.class);

    private static final String RESOURCE_PACKAGE = "JP.co.obnevio.caddies.jomt.resource.";

    /** Bundle name per message category. */
    private static final Map<String, String> BUNDLE_NAMES = Map.of(
            "app", RESOURCE_PACKAGE + "AppMessageProp",
            "uml", RESOURCE_PACKAGE + "UmlMessageProp",
            "er", RESOURCE_PACKAGE + "ErMessageProp");

    /** The loaded bundles per category; filled by init(). */
    private static final Map<String, ResourceBundle> bundles = new HashMap<>();

    /** True while no dialog may be shown. */
    private static boolean suppressed = false;

    /**
     * Loads the message bundles of every category.
     */
    public static synchronized void init() {
        bundles.clear();
        for (Map.Entry<String, String> entry : BUNDLE_NAMES.entrySet()) {
            bundles.put(entry.getKey(), ResourceBundle.getBundle(entry.getValue()));
        }
    }

    /**
     * @return true while dialogs are suppressed
     */
    public static boolean isSuppressed() {
        return suppressed;
    }

    /**
     * Suppresses the dialogs, or shows them again.
     */
    public static void setSuppressed(boolean suppress) {
        suppressed = suppress;
    }

    /**
     * @param category "app", "uml" or "er"
     * @param messageId the id of the message in the category's bundle, or a text to show as it is
     * @param args the values put in for {0}, {1}... of the message
     * @return the message text
     */
    public static String getMessage(String category, String messageId, Object... args) {
        String text = messageId;
        ResourceBundle bundle = getBundle(category);
        if (bundle != null && messageId != null) {
            try {
                text = bundle.getString(messageId);
            } catch (MissingResourceException e) {
                logger.debug("no message {} in category {}", messageId, category);
            }
        }
        if (text != null && args != null && args.length > 0) {
            text = MessageFormat.format(text, args);
        }
        return text;
    }

    private static synchronized ResourceBundle getBundle(String category) {
        if (bundles.isEmpty()) {
            init();
        }
        return bundles.get(category);
    }

    /**
     * Shows an information message.
     */
    public static void showMessage(String category, String messageId, Object... args) {
        show(getMessage(category, messageId, args), getMessage("app", "dialog.message.title"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows a warning.
     */
    public static void showWarning(String category, String messageId) {
        show(getMessage(category, messageId), getMessage("app", "dialog.warning.title"),
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Shows an error message.
     */
    public static void showError(String category, String messageId, Object... args) {
        show(getMessage(category, messageId, args), getMessage("app", "dialog.error.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows an error message followed by a detail text (for example the cause's message).
     */
    public static void showErrorWithDetail(String category, String messageId, String detail) {
        show(getMessage(category, messageId) + detail, getMessage("app", "dialog.error.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Logs the exception and shows it in an error dialog.
     */
    public static void showException(Throwable e) {
        logger.error("error has occurred.", e);
        show(getMessage("app", "exception_occurred.message", e.toString()),
                getMessage("app", "dialog.error.title"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Asks a question that is answered yes, no or cancel.
     *
     * @return JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION; YES_OPTION while
     *         dialogs are suppressed
     */
    public static int showConfirm(String category, String messageId, Object... args) {
        String message = getMessage(category, messageId, args);
        if (suppressed) {
            logger.info("confirmation suppressed, answered yes: {}", message);
            return JOptionPane.YES_OPTION;
        }
        return JOptionPane.showConfirmDialog(null, message,
                getMessage("app", "dialog.confirm.title"), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /** The preference that a confirmation's "do not ask again" box switches off, by message id. */
    private static final Map<String, String> CHECK_PREFERENCES = Map.of(
            "confirm_before_model_modification.message",
            "basic.confirm_modifying_elements_on_diagram");

    /**
     * A yes/no confirmation with a "do not ask again" box; answered yes with the box ticked, the
     * preference that asks for this confirmation is switched off.
     */
    public static int showConfirmWithCheck(String category, String messageId) {
        String message = getMessage(category, messageId);
        if (suppressed) {
            logger.info("confirmation suppressed, answered yes: {}", message);
            return JOptionPane.YES_OPTION;
        }
        JCheckBox check = new JCheckBox(getMessage("app", "dialog.do_not_ask_again.label"));
        int result = JOptionPane.showConfirmDialog(null, new Object[] { message, check },
                getMessage("app", "dialog.confirm.title"), JOptionPane.YES_NO_OPTION);
        String preference = CHECK_PREFERENCES.get(messageId);
        if (result == JOptionPane.YES_OPTION && check.isSelected() && preference != null) {
            AppContext.preferences.setBoolean(preference, false);
        }
        return result;
    }

    private static void show(String message, String title, int messageType) {
        if (suppressed) {
            logger.info("message suppressed: {}", message);
            return;
        }
        JOptionPane.showMessageDialog(null, message, title, messageType);
    }
}
