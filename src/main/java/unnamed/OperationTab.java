package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/**
 * The property view tab of an operation, with a field to type the name of a new operation.
 */
public class OperationTab extends ModelTab {

    private final JTextField nameField = new JTextField();

    /** The class of the operation shown last, or null. */
    private UClassifier lastSelectedClass;

    public OperationTab() {
        setLayout(new BorderLayout());
        add(nameField, BorderLayout.NORTH);
    }

    /**
     * @return the name typed into the name field, possibly blank
     */
    public String getInputName() {
        return nameField.getText();
    }

    /**
     * Clears the name field.
     */
    public void resetInput() {
        nameField.setText("");
    }

    /**
     * Shows the operation; its class becomes the last selected class.
     */
    public void setOperation(UOperation operation) {
        this.model = operation;
        this.lastSelectedClass = operation.getOwner();
    }

    /**
     * @return the class of the operation shown last, or null before one was shown
     */
    public UClassifier getLastSelectedClass() {
        return lastSelectedClass;
    }
}
