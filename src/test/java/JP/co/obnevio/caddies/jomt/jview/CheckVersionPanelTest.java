package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;

/**
 * The version panel lists the versions of the update service's list file with their dates, not
 * usable without a licence, and the version the user checks is the one it returns.
 */
class CheckVersionPanelTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        AppContext.preferences = null;
    }

    @Test
    void listedVersionThatIsCheckedIsReturned() throws Exception {
        Path list = dir.resolve("versions.txt");
        Files.writeString(list, "# versions\n25.1,2026-10-01\n25.2, 2026-12-01\n");
        AppContext.preferences = new ProjectSettings();
        AppContext.preferences.setString("check_latest.version_list", list.toString());

        CheckVersionPanel panel = new CheckVersionPanel(true);
        panel.refreshTable();
        assertEquals(2, panel.table.getRowCount());
        assertEquals("2026-12-01", panel.table.getValueAt(1, 2));
        assertEquals(CheckVersionPanel.CAN_USE_NO, panel.table.getValueAt(1, 3));

        panel.table.setValueAt(Boolean.TRUE, 1, 0);
        assertEquals(List.of("25.2"), panel.getSelectedElements());
    }
}
