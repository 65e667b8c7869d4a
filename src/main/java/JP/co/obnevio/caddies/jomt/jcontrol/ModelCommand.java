package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import unnamed.XmiWriter;
import unnamed.XmiWriterFactory;

/**
 * The options a model command is given as its argument string, each with the string that names
 * it (for example the automatic diagram commands take Recursive, Detailed or RecursiveDetailed).
 */
public class ModelCommand {

    /** Take the owned elements of the chosen element too. */
    public static final ModelCommand Recursive = new ModelCommand("Recursive");

    /** Show the attributes and operations. */
    public static final ModelCommand Detailed = new ModelCommand("Detailed");

    /** Both Recursive and Detailed. */
    public static final ModelCommand RecursiveDetailed = new ModelCommand("RecursiveDetailed");

    /** The argument string that names the option. */
    public final String argument;

    private ModelCommand(String argument) {
        this.argument = argument;
    }

    /**
     * The copied presentations as plain text: the name of each one's model, one a line, in the
     * presentations' order. Presentations without a model or with an empty name give no line.
     */
    public static String createText(IUPresentation[] presentations) {
        StringBuilder text = new StringBuilder();
        for (IUPresentation presentation : presentations) {
            UModelElement model = presentation.getModel();
            String name = model == null ? null : model.getNameString();
            if (name == null || name.isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append(System.lineSeparator());
            }
            text.append(name);
        }
        return text.toString();
    }

    /**
     * The copied presentations as an XMI document (the form of the XMI string flavor,
     * {@link JomtUtilities#dataFlavor}): one model element per presentation that has a model,
     * with the model's id and name, and for a shape where it lies (x, y), in the presentations'
     * order.
     */
    public static String createScript(IUPresentation[] presentations) {
        StringWriter out = new StringWriter();
        XmiWriter writer = XmiWriterFactory.create(out, false);
        try {
            for (IUPresentation presentation : presentations) {
                UModelElement model = presentation.getModel();
                if (model == null) {
                    continue;
                }
                writer.startElement("UML:ModelElement");
                writer.attribute("xmi.id", model.getId());
                String name = model.getNameString();
                writer.attribute("name", name == null ? "" : name);
                if (presentation instanceof IRectPresentation) {
                    // Where the shape lies, so that a paste keeps the layout of the copy.
                    writer.attribute("x", String.valueOf(((IRectPresentation) presentation).getMinX()));
                    writer.attribute("y", String.valueOf(((IRectPresentation) presentation).getMinY()));
                }
                writer.endElement();
            }
            writer.close();
        } catch (IOException e) {
            // A StringWriter does not fail.
            throw new UncheckedIOException(e);
        }
        return out.toString();
    }
}
