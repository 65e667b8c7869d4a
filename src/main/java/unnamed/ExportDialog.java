/*
 * Fills a multi-select list with the model's candidates, with every row selected at the start, and
 * adds OK and Cancel buttons. Model elements are shown by their dotted full name. OK passes the
 * rows selected at that moment to approve in ExportDialogBase, which records them and closes the
 * dialog. Cancel only closes it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportDialogModel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Lets the user pick the model elements to export; all of them are picked when it opens.
 */
public class ExportDialog extends ExportDialogBase {

    public ExportDialog(Frame owner, ExportDialogModel model) {
        super(owner);
        // The list holds an array copied from the candidates when the dialog is built, so later
        // changes to the model's collection are not shown.
        JList list = new JList(model.getCandidates().toArray());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean selected, boolean focused) {
                // Only the displayed text changes; the list values stay the original objects, so
                // approve receives those objects. A value that is not a UModelElement is shown as
                // it is.
                Object text = value instanceof UModelElement
                        ? ((UModelElement) value).getFullNameWithoutRoot(".") : value;
                return super.getListCellRendererComponent(l, text, index, selected, focused);
            }
        });
        // For an empty list, size minus one would be -1, so the interval is set only when there is
        // at least one row; otherwise nothing is selected.
        if (list.getModel().getSize() > 0) {
            list.setSelectionInterval(0, list.getModel().getSize() - 1);
        }

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        // getSelectedValuesList gives the selected values in list order; selecting nothing
        // approves an empty list.
        ok.addActionListener(e -> approve(list.getSelectedValuesList()));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        // Closes without calling approve, so isApproved stays false.
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog acts as OK.
        getRootPane().setDefaultButton(ok);
    }
}
