package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes an XMI 1.2 document to a character stream. The document frame (XML declaration, XMI
 * root and XMI.content) is written before the first element and completed by close(); the model
 * is written in between as nested elements with attributes and text.
 */
public class XmiWriter {

    private static final String INDENT = "  ";

    private final Writer out;

    private final boolean indent;

    /** Elements started and not yet ended, innermost first. */
    private final Deque<OpenElement> openElements = new ArrayDeque<>();

    /** True while the start tag of the innermost element still takes attributes. */
    private boolean startTagOpen;

    private boolean started;

    private boolean closed;

    /**
     * @param out    the stream the document is written to
     * @param indent true to put each element on its own line, indented by its depth
     */
    XmiWriter(Writer out, boolean indent) {
        this.out = out;
        this.indent = indent;
    }

    /** Starts an element; attributes may follow until its content or another element starts. */
    public void startElement(String name) throws IOException {
        ensureStarted();
        OpenElement parent = openElements.peek();
        if (parent != null) {
            parent.hasChildren = true;
        }
        closeStartTag();
        newLine(openElements.size());
        out.write('<');
        out.write(name);
        openElements.push(new OpenElement(name));
        startTagOpen = true;
    }

    /** Adds an attribute to the element just started. */
    public void attribute(String name, String value) throws IOException {
        if (!startTagOpen) {
            throw new IllegalStateException("attribute " + name + " outside a start tag");
        }
        out.write(' ');
        out.write(name);
        out.write("=\"");
        out.write(escape(value, true));
        out.write('"');
    }

    /** Writes text content of the current element. */
    public void text(String text) throws IOException {
        if (openElements.isEmpty()) {
            throw new IllegalStateException("text outside an element");
        }
        closeStartTag();
        openElements.peek().hasText = true;
        out.write(escape(text, false));
    }

    /** Ends the current element. */
    public void endElement() throws IOException {
        OpenElement element = openElements.pop();
        if (startTagOpen) {
            out.write("/>");
            startTagOpen = false;
            return;
        }
        if (element.hasChildren && !element.hasText) {
            newLine(openElements.size());
        }
        out.write("</");
        out.write(element.name);
        out.write('>');
    }

    /**
     * Ends every open element, the document frame included, and closes the stream. Closing an
     * already closed writer does nothing.
     */
    public void close() throws IOException {
        if (closed) {
            return;
        }
        try {
            ensureStarted();
            while (!openElements.isEmpty()) {
                endElement();
            }
            if (indent) {
                out.write(System.lineSeparator());
            }
            out.flush();
        } finally {
            closed = true;
            out.close();
        }
    }

    private void ensureStarted() throws IOException {
        if (closed) {
            throw new IOException("XmiWriter is closed");
        }
        if (started) {
            return;
        }
        started = true;
        out.write("<?xml version=\"1.0\"");
        if (out instanceof OutputStreamWriter) {
            String encoding = Charset.forName(((OutputStreamWriter) out).getEncoding()).name();
            out.write(" encoding=\"" + encoding + "\"");
        }
        out.write("?>");
        startElement("XMI");
        attribute("xmi.version", "1.2");
        attribute("xmlns:UML", "org.omg.xmi.namespace.UML");
        startElement("XMI.content");
    }

    private void closeStartTag() throws IOException {
        if (startTagOpen) {
            out.write('>');
            startTagOpen = false;
        }
    }

    private void newLine(int depth) throws IOException {
        if (!indent) {
            return;
        }
        out.write(System.lineSeparator());
        for (int i = 0; i < depth; i++) {
            out.write(INDENT);
        }
    }

    private static String escape(String value, boolean inAttribute) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append(inAttribute ? "&quot;" : "\"");
                break;
            case '\n':
                sb.append(inAttribute ? "&#10;" : "\n");
                break;
            case '\r':
                sb.append("&#13;");
                break;
            case '\t':
                sb.append(inAttribute ? "&#9;" : "\t");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static final class OpenElement {

        final String name;

        boolean hasChildren;

        boolean hasText;

        OpenElement(String name) {
            this.name = name;
        }
    }
}
