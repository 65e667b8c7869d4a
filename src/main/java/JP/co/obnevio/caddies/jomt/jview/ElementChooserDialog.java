package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A dialog that lets the user pick some of a list of model elements. The choice counts only when
 * the dialog is closed with OK.
 */
public class ElementChooserDialog extends JDialog {

    /** The elements offered, in the order shown. */
    private final DefaultListModel<UModelElement> candidates = new DefaultListModel<UModelElement>();

    /** The list the user picks from; several elements can be picked. */
    private final JList<UModelElement> list = new JList<UModelElement>(candidates);

    /** True once the dialog was closed with OK. */
    private boolean approved;

    /**
     * @param owner the frame that owns the dialog
     * @param modal true to block the owner while the dialog is shown
     */
    public ElementChooserDialog(Frame owner, boolean modal) {
        super(owner, modal);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object value,
                    int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(l,
                        ((UModelElement) value).getNameString(), index, selected, focus);
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            approved = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> {
            approved = false;
            setVisible(false);
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Offers one more element, after those offered before.
     */
    protected void addCandidate(UModelElement element) {
        candidates.addElement(element);
    }

    /**
     * @return true when the dialog was closed with OK
     */
    public boolean isApproved() {
        return approved;
    }

    /**
     * @return a new list of the elements picked, in the order they are shown
     */
    public List getSelectedElements() {
        return new ArrayList<UModelElement>(list.getSelectedValuesList());
    }
}
