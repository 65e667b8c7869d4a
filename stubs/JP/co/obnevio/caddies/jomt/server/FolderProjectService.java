/*
 * Stand-in for the project server's project service (the team server that keeps shared projects),
 * which is not had here: it keeps each project it is given as an XMI file in a folder of this machine.
 */
package JP.co.obnevio.caddies.jomt.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.DataHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.PackedStringCodec;
import unnamed.ProjectSaveException;

/**
 * A project service over a folder: each project is the file "name.xmi" in it.
 */
public class FolderProjectService implements ProjectService {

    private static final Logger logger = LoggerFactory.getLogger(FolderProjectService.class);

    /** The folder the projects are kept in. */
    private final File folder;

    /**
     * @param folderPath the folder the projects are kept in; empty for the folder "server" of the
     *        program's folder in the user's home
     */
    public FolderProjectService(String folderPath) {
        folder = folderPath == null || folderPath.isEmpty()
                ? new File(AppEdition.getDataFolderPath(), "server") : new File(folderPath);
    }

    /**
     * Keeps the project's XMI under its name; a name already held is refused.
     */
    @Override
    public void addProject(String projectName, String userId, DataHandler project)
            throws ProjectSaveException {
        String name = PackedStringCodec.decode(projectName);
        File file = new File(folder, name + ".xmi");
        if (file.exists()) {
            throw new ProjectSaveException("The server already holds a project named " + name + ".");
        }
        folder.mkdirs();
        try (InputStream in = project.getInputStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new ProjectSaveException("The project " + name + " cannot be kept: " + e.getMessage());
        }
        logger.info("project {} added by {} in {}", name, PackedStringCodec.decode(userId), file);
    }
}
