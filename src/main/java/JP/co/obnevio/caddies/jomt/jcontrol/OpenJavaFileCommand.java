/*
 * Imports Java source files into the current model by running the javadoc tool in-process with a
 * custom doclet. execute asks the user for .java files, builds the javadoc argument list, and
 * marks the editor busy for the run. Failures are reported through message dialogs. The static
 * importAllowed flag is cleared before the first run, and nothing in this class sets it again, so
 * later executions in the same JVM only show a warning.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import com.sun.tools.javadoc.Main;

import java.awt.Point;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.DiagramComponent;
import unnamed.ExportDialogBase;
import unnamed.ExtensionFileFilter;
import unnamed.FileSelectionDialog;

/**
 * Javaファイルをオープンするコマンドです。
 */
public class OpenJavaFileCommand extends AbstractCommand {

   /**
    * Shared by every instance; once false, execute stops at the warning before the file dialog
    * opens.
    */
   private static boolean importAllowed = true;

   /**
    * {@inheritDoc}
    */
   @Override
   public void execute() {
      // Resolved outside the try, so a failure here does not reach the exception dialog below.
      final JFrame window = (JFrame) ((DiagramComponent) AppContext.viewManager.getMainFrame().getComponent()).getFrame();
      try {
         if (!importAllowed) {
            MessageDialogs.showWarning("app", "tell_ume_restrict.message");
            return;
         }

         FileSelectionDialog chooser =
               new FileSelectionDialog(window, "\\");
         chooser.addFileFilter(new ExtensionFileFilter("Java files", "java"));
         chooser.setLocation(new Point(150, 150));
         chooser.setTitle("Select Java File");
         chooser.setSize(600, 450);
         chooser.setVisible(true);
         if (!chooser.isApproved()) { return; }

         List selectedFiles = chooser.getSelectedElements();
         File[] files = new File[selectedFiles.size()];
         selectedFiles.toArray(files);

         // A cancelled or empty selection ends the command without running the doclet.
         if (files.length <= 0) { return; }

         String pathSep = System.getProperty("path.separator");
         String fileSep = System.getProperty("file.separator");
         String classpath = null;

         // Start generating arguments
         String[] arguments = new String[6 + files.length];

         // Access modifier
         arguments[0] = "-private";

         // Classpath for JDK
         arguments[1] = "-classpath";
         // Puts the JDK tools.jar first and the running class path second, joined by the platform
         // path separator, e.g. "<java.home>/lib/tools.jar:<class path>" where ':' is the
         // separator.
         classpath = System.getProperty("java.home") + fileSep + "lib" + fileSep + "tools.jar" + pathSep + System.getProperty("java.class.path");
         arguments[2] = classpath;

         // Use JavaToJudeDoclet
         arguments[3] = "-doclet";
         arguments[4] = "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet";

         // Append to the current document
         arguments[5] = "-appendToCurrentDoc";

         // Set files
         for (int i = 0; i < files.length; i++) {
            // The paths fill the slots after the six fixed options; with two files the array has 8
            // entries and the paths sit at indices 6 and 7.
            arguments[6 + i] = files[i].getAbsolutePath();
         }

         // Cleared before the run starts, so even a failed import blocks later ones.
         importAllowed = false;

         final EditorView view = AppContext.viewManager.getMainFrame();

         try {

            // Switch the editor state before running the doclet, if an editor exists.
            if (view != null) {
               AppContext.viewManager.beginBusy();
            }

            // call doclet
            Main.main(arguments);
         } catch (SecurityException ex) {
            // Only a SecurityException from the run is handled here; any other exception passes
            // through the finally block to the outer catch.
            ex.printStackTrace();
            MessageDialogs.showMessage("app", "tell_imported.message");
         } finally {
            // restore the editor state
            if (view != null) {
               // Paired with beginBusy under the same null check, so the busy state is ended only
               // when it was begun.
               AppContext.viewManager.endBusy();
            }
         }
      } catch (Exception e) {
         MessageDialogs.showException(e);
      }
   }
}
