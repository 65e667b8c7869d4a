package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

/**
 * Asks how mind map topics dropped on a diagram become model elements: for each topic the kind
 * of element and the package to put it in, and which links between the topics and the new
 * elements to create. The dialog is modal; after it closes, {@link #getTopics()} is null unless
 * the user pressed OK.
 */
public class ConvertToUMLDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Resource keys of the element kinds a topic can become. */
    private static final String[] TYPE_KEYS = {
        "class", "structure_class", "enumeration", "interface", "actor", "usecase",
        "classifier", "artifact", "component", "node", "package", "subsystem",
        "requirement", "testcase", "er_entity", "external_entity", "datastore",
        "activity", "flowchart", "state", "processbox", "lifeline", "object", "note", "text"
    };

    private static final String PREFIX = "ui.mindmap_topic_uml_convert.";

    private final List topics;

    private final DefaultTableModel tableModel;

    private final JTable table;

    private final JCheckBox linkElements = new JCheckBox(localize("link_elements.label"), true);

    private final JCheckBox linkPresentations = new JCheckBox(localize("link_presentations.label"));

    private final JCheckBox linkOwners = new JCheckBox(localize("link_owners.label"));

    private final JCheckBox linkTopics = new JCheckBox(localize("link_topics.label"), true);

    private boolean approved = false;

    /**
     * @param frame the owner of the dialog
     * @param topics the topic presentations to convert
     * @param diagramType the type of the diagram the topics were dropped on
     */
    public ConvertToUMLDialog(JFrame frame, List topics, String diagramType) {
        super(frame, localize("title") + " - " + diagramType, true);
        this.topics = new ArrayList(topics);

        String[] typeLabels = new String[TYPE_KEYS.length];
        for (int i = 0; i < TYPE_KEYS.length; i++) {
            typeLabels[i] = localize(TYPE_KEYS[i] + ".label");
        }
        tableModel = new DefaultTableModel(new Object[] {
            localize("topic_column.label"), localize("type_column.label"),
            localize("package_column.label") }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return column != 0;
            }
        };
        for (Object topic : this.topics) {
            String name = topic instanceof ILabelPresentation
                    ? ((ILabelPresentation) topic).getLabel() : String.valueOf(topic);
            tableModel.addRow(new Object[] { name, typeLabels[0], "" });
        }
        table = new JTable(tableModel);
        table.getColumnModel().getColumn(1).setCellEditor(
                new DefaultCellEditor(new JComboBox(typeLabels)));

        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(linkElements);
        options.add(linkPresentations);
        options.add(linkOwners);
        options.add(linkTopics);

        JButton ok = new JButton(AppEdition.getResources().getProperty(
                "projectview.button.ok.label", "OK"));
        ok.addActionListener(e -> {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            approved = true;
            dispose();
        });
        JButton cancel = new JButton(AppEdition.getResources().getProperty(
                "projectview.button.cancel.label", "Cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private static String localize(String key) {
        String text = AppEdition.getResources().getProperty(PREFIX + key);
        return text == null ? PREFIX + key : text;
    }

    /**
     * @return the topics to convert, or null when the dialog was cancelled
     */
    public List getTopics() {
        return approved ? new ArrayList(topics) : null;
    }

    /**
     * @return the element kind chosen for each topic, at the topic's index
     */
    public List getIncludeTopics() {
        return columnValues(1);
    }

    /**
     * @return the package name given for each topic, at the topic's index; empty for none
     */
    public List getIncludeAttributes() {
        return columnValues(2);
    }

    private List columnValues(int column) {
        List values = new ArrayList();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            Object value = tableModel.getValueAt(row, column);
            values.add(value == null ? "" : value.toString().trim());
        }
        return values;
    }

    /**
     * @return true to link the created model elements to their topics
     */
    public boolean isAvoSelected() {
        return linkElements.isSelected();
    }

    /**
     * @return true to link the created presentations to their topics
     */
    public boolean isAeoSelected() {
        return linkPresentations.isSelected();
    }

    /**
     * @return true to link the created model elements back to the mind map
     */
    public boolean isImpSelected() {
        return linkOwners.isSelected();
    }

    /**
     * @return true to keep the links between the mind map and its topics
     */
    public boolean isReeSelected() {
        return linkTopics.isSelected();
    }
}
