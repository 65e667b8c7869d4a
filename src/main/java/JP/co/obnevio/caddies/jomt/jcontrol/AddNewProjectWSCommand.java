/*
 * Sends the current project to a server-side project service as a new project. execute sets every
 * package's version to 1, renames the document's file and its default namespace to the configured
 * project name, and writes the model as UTF-8 XMI to a temporary file. It then passes that file as
 * a DataHandler to the service's addProject, together with the encoded project name and user id.
 * Failures are never thrown: they are stored in error, which callers read through getError after
 * execute returns. The finally block deletes any leftover temporary file, restores the old names
 * when error is set, and calls the parent's cleanUp.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PackedStringCodec;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ProjectLoadException;
import unnamed.ProjectSaveException;
import unnamed.Profiler;
import unnamed.RemoteProjectException;
import unnamed.XmiWriter;
import unnamed.XmiWriterFactory;

public class AddNewProjectWSCommand extends ExportXMICommand {

    private static final Logger logger = LoggerFactory
            .getLogger(AddNewProjectWSCommand.class);

    /**
     * プロジェクト名 <br>
     */
    private String projectName = "";

    /**
     * userId <br>
     */
    private String userId = "";

    /**
     * エラー <br>
     */
    private Throwable error;

    /**
     * プロジェクト名を設定します。
     * 
     * @param name
     *            プロジェクト名
     */
    public void setProjectName(String name) {
        projectName = name;
    }

    /**
     * ユーザIDを設定します。
     * 
     * @param userId
     *            ユーザID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * エラーを取得します。<br>
     * 
     * @return error エラー
     */
    public Throwable getError() {
        // error stays null after success, and also after the early returns for a missing project
        // or document.
        return error;
    }

    /**
     * 新規プロジェクトをデータベースに追加するコマンドです。<br>
     * <br>
     * 
     * 次の処理を行います。<br>
     * 1.(疑似)プロジェクトをXMIとして書き出し<br>
     * 2.XMIをWSVに送信<br>
     * 3.プロジェクトデータを更新<br>
     * <br>
     */
    private static final Profiler traceLog = new Profiler(logger);

    @Override
    public void execute() {
        XmiWriter writer = null;
        // The temporary file, and the name and file the project had, for the failures to undo.
        File file = null;
        EntityStore renamed = null;
        String oldFileName = null;
        String oldName = null;
        try {
            traceLog.begin("[client]AddNewProjectWSCommand()");
            // With no current project or no document, execute returns before anything is changed
            // and error is left as it was.
            Project project = AppContext.modelManager.getCurrentProject();
            if (project == null) {
                return;
            }
            EntityStore doc = project.doc;
            if (doc == null) {
                return;
            }

            // 旧バージョンの読み取り専用データを含むかチェックする
            if (ReferModelUtil.isNewVersionReadOnlyData(doc)) {
                // The command stops here with error holding an Exception whose message is
                // ContainReadOnly. This happens before anything is renamed, so there is nothing to
                // restore.
                this.error = new Exception("ContainReadOnly");
                return;
            }

            // 新バージョンの読み取り専用データを含むかチェックする
            if (ReferModelUtil.isNewVersionReadOnlyData(doc)) {
                this.error = new Exception("ContainReadOnly");
                return;
            }

            // バージョンを１にする
            List packageList = DefaultNamespaceProvider.getPackages(doc
                    .getAllEntities());
            // Every package found among the document's entities gets version 1 before export, so
            // the XMI sent to the server carries that version. The finally block does not undo
            // this change.
            for (Iterator i = packageList.iterator(); i.hasNext();) {
                UPackage up = (UPackage) i.next();
                up.setVersion(1);
            }

            // Setting renamed before the new names are applied tells the finally block that a
            // rename may have happened. While renamed is still null, an early failure skips the
            // restore.
            renamed = doc;
            oldFileName = doc.getFileName();
            // The old name is read from the same default namespace object that is renamed below,
            // and finally writes it back there.
            oldName = DefaultNamespaceProvider.getDefaultNamespace().getNameString();
            // ファイル名(＝プロジェクト名)
            doc.setFileName(projectName + Project.FILE_EXTENTION);
            // プロジェクト名を設定
            DefaultNamespaceProvider.getDefaultNamespace()
                    .setNameString(projectName);

            // ファイル書き出し URLダミー
            file = File.createTempFile("JUDE-COLLABO-ADD-XMI", "tmp");
            // file is assigned before any write, so the finally block deletes it on every later
            // exit, whether the export, the close or the upload fails.
            logger.info("save: {}", file);
            FileOutputStream fos = new FileOutputStream(file);
            // The writer is held in the outer variable so that the finally block can close it if
            // the export fails partway.
            writer = XmiWriterFactory.create(new OutputStreamWriter(
                    fos, "UTF-8"), false);
            try {
                traceLog.begin("[client]exportXMI()");
                project.doc.writeXmi(writer);
                traceLog.end("[client]exportXMI()");
            }
            catch (IOException ex) {
                this.error = ex;
                return;
            }
            try {
                // The writer is closed before the file is wrapped for sending. A failure to close
                // is stored in error and ends the command.
                writer.close();
            }
            catch (IOException ex) {
                this.error = ex;
                return;
            }

            // FileDataSource reads the file only when its stream is requested, so the temporary
            // file has to stay on disk until addProject returns.
            DataHandler dh = new DataHandler(new FileDataSource(file));
            // The trace ends before the network call, so the measured time covers only the local
            // export.
            traceLog.end("[client]AddNewProjectWSCommand()");

            // Each server-side failure is stored in error and ends the command; the finally block
            // deletes the temporary file and gives the project back its name and file.
            try {
                // //////////////////////////////////////
                // ここからWSV接続
                AppContext.serverSession.projectService
                        .addProject(PackedStringCodec
                                        .encode(projectName),
                                PackedStringCodec
                                        .encode(this.userId), dh);
                // ここまでWSV接続
                // ///////////////////////////////////////
            }
            catch (ProjectSaveException ex) {
                this.error = ex;
                return;
            }
            catch (RemoteProjectException ex) {
                this.error = ex;
                return;
            }
            catch (ProjectLoadException ex) {
                this.error = ex;
                return;
            }
            catch (RemoteException ex) {
                this.error = ex;
                return;
            }

            // After a successful add, the file is deleted here and file is cleared, so the finally
            // block does not delete it a second time.
            file.delete();
            file = null;

            // On success the document's file name becomes no_title. The default namespace keeps
            // the project name, because error is null and finally skips the restore.
            doc.setFileName("no_title");
            AppContext.viewManager.getMainFrame()
                    .refresh();
        }
        catch (Throwable ex) {
            // Any other throwable, such as a failure to create the temporary file, is captured in
            // error, so execute never lets it propagate.
            this.error = ex;
            return;
        }
        finally {

            try {
                if (writer != null) {
                    // The writer is closed again on every exit. Any IOException here is ignored so
                    // that the rest of the cleanup still runs.
                    writer.close();
                }
            }
            catch (IOException ignored) {
            }
            writer = null;
            if (file != null) {
                file.delete();
            }
            // Restoration needs both a failure and a recorded rename. It puts back the old file
            // name and default namespace name as they were read, even if the old file name was
            // null.
            if (error != null && renamed != null) {
                renamed.setFileName(oldFileName);
                DefaultNamespaceProvider.getDefaultNamespace().setNameString(oldName);
            }
            // The parent's cleanUp runs last on every path, including the early returns.
            super.cleanUp();
        }
    }

}
