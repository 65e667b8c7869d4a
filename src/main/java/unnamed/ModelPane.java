package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The pane of the property view that shows one model element (the pane class is picked per kind
 * of element by {@link JP.co.obnevio.caddies.jomt.jview.ModelPaneManager}): the element's name,
 * which the user edits in place. A name entered (Enter) renames the element through
 * {@link ModifyNameCommand}, one undoable change of the model.
 */
public class ModelPane extends ModelTab {

    private static final long serialVersionUID = 1L;

    /** The name of the element shown; Enter renames the element. */
    protected final JTextField nameField = new JTextField();

    public ModelPane() {
        super();
        setLayout(new BorderLayout());
        JPanel namePanel = new JPanel(new BorderLayout());
        String label = AppEdition.getResources().getProperty("ui.property_view.name.label", "");
        namePanel.add(new JLabel(label), BorderLayout.WEST);
        namePanel.add(nameField, BorderLayout.CENTER);
        add(namePanel, BorderLayout.NORTH);
        nameField.addActionListener(this::rename);
    }

    /**
     * Shows the element's values.
     *
     * @param element the model element the pane shows
     */
    public void setModelElement(UModelElement element) {
        this.model = element;
        nameField.setText(JomtUtilities.getNameString(element));
    }

    /**
     * Renames the element shown to the text of the name field through the program's dispatcher;
     * an unchanged name changes nothing.
     */
    private void rename(ActionEvent event) {
        if (model == null || nameField.getText().equals(model.getNameString())) {
            return;
        }
        ModifyNameCommand command = new ModifyNameCommand();
        command.setTarget(model);
        command.setNewName(nameField.getText());
        command.setUseTransaction(true);
        ProjectViewState.getInstance().dispatch(new CommandEvent(event.getSource(),
                event.getID(), "ModifyName", command, event.getModifiers()));
    }
}
