package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * The state of the program's clipboard ({@link AppContext#pasteSupport}) taken before a paste and
 * put back after it, so that the same contents can be pasted again.
 */
public class ClipboardInfo {

    /** The clipboard captured, or null when there was none. */
    private PasteSupport clipboard = null;

    /** The paste text of the captured clipboard. */
    private String pasteText = null;

    /** The paste mode of the captured clipboard. */
    private int pasteMode = 0;

    /**
     * Takes the program's current clipboard with its paste text and paste mode.
     */
    public void capture() {
        clipboard = AppContext.pasteSupport;
        if (clipboard != null) {
            pasteText = clipboard.getPasteText();
            pasteMode = clipboard.getPasteMode();
        }
    }

    /**
     * Makes the captured clipboard the program's clipboard again with the paste text and mode it
     * had, and tells its listeners; nothing happens when none was captured.
     */
    public void apply() {
        if (clipboard == null) {
            return;
        }
        clipboard.setPasteText(pasteText);
        clipboard.setPasteMode(pasteMode);
        AppContext.pasteSupport = clipboard;
        clipboard.notifyChanged();
    }
}
