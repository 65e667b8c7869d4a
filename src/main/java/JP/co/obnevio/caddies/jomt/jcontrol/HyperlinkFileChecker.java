package JP.co.obnevio.caddies.jomt.jcontrol;

import java.io.File;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

/**
 * Checks the targets of file hyperlinks.
 */
public class HyperlinkFileChecker {

    private HyperlinkFileChecker() {
    }

    /**
     * @param link a file link: its name in its folder path
     * @return whether the linked file exists
     */
    public static boolean isAvailable(Hyperlink link) {
        return new File(link.getPath() + File.separator + link.getName()).exists();
    }
}
