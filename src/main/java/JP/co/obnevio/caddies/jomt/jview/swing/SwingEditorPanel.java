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
        this(new JScrollPane(new KeyActionTarget()));
    }

    /**
     * Makes the panel around the scroll pane of a table that receives the view's key actions.
     */
    public SwingEditorPanel(JScrollPane tablePane) {
        super(new BorderLayout());
        actionContext = new ViewActionContext((KeyActionTarget) tablePane.getViewport().getView());
        add(tablePane, BorderLayout.CENTER);
    }

    /**
     * @return what the panel's key actions work on
     */
    public ViewActionContext getActionContext() {
        return actionContext;
    }
}
