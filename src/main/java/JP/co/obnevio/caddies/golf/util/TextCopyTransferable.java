package JP.co.obnevio.caddies.golf.util;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Clipboard contents of copied presentations as text: the plain text (string flavor), the XMI
 * script the program pastes from ({@link JomtUtilities#dataFlavor}) and, when there is one, the
 * expression. Each flavor is offered only when its data is there.
 */
public class TextCopyTransferable implements Transferable {

    /** The flavor the expression is offered in. */
    public static final DataFlavor EXPRESSION_FLAVOR =
            new DataFlavor("text/x-jomt-expression; class=java.lang.String", "Expression");

    /** The data offered, by flavor, in the order of preference. */
    protected final Map<DataFlavor, Object> data = new LinkedHashMap<>();

    /**
     * @param text the plain text
     * @param script the XMI script of the copied models
     * @param expression the expression; null or empty for none
     */
    public TextCopyTransferable(String text, String script, String expression) {
        put(JomtUtilities.dataFlavor, script);
        put(DataFlavor.stringFlavor, text);
        if (expression != null && !expression.isEmpty()) {
            put(EXPRESSION_FLAVOR, expression);
        }
    }

    /**
     * Offers the value in the flavor; a null value or flavor offers nothing.
     */
    protected void put(DataFlavor flavor, Object value) {
        if (flavor != null && value != null) {
            data.put(flavor, value);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return data.keySet().toArray(new DataFlavor[0]);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return data.containsKey(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return data.get(flavor);
    }
}
