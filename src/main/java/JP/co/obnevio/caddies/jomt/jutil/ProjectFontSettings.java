package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Font;

/**
 * The font set for the current project (SetProjectFontCommand sets it).
 */
public class ProjectFontSettings {

    private ProjectFontSettings() {
    }

    /**
     * @return the current project's font, or the default font when the project has none
     */
    public static Font getFont() {
        Project project = AppContext.modelManager.getCurrentProject();
        return project.projectFont != null ? project.projectFont : FontUtil.getDefaultFont();
    }
}
