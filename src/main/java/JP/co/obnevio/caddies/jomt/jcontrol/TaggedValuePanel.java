package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.CommandAction;
import unnamed.IteratorSource;

/**
 * The property view's list of the tagged values of the element shown, with the tag and the value
 * of the selected one in fields where they are edited (Enter applies them).
 */
public class TaggedValuePanel extends IteratorSource {

    /** The command that applies the fields to the selected tagged value. */
    static final String MODIFY_COMMAND = "ModifyTaggedValueFromPropertyView";

    private final JTextField tagField = new JTextField();

    private final JTextField valueField = new JTextField();

    public TaggedValuePanel() {
        JPanel fields = new JPanel(new GridLayout(2, 2));
        fields.add(new JLabel(AppEdition.getResources().getProperty("ui.property_view.tag.label", "")));
        fields.add(tagField);
        fields.add(new JLabel(AppEdition.getResources().getProperty("ui.property_view.value.label", "")));
        fields.add(valueField);
        add(fields, BorderLayout.SOUTH);
        tagField.addActionListener(new CommandAction(MODIFY_COMMAND));
        valueField.addActionListener(new CommandAction(MODIFY_COMMAND));
        list.addListSelectionListener(e -> {
            UTaggedValue selected = (UTaggedValue) list.getSelectedValue();
            tagField.setText(selected == null ? "" : selected.getTag().getName());
            valueField.setText(selected == null || selected.getValue() == null ? ""
                    : selected.getValue().getBody());
        });
    }

    /**
     * @return the tag typed into the tag field
     */
    public String getInputTag() {
        return tagField.getText();
    }

    /**
     * @return the value typed into the value field
     */
    public String getInputValue() {
        return valueField.getText();
    }

    /**
     * @return the tagged values selected in the list, in the order shown
     */
    public List<Object> getSelectedTaggedValues() {
        return getSelectedValues();
    }

    /**
     * Redraws the row of a tagged value after it was edited.
     *
     * @param taggedValue the edited tagged value; nothing happens when the list does not show it
     */
    public void refresh(UTaggedValue taggedValue) {
        int index = items.indexOf(taggedValue);
        if (index >= 0) {
            items.set(index, taggedValue);
        }
    }
}
