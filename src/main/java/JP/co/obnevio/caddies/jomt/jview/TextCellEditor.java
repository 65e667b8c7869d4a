package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a table cell as one line of text in a text field.
 */
public class TextCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public TextCellEditor() {
        super(new JTextField());
    }

    /**
     * @return the text field the cell is edited in
     */
    public JTextField getTextField() {
        return (JTextField) getComponent();
    }
}
