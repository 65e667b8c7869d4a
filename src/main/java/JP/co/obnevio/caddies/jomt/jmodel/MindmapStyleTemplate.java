package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.File;

/**
 * A style template of mind maps: a file in the mind-map template folder whose styles a mind map
 * can take. Its name is the file name without the extension.
 */
public class MindmapStyleTemplate {

    private final File file;

    MindmapStyleTemplate(File file) {
        this.file = file;
    }

    /**
     * @return the file name without its extension
     */
    public String getName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
