package JP.co.obnevio.caddies.jomt.jview;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.CommandAction;

/**
 * The actions of a diagram editor's tool bars: one {@link CommandAction} for each command that a
 * mode tool bar resource ("diagramview.modetoolbar.*") lists, by its action command. They can be
 * run only while the diagram edited is not read-only.
 */
public class DiagramCommandManager {

    /** The prefix of the keys of the mode tool bars' resources. */
    private static final String TOOLBAR_PREFIX = "diagramview.modetoolbar.";

    /** The actions by action command. */
    private final Map<String, Action> actions = new HashMap<String, Action>();

    /**
     * Makes an action for each command the mode tool bars of the program's resources list.
     */
    public DiagramCommandManager() {
        Properties resources = AppEdition.getResources();
        for (String key : resources.stringPropertyNames()) {
            if (!key.startsWith(TOOLBAR_PREFIX) || !key.endsWith("_modetoolbar")) {
                continue;
            }
            for (String entry : resources.getProperty(key).trim().split("\\s+")) {
                for (String name : entry.split(",")) {
                    if (!name.isEmpty() && !"-".equals(name)) {
                        actions.computeIfAbsent(name, CommandAction::new);
                    }
                }
            }
        }
    }

    /**
     * @return the actions by action command (the manager's own map)
     */
    public Map<String, Action> getActions() {
        return actions;
    }

    /**
     * @return the action of the action command, or null when no tool bar lists it
     */
    public CommandAction getAction(String name) {
        return (CommandAction) actions.get(name);
    }

    /**
     * Enables the actions for the diagram edited: all of them, or none on a read-only diagram.
     */
    public void setDiagram(UDiagram diagram) {
        boolean editable = diagram != null && !diagram.isReadOnly();
        for (Action action : actions.values()) {
            action.setEnabled(editable);
        }
    }
}
