/*
 * Imports a PTL file into the current project. Inside a document transaction, execute replaces the
 * project's root model with a new one named after the file. It passes the text returned by
 * stripObjects to PtlParser, then commits, rebuilds the views through CreateViewSeqCommand and
 * reports the project as opened. The file name and root model are saved first, and restore puts
 * them back when the import fails with an exception.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.PtlContentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.DocumentHandler;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ParseTokenError;
import unnamed.PtlParser;

/**
 * PTLファイルをオープンするコマンドです。
 */
public class OpenPtlCommand extends AbstractCommand {

   private static final Logger logger = LoggerFactory.getLogger(OpenPtlCommand.class);

   /**
    * Package-private; when already set, execute skips both the argument and the chooser, and a
    * chosen file stays stored for later runs.
    */
   File ptlFile;

   /**
    * Imports the PTL file given as the argument string, else the one the user chooses; nothing
    * is done when the user cancels. A file that cannot be imported leaves the project as it was.
    */
   @Override
   public void execute() {
      if (ptlFile == null) {
         // The argument string takes priority over the file chooser.
         ptlFile = argumentString != null ? new File(argumentString) : choosePtlFile();
         if (ptlFile == null) {
            return;
         }
      }
      Project project = AppContext.modelManager.getCurrentProject();
      String previousFileName = project.doc.getFileName();
      // Saved before any change, so a failed import can be undone by restore.
      Object previousRoot = project.doc.getRoot().getRoot("ProjectModel");
      BufferedReader reader = null;
      try {
         try {
            reader = new BufferedReader(new FileReader(ptlFile));
         } catch (FileNotFoundException ex) {
            // Nothing has been changed yet, so no restore is needed here.
            MessageDialogs.showError("app", "tell_open_fail.message");
            return;
         }

         String src = ptlFile.getAbsolutePath();
         String ext = Project.FILE_EXTENTION_ASTA.substring(1);
         // Keeps the path up to and including the dot of a three-letter extension, then appends
         // the project extension minus its first character. For "/m/sample.ptl" the result is
         // "/m/sample." followed by that suffix.
         String uri = src.substring(0, src.length() - 3) + ext;
         project.doc.setFileName(uri);

         project.doc.setDocumentHandler(new DocumentHandler());
         AppContext.modelManager.setProject(project);
         AppContext.viewManager.getMainFrame().setProject(project);

         // The new root model and everything the parser creates are made inside this transaction,
         // so an abort drops them together.
         project.doc.beginTransaction();

         SimpleModel umodel = new SimpleModel(project.doc);
         UModel model = umodel.createRootModel();
         // Drops the last four characters, so "sample.ptl" becomes "sample".
         model.setNameString(ptlFile.getName().substring(0, ptlFile.getName().length() - 4));
         project.doc.setRoot("ProjectModel", model);

         String content = PtlContentUtil.stripObjects(reader, new String[] {
               "object UseCaseDiagram",
               "object UseCase",
               "object InteractionDiagram",
               "object Mechanism",
               "object ObjectDiagram" });
         // The parser reads the stripped text, not the file itself.
         StringReader contentReader = new StringReader(content);
         try {
            new PtlParser(contentReader).parse();
         } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showError("app",
                  "tell_bad_content.message");
            project.doc.abortTransaction();
            restore(project, previousFileName, previousRoot);
            return;
         } catch (ParseTokenError e) {
            MessageDialogs.showWarning("app", "token_mgr_error.message");
         }

         // Pending changes are applied inside the transaction, before the commit.
         if (project.doc.hasPendingChanges()) {
            project.doc.applyPendingChanges();
         }
         project.doc.commitTransaction();

         project.syncProperty();
         // The finished import leaves no undoable edits behind.
         project.clearAllUndoableEdit();

         final CreateViewSeqCommand cvsc = new CreateViewSeqCommand();
         cvsc.setProject(project);
         executeCommand(cvsc);

         AppContext.viewManager.getMainFrame().refresh();

         String xmi = AppContext.viewManager.getCurrentViewName();
         AppContext.modelManager.notifyProjectOpened(project.doc.getFileName(), xmi);

         // The view manager starts listening to document changes only once the import is complete.
         project.doc.addEntityListener(AppContext.viewManager);
      } catch (Exception e) {
         // Any other failure after the reader has opened aborts the transaction and restores the
         // saved name and root.
         project.doc.abortTransaction();
         restore(project, previousFileName, previousRoot);
         MessageDialogs.showException(e);
      } finally {
         // Once opened, the reader is closed on every path, and a failure to close it is only
         // logged.
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               logger.warn("failed to close the PTL file.", e);
            }
         }
      }
   }

   /**
    * Gives the project back the file name and root model it had before the import.
    */
   private static void restore(Project project, String fileName, Object root) {
      project.doc.setFileName(fileName);
      project.doc.setRoot("ProjectModel", root);
      AppContext.viewManager.getMainFrame().setProject(project);
   }

   /**
    * @return the PTL file the user chose, or null when cancelled
    */
   private static File choosePtlFile() {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new FileNameExtensionFilter("PTL", "ptl"));
      // Any result other than approve, including closing the chooser, counts as a cancel.
      if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
         return null;
      }
      return chooser.getSelectedFile();
   }
}
