package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import unnamed.CommandManager;

/**
 * Every item of the project tree's popup menus and of the editor tab menu runs a command that
 * exists: each name a menu lists is a submenu of its own or the action command of a command.
 */
class ProjectViewModePopupMenusTest {

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
    }

    @Test
    void everyMenuItemRunsACommand() {
        // Some commands read the current project when they are made.
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(new Project());
        Properties resources = AppEdition.getResources();
        int menus = 0;
        for (String key : resources.stringPropertyNames()) {
            if (!(key.startsWith("projectview.popupmenu.") || key.equals("editortab.popupmenu"))
                    || key.endsWith(".label") || key.endsWith(".key")) {
                continue;
            }
            menus++;
            for (String name : resources.getProperty(key).trim().split("\\s+")) {
                if (!name.equals("-") && resources.getProperty(name) == null) {
                    assertNotNull(CommandManager.getCommandWithArgument(name), key + ": " + name);
                }
            }
        }
        assertTrue(menus > 50);
    }
}
