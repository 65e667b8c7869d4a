package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;

/**
 * Installs plugin files dropped on the editor: a plugin is a jar file, installed by copying it
 * into the "plugins" folder of the program's folder, where the plugin manager finds it at the
 * next start.
 */
public class PluginFileHandler {

    private static final Logger logger = LoggerFactory.getLogger(PluginFileHandler.class);

    /** Name of the plugins folder in the program's folder. */
    private static final String PLUGINS_FOLDER = "plugins";

    /**
     * @return true when the file is an existing jar file
     */
    public boolean isPluginFile(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
    }

    /**
     * Copies the plugin file into the plugins folder, replacing a file of the same name.
     *
     * @return the installed file, or null when it could not be copied
     */
    public File installPluginFile(File file) {
        File folder = new File(AppEdition.getDataFolderPath(), PLUGINS_FOLDER);
        File installed = new File(folder, file.getName());
        try {
            Files.createDirectories(folder.toPath());
            Files.copy(file.toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.error("plugin {} could not be installed.", file, e);
            return null;
        }
        logger.info("plugin installed: {}", installed);
        return installed;
    }
}
