/*
 * Builds the menu bar with MenuBarFactory and checks every menu and item in it. Each label must
 * have been resolved from the program's resources, so no "ui." key prefix or "$" may remain. Each
 * item's action command must be a command CommandManager can make. Each item's only listener must
 * be a CommandAction whose NAME is that same command.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;

import unnamed.CommandAction;
import unnamed.CommandManager;

/**
 * The editor window's menu bar: each item runs an existing command through a CommandAction and
 * shows its label from the program's resources.
 */
class MenuBarFactoryTest {

    @AfterEach
    void tearDown() {
        // Only preferences is set by the test, so only it is reset.
        AppContext.preferences = null;
    }

    @Test
    void everyItemRunsAnExistingCommandUnderItsLabel() {
        // As the program sets it at start; some commands read it when they are made.
        AppContext.preferences = new ProjectSettings();
        JMenuBar bar = MenuBarFactory.createMenuBar();
        // Without this check the loops below would pass trivially on an empty bar.
        assertTrue(bar.getMenuCount() > 0);
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            assertFalse(menu.getText().startsWith("ui."), menu.getText());
            for (Component component : menu.getMenuComponents()) {
                // The cast requires every menu component to be a JMenuItem, so a separator in any
                // menu would fail the test.
                JMenuItem item = (JMenuItem) component;
                String command = item.getActionCommand();
                assertNotNull(CommandManager.getCommandWithArgument(command), command);
                assertFalse(item.getText().startsWith("ui.") || item.getText().contains("$"),
                        item.getText());
                ActionListener[] listeners = item.getActionListeners();
                // Exactly one listener, so the command cannot also run through a second path.
                assertEquals(1, listeners.length);
                assertEquals(command, ((CommandAction) listeners[0]).getValue(CommandAction.NAME));
            }
        }
    }
}
