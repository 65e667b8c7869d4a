package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * The property view tab of an operation, with a field to type the name of a new operation and the
 * button that makes it (Enter in the field makes it too) in the last selected class.
 */
public class OperationTab extends ModelTab {

    /** The command that makes the new operation. */
    private static final String NEW_OPERATION_COMMAND = "OpenNewMethodPropertyView";

    private final JTextField nameField = new JTextField();

    /** The class of the operation shown last, or null. */
    private UClassifier lastSelectedClass;

    public OperationTab() {
        setLayout(new BorderLayout());
        add(nameField, BorderLayout.NORTH);
        JButton newOperation = new JButton(
                AppEdition.getResources().getProperty("ui.property_view.new_operation.label", ""));
        newOperation.addActionListener(new CommandAction(NEW_OPERATION_COMMAND));
        nameField.addActionListener(new CommandAction(NEW_OPERATION_COMMAND));
        add(newOperation, BorderLayout.SOUTH);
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
     * Shows a class: the new operation is made in it.
     */
    public void setLastSelectedClass(UClassifier classifier) {
        this.model = classifier;
        this.lastSelectedClass = classifier;
    }

    /**
     * @return the class of the operation shown last, or null before one was shown
     */
    public UClassifier getLastSelectedClass() {
        return lastSelectedClass;
    }
}
