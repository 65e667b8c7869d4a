package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;

/**
 * A modal dialog that lets the user pick one of several properties (by name and type). After it
 * is closed, {@link #getSelectedIndex()} gives the index of the chosen property, or -1 when the
 * dialog was cancelled.
 */
public class PropertyChooserDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JList list;

    private int selectedIndex = -1;

    /**
     * @param owner the frame the dialog belongs to
     * @param titleKey the resource key of the title
     * @param properties the properties (model elements) to choose from
     */
    public PropertyChooserDialog(JFrame owner, String titleKey, List properties) {
        super(owner, AppEdition.getResources().getProperty(titleKey, titleKey), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DefaultListModel names = new DefaultListModel();
        for (Object property : properties) {
            names.addElement(getText(property));
        }
        list = new JList(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!properties.isEmpty()) {
            list.setSelectedIndex(0);
        }

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            selectedIndex = list.getSelectedIndex();
            dispose();
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);

        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * @return "name : type" for a property with a type, its name otherwise
     */
    private static String getText(Object property) {
        if (!(property instanceof UModelElement)) {
            return String.valueOf(property);
        }
        UModelElement element = (UModelElement) property;
        UModelElement type = null;
        if (element instanceof UProperty) {
            type = ((UProperty) element).getType();
        }
        return type == null ? element.getNameString()
                : element.getNameString() + " : " + type.getNameString();
    }

    /**
     * @return the index of the chosen property, -1 when the dialog was cancelled
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
