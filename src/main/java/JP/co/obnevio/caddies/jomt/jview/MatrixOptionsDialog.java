package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog asking the options of a new matrix diagram: the classifiers shown as rows and as
 * columns, whether each side gets a total, and the header and automatic cell colours.
 * {@link #getResult()} is 1 when it was closed with OK.
 */
public class MatrixOptionsDialog extends JDialog {

    private final JList rowList;
    private final JList columnList;
    private final JCheckBox rowTotal = new JCheckBox("Row total");
    private final JCheckBox columnTotal = new JCheckBox("Column total");
    private final JButton modelHeaderColor = new JButton("Model header colour");
    private final JButton functionHeaderColor = new JButton("Function header colour");
    private final JButton modelTotalHeaderColor = new JButton("Model total header colour");
    private final JButton functionTotalHeaderColor = new JButton("Function total header colour");
    private final JButton automaticCellColor = new JButton("Automatic cell colour");

    /** 1 after OK, 0 otherwise. */
    private int result = 0;

    public MatrixOptionsDialog(Frame owner) {
        super(owner, "Matrix", true);
        Object[] classifiers = collectClassifiers(DefaultNamespaceProvider.getDefaultNamespace(),
                new ArrayList()).toArray();
        rowList = new JList(classifiers);
        columnList = new JList(classifiers);
        rowList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JPanel lists = new JPanel(new GridLayout(1, 2));
        lists.add(listPanel("Rows", rowList, rowTotal));
        lists.add(listPanel("Columns", columnList, columnTotal));

        JPanel colors = new JPanel(new GridLayout(0, 1));
        for (JButton button : new JButton[] {modelHeaderColor, functionHeaderColor,
                modelTotalHeaderColor, functionTotalHeaderColor, automaticCellColor}) {
            button.addActionListener(e -> {
                Color chosen = JColorChooser.showDialog(this, button.getText(), button.getBackground());
                if (chosen != null) {
                    button.setBackground(chosen);
                }
            });
            colors.add(button);
        }

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            result = 1;
            dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(lists, BorderLayout.CENTER);
        getContentPane().add(colors, BorderLayout.EAST);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private static JPanel listPanel(String title, JList list, JCheckBox total) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(title), BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.add(total, BorderLayout.SOUTH);
        return panel;
    }

    /** Adds the classifiers owned by the namespace and by its nested namespaces. */
    private static List collectClassifiers(UNamespace namespace, List found) {
        if (namespace == null) {
            return found;
        }
        for (Object owned : namespace.getAllOwnedElements()) {
            if (owned instanceof UClassifier) {
                found.add(owned);
            }
            if (owned instanceof UNamespace) {
                collectClassifiers((UNamespace) owned, found);
            }
        }
        return found;
    }

    /** @return 1 when the dialog was closed with OK, 0 when it was cancelled */
    public int getResult() {
        return result;
    }

    /** @return the classifiers chosen as rows, in list order */
    public List getRowElements() {
        return rowList.getSelectedValuesList();
    }

    /** @return the classifiers chosen as columns, in list order */
    public List getColumnElements() {
        return columnList.getSelectedValuesList();
    }

    /** @return whether the rows get a total */
    public boolean getRowTotalOption() {
        return rowTotal.isSelected();
    }

    /** @return whether the columns get a total */
    public boolean getColumnTotalOption() {
        return columnTotal.isSelected();
    }

    /**
     * @return the chosen options as diagram style entries (the total flags as "true"/"false")
     */
    public Map getStyleMap() {
        Map styles = new HashMap();
        styles.put("matrix.row_total", String.valueOf(getRowTotalOption()));
        styles.put("matrix.column_total", String.valueOf(getColumnTotalOption()));
        return styles;
    }

    public Color getModelHeaderColor() {
        return modelHeaderColor.getBackground();
    }

    public Color getFunctionHeaderColor() {
        return functionHeaderColor.getBackground();
    }

    public Color getModelTotalHeaderColor() {
        return modelTotalHeaderColor.getBackground();
    }

    public Color getFunctionTotalHeaderColor() {
        return functionTotalHeaderColor.getBackground();
    }

    public Color getAutomaticCellColor() {
        return automaticCellColor.getBackground();
    }
}
