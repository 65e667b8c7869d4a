package unnamed;

import java.io.Writer;

/**
 * Creates the writers that export a model as XMI.
 */
public class XmiWriterFactory {

    /**
     * @param out    the stream the XMI document is written to; closing the writer closes it
     * @param indent true to put each element on its own line, indented by its depth
     */
    public static XmiWriter create(Writer out, boolean indent) {
        return new XmiWriter(out, indent);
    }
}
