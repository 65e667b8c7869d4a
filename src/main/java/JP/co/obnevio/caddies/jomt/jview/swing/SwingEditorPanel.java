package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.KeyActionTarget;
import unnamed.ViewActionContext;

/**
 * The editor component of a matrix view: its table in a scroll pane. The table receives the
 * view's key actions.
 */
public class SwingEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ViewActionContext actionContext;

    /**
     * Makes the panel around a new table.
     */
    public SwingEditorPanel() {
        super(new BorderLayout());
        KeyActionTarget table = new KeyActionTarget();
        actionContext = new ViewActionContext(table);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * @return what the panel's key actions work on
     */
    public ViewActionContext getActionContext() {
        return actionContext;
    }
}
