package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the names typed in place for model elements, each with the element, before the edit is
 * applied to the model.
 */
public class NameEditRecorder {

    private static final Logger logger = LoggerFactory.getLogger(NameEditRecorder.class);

    private static final NameEditRecorder INSTANCE = new NameEditRecorder();

    private UModelElement lastElement = null;

    private String lastText = null;

    private NameEditRecorder() {
    }

    /**
     * @return the program's recorder
     */
    public static NameEditRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * Records the text typed for the element, as it was typed.
     */
    public synchronized void record(UModelElement element, String text) {
        lastElement = element;
        lastText = text;
        logger.debug("name edit of {}: {}", element, text);
    }
}
