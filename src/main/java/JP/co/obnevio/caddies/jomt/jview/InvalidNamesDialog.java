package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal dialog that lists model elements whose names cannot be used (each by its full name,
 * e.g. "pkg::Class::attr") under an explaining label, and closes with OK.
 */
public class InvalidNamesDialog extends JDialog {

    /**
     * @param owner the frame the dialog is placed over, or null
     * @param title the dialog's title
     * @param label the text shown above the list
     * @param elements the elements whose names cannot be used
     */
    public InvalidNamesDialog(Frame owner, String title, String label, List<UModelElement> elements) {
        super(owner, title, true);
        DefaultListModel<String> names = new DefaultListModel<>();
        for (UModelElement element : elements) {
            names.addElement(element.getFullNameWithoutRoot("::"));
        }
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(label), BorderLayout.NORTH);
        content.add(new JScrollPane(new JList<>(names)), BorderLayout.CENTER);
        JButton ok = new JButton(AppEdition.getResources().getProperty("projectview.button.ok.label", "OK"));
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(480, 320);
        setLocationRelativeTo(owner);
    }
}
