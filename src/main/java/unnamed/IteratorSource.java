package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * A tab of the property view that lists model elements (dependencies, ports, tagged values...);
 * the view's commands act on the rows selected in it, run from the items of the list's popup
 * menu.
 */
public class IteratorSource extends JPanel {

    /** The elements listed, in the order shown. */
    protected final DefaultListModel<Object> items = new DefaultListModel<Object>();

    /** The list that shows the elements. */
    protected final JList<Object> list = new JList<Object>(items);

    public IteratorSource() {
        super(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.setComponentPopupMenu(new JPopupMenu());
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index,
                    boolean selected, boolean focused) {
                return super.getListCellRendererComponent(l, getRowText(value), index, selected,
                        focused);
            }
        });
    }

    /**
     * @return the elements of the selected rows, in the order shown
     */
    protected List<Object> getSelectedValues() {
        return list.getSelectedValuesList();
    }

    /**
     * Lists the elements, in the order given, in place of those listed before.
     */
    public void setItems(Collection<?> elements) {
        items.clear();
        for (Object element : elements) {
            items.addElement(element);
        }
    }

    /**
     * Adds to the list's popup menu an item that runs a command, as a menu item does, on the
     * selected rows.
     *
     * @param label the item's text
     * @param actionCommand the command's name, as {@link CommandAction} takes it
     */
    public void addCommandItem(String label, String actionCommand) {
        JMenuItem item = new JMenuItem(label);
        item.setActionCommand(actionCommand);
        item.addActionListener(new CommandAction(actionCommand));
        list.getComponentPopupMenu().add(item);
    }

    /**
     * @return the text of a row: a tagged value's tag and value, else the element's name followed
     *         by the names of the elements a relationship joins
     */
    protected String getRowText(Object element) {
        if (element instanceof UTaggedValue) {
            UTaggedValue taggedValue = (UTaggedValue) element;
            return taggedValue.getTag().getName() + " = "
                    + (taggedValue.getValue() == null ? "" : taggedValue.getValue().getBody());
        }
        List<Object> ends = new ArrayList<Object>();
        if (element instanceof UAssociation) {
            for (Object end : ((UAssociation) element).getConnections()) {
                ends.add(((UAssociationEnd) end).getType());
            }
        } else if (element instanceof UDependency) {
            ends.addAll(((UDependency) element).getClient());
            ends.addAll(((UDependency) element).getSupplier());
        } else if (element instanceof UGeneralization) {
            ends.add(((UGeneralization) element).getSubtype());
            ends.add(((UGeneralization) element).getSupertype());
        } else if (element instanceof UExtend) {
            ends.add(((UExtend) element).getExtension());
            ends.add(((UExtend) element).getBase());
        } else if (element instanceof UInclude) {
            ends.add(((UInclude) element).getBase());
            ends.add(((UInclude) element).getAddition());
        }
        StringBuilder text = new StringBuilder(JomtUtilities.getNameString(element));
        for (int i = 0; i < ends.size(); i++) {
            text.append(i == 0 ? (text.length() == 0 ? "" : " ") + "(" : " - ")
                    .append(JomtUtilities.getNameString(ends.get(i)));
        }
        return ends.isEmpty() ? text.toString() : text.append(")").toString();
    }
}
