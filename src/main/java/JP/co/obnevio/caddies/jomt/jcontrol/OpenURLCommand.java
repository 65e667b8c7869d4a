package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * Opens the URL given as the argument string (e.g. "file:/dir/index.html") with the desktop's
 * program for it: a browser for a page, the mailer for a "mailto:" URL. It changes no model.
 */
public class OpenURLCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(OpenURLCommand.class);

    @Override
    @SuppressWarnings("deprecation")
    public void execute() {
        executed = false;
        try {
            // URL rather than URI: a file path with spaces is not a valid URI but opens as a URL.
            JomtUtilities.openDocument(new URL(argumentString));
            executed = true;
            setResult(0);
        } catch (Exception e) {
            logger.error("cannot open {}", argumentString, e);
            setResult(1);
        }
    }
}
