package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Modal dialog that lets the user choose one of several template classes of the same name. Each
 * class is listed by its name and the path of its namespace.
 */
public class TemplateClassSelectDialog extends JDialog {

    /** getResult() after OK with a class chosen. */
    public static final int OK = 1;

    /** getResult() after cancel or closing the dialog. */
    public static final int CANCEL = 0;

    private final JList<UClassifier> list;

    private int result = CANCEL;

    /**
     * @param owner the window the dialog belongs to
     * @param classifiers the template classes to choose from (UClassifier)
     */
    public TemplateClassSelectDialog(Frame owner, List classifiers) {
        super(owner, "Select Template Class", true);
        list = new JList<>(((List<UClassifier>) classifiers).toArray(new UClassifier[0]));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object value,
                    int index, boolean selected, boolean focused) {
                UClassifier classifier = (UClassifier) value;
                String path = ElementPathUtil.getNamespacePath(classifier, ".");
                String text = path.isEmpty() ? classifier.getNameString()
                        : classifier.getNameString() + " - " + path;
                return super.getListCellRendererComponent(l, text, index, selected, focused);
            }
        });

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            result = OK;
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            result = CANCEL;
            dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(new JLabel("Choose the template class:"), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * @return OK (1) when the user chose a class, else CANCEL (0)
     */
    public int getResult() {
        return result;
    }

    /**
     * @return the class chosen, or null when none is selected
     */
    public UClassifier getSelectedType() {
        return list.getSelectedValue();
    }
}
