package JP.co.obnevio.caddies.jomt.server;

import java.rmi.RemoteException;

import javax.activation.DataHandler;

import unnamed.ProjectLoadException;
import unnamed.ProjectSaveException;
import unnamed.RemoteProjectException;

/**
 * The project service of a project server, which keeps the projects a team shares. The server is
 * not part of this program: a session connected to one holds its service.
 */
public interface ProjectService {

    /**
     * Puts a new project on the server.
     *
     * @param projectName the project's name, encoded with PackedStringCodec
     * @param userId the id of the user who adds it, encoded with PackedStringCodec
     * @param project the project's XMI file
     */
    void addProject(String projectName, String userId, DataHandler project)
            throws ProjectSaveException, RemoteProjectException, ProjectLoadException,
            RemoteException;
}
