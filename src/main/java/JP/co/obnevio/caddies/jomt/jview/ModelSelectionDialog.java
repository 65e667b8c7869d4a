package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

/**
 * A modal dialog shown before elements of another kind are made from elements dropped on a
 * diagram (e.g. classes from ER entities). The user chooses which of the elements to convert,
 * the package the new elements go to, and which hyperlinks join the originals and the new
 * elements. {@link #getResult()} is {@link #OK} when the user confirmed.
 */
public class ModelSelectionDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The result when the user pressed OK. */
    public static final int OK = 1;

    /** The result when the user cancelled or closed the dialog. */
    public static final int CANCEL = 0;

    private int result = CANCEL;

    /** A check box for each element, in the order given. */
    private final Map<UModelElement, JCheckBox> elementBoxes = new LinkedHashMap<>();

    private final JComboBox packageBox;

    private final JCheckBox hierarchicalBox;

    private final JCheckBox reverseBox;

    private final JCheckBox associatedBox;

    /**
     * @param owner the frame the dialog belongs to
     * @param elements the elements that may be converted
     * @param diagram the diagram they were dropped on
     * @param namespace the package chosen at first, or null for the diagram's package
     */
    public ModelSelectionDialog(JFrame owner, Collection elements, UDiagram diagram,
            UPackage namespace) {
        this(owner, namespace, elements, diagram, null);
    }

    /**
     * @param owner the frame the dialog belongs to
     * @param parent the package presentation's model the elements were dropped into, chosen at
     *        first when it is a package
     * @param elements the elements that may be converted
     * @param diagram the diagram they were dropped on
     * @param namespace the package chosen at first when parent is no package, or null for the
     *        diagram's package
     */
    public ModelSelectionDialog(JFrame owner, UModelElement parent, Collection elements,
            UDiagram diagram, UPackage namespace) {
        super(owner, getText("ui.dialog.model_selection.title"), true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel elementPanel = new JPanel(new GridLayout(0, 1));
        for (Object element : elements) {
            JCheckBox box = new JCheckBox(((UModelElement) element).getNameString(), true);
            elementBoxes.put((UModelElement) element, box);
            elementPanel.add(box);
        }

        UPackage chosen = parent instanceof UPackage ? (UPackage) parent : namespace;
        if (chosen == null) {
            chosen = getPackage(diagram.getNamespace());
        }
        List packages = new ArrayList();
        collectPackages(getRoot(chosen != null ? chosen : diagram.getNamespace()), packages);
        if (chosen != null && !packages.contains(chosen)) {
            packages.add(0, chosen);
        }
        packageBox = new JComboBox(packages.toArray());
        packageBox.setSelectedItem(chosen);
        packageBox.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public java.awt.Component getListCellRendererComponent(JList list, Object value,
                    int index, boolean selected, boolean focused) {
                Object text = value instanceof UModelElement
                        ? ((UModelElement) value).getNameString() : value;
                return super.getListCellRendererComponent(list, text, index, selected, focused);
            }
        });

        hierarchicalBox = new JCheckBox(getText("ui.dialog.model_selection.hierarchical.label"));
        reverseBox = new JCheckBox(getText("ui.dialog.model_selection.reverse.label"));
        associatedBox = new JCheckBox(getText("ui.dialog.model_selection.associated.label"));

        JPanel options = new JPanel(new GridLayout(0, 1));
        JPanel packageRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        packageRow.add(new JLabel(getText("ui.dialog.model_selection.namespace.label")));
        packageRow.add(packageBox);
        options.add(packageRow);
        options.add(hierarchicalBox);
        options.add(reverseBox);
        options.add(associatedBox);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            result = OK;
            dispose();
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);

        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JScrollPane(elementPanel), BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private static String getText(String key) {
        return AppEdition.getResources().getProperty(key, key);
    }

    private static UPackage getPackage(UNamespace namespace) {
        UNamespace current = namespace;
        while (current != null && !(current instanceof UPackage)) {
            current = current.getNamespace();
        }
        return (UPackage) current;
    }

    private static UNamespace getRoot(UNamespace namespace) {
        UNamespace root = namespace;
        while (root != null && root.getNamespace() != null) {
            root = root.getNamespace();
        }
        return root;
    }

    private static void collectPackages(UNamespace namespace, List packages) {
        if (namespace == null) {
            return;
        }
        if (namespace instanceof UPackage) {
            packages.add(namespace);
        }
        for (Object owned : namespace.getAllOwnedElements()) {
            if (owned instanceof UPackage) {
                collectPackages((UPackage) owned, packages);
            }
        }
    }

    /**
     * @return {@link #OK} or {@link #CANCEL}
     */
    public int getResult() {
        return result;
    }

    /**
     * @return the elements the user left checked, in the order given
     */
    public List getSelectedElements() {
        List selected = new ArrayList();
        for (Map.Entry<UModelElement, JCheckBox> entry : elementBoxes.entrySet()) {
            if (entry.getValue().isSelected()) {
                selected.add(entry.getKey());
            }
        }
        return selected;
    }

    /**
     * @param element one of the elements
     * @return the package chosen for the new element made from it, or null when none was chosen
     */
    public UPackage getNamespace(UModelElement element) {
        if (!elementBoxes.containsKey(element)) {
            return null;
        }
        return (UPackage) packageBox.getSelectedItem();
    }

    /**
     * @return whether each original element gets a hyperlink to its new element
     */
    public boolean isHierarchicalChecked() {
        return hierarchicalBox.isSelected();
    }

    /**
     * @return whether each new element gets a hyperlink back to its original
     */
    public boolean isReverseChecked() {
        return reverseBox.isSelected();
    }

    /**
     * @return whether the new elements take copies of the originals' hyperlinks
     */
    public boolean isAssociatedChecked() {
        return associatedBox.isSelected();
    }
}
