package JP.co.obnevio.caddies.jomt.jview;

import java.lang.reflect.Method;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The structure tree shown as a tree table whose columns are given when it is made: each column
 * has a name, a class, and the names of the methods that read and write its value on the object a
 * node holds (its user object). A column without a write method is read-only.
 */
public class StructureTreeTableDynamicModel extends StructureTreeModel {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(StructureTreeTableDynamicModel.class);

    private final String[] columnNames;

    private final String[] getterNames;

    private final String[] setterNames;

    private final Class[] columnClasses;

    /**
     * @param root the root node
     * @param columnNames the name of each column
     * @param getterNames for each column, the name of the no-argument method of a node's user
     *        object that reads the column's value
     * @param setterNames for each column, the name of the one-argument method of a node's user
     *        object that writes the column's value, or null for a read-only column
     * @param columnClasses the class of each column's values
     */
    public StructureTreeTableDynamicModel(TreeNode root, String[] columnNames, String[] getterNames,
            String[] setterNames, Class[] columnClasses) {
        super(root);
        this.columnNames = columnNames;
        this.getterNames = getterNames;
        this.setterNames = setterNames;
        this.columnClasses = columnClasses;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    /**
     * @return whether the column has a write method
     */
    public boolean isCellEditable(Object node, int column) {
        return setterNames[column] != null;
    }

    /**
     * @return the value the column's read method gives on the node's user object, or null when
     *         the object has no such method
     */
    public Object getValueAt(Object node, int column) {
        Object target = userObject(node);
        Method getter = findMethod(target, getterNames[column], 0);
        if (getter == null) {
            return null;
        }
        try {
            return getter.invoke(target);
        } catch (ReflectiveOperationException e) {
            logger.error("cannot read column {} of {}", columnNames[column], target, e);
            return null;
        }
    }

    /**
     * Writes the value with the column's write method on the node's user object; nothing happens
     * when the object has no such method.
     */
    public void setValueAt(Object value, Object node, int column) {
        Object target = userObject(node);
        Method setter = findMethod(target, setterNames[column], 1);
        if (setter == null) {
            return;
        }
        try {
            setter.invoke(target, value);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            logger.error("cannot write column {} of {}", columnNames[column], target, e);
        }
    }

    private static Object userObject(Object node) {
        return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
    }

    private static Method findMethod(Object target, String name, int parameterCount) {
        if (target == null || name == null) {
            return null;
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
                return method;
            }
        }
        return null;
    }
}
