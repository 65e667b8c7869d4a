package unnamed;

import javax.swing.JTable;

/**
 * The table of a table or matrix view that receives the view's key actions; commands read its
 * selection and run its key bindings.
 */
public class KeyActionTarget extends JTable {

    private static final long serialVersionUID = 1L;
}
