/*
 * Exports model classifiers as source files of another language into a directory the user picks.
 * execute takes the current project's entity store and has the subclass build an exporter from it.
 * It then asks for a target directory, and shows a subclass-made dialog listing the exporter's
 * writable classifiers. It checks the chosen classifiers' target files for read-only files and a
 * non-empty directory before calling write. Known failures get their own messages, and every
 * caught failure calls restoreFiles on the same exporter. The busy state begun at the start is
 * ended in finally on every path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.BracketSyntaxException;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ExportWriter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.SemicolonSyntaxException;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.FileChooserFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.MalformedInputException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DiagramComponent;
import unnamed.ExportDialogBase;
import unnamed.ViewComponent;

/**
* 他言語フォーマットにエクスポートするコマンドのベースクラスです。
*/
public abstract class JudeToLanguageCommand extends AbstractCommand {
   
    /**
     * ロガーです
     */
    private static final Logger logger = LoggerFactory.getLogger(JudeToLanguageCommand.class);
    
    /**
     * Used as the export dialog's title and inserted into the directory chooser's title by
     * getDialogTitle.
     */
    protected abstract String getFormatName();

    @Override
    public void execute() {
        // When this store is null, execute returns inside the try, so the busy state started just
        // before is still ended by finally.
        JomtEntityStore doc = 
            AppContext.modelManager.getCurrentProject().doc;
        // The exporter is created outside the try so every catch block below can call restoreFiles
        // on it.
        ExportWriter exportWriter = createExporter(doc);
        try {
            // Paired with endBusy in finally, which also runs on each early return below.
            AppContext.viewManager.beginBusy();
            if (doc == null) {
                logger.trace(" Displays Message ");
                return;
            }
            // Stays null unless the main component is a DiagramComponent, in which case Swing
            // places the chooser and dialog over the screen rather than over a window.
            JFrame frame = null;
            ViewComponent component = AppContext.viewManager
                    .getMainFrame().getComponent();
            if (component instanceof DiagramComponent) {
                frame = (JFrame) ((DiagramComponent) component).owner;
            }
            String directory = AppContext.getCurrentDirectory();
            JFileChooser chooser = FileChooserFactory.create(directory);
            chooser.setDialogTitle(getDialogTitle());
            // Only directories can be chosen; the current directory is preselected as the starting
            // selection.
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            File file = new File(directory);
            chooser.setSelectedFile(file);

            FileChooserUI ui = chooser.getUI();
            String name = ui.getClass().getName();

            // For basic look-and-feels the chooser's name field is filled with the last path
            // segment of the directory, e.g. "out" for "/home/u/out".
            if (ui instanceof BasicFileChooserUI){
                ((BasicFileChooserUI)ui).setFileName(file.getName());
            }
            else if (name.equals("com.apple.laf.AquaFileChooserUI")){
                chooser.updateUI();
                chooser.addPropertyChangeListener(
                    new AquaFileChooserListener(this, chooser));
            }

            chooser.setApproveButtonToolTipText(AppEdition.getResources()
                    .getProperty("ui.dialog.select_directory.tooltip"));
            // Cancel, close or error all end the command with nothing exported.
            if (chooser.showDialog(frame, AppEdition.getResources().getProperty(
                    "ui.button.select.label")) != JFileChooser.APPROVE_OPTION) {
                return;
            } else if (!JomtUtilities.isLegalPathName(chooser.getSelectedFile()
                    .getPath())) {
                // The chosen path is rejected by JomtUtilities.isLegalPathName, so nothing is
                // written.
                MessageDialogs.showError("app","tell_save_fail_illegal_path_name.message");
                return;
            }

            // The directory is remembered before the export dialog, so it stays updated even if
            // that dialog is cancelled.
            AppContext.setCurrentDirectory(chooser.getSelectedFile().getPath());

            ExportDialogBase dialog = createExportDialog(doc, frame, exportWriter.getWritableClassifier());
            dialog.setTitle(getFormatName());
            dialog.pack();

            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);

            if (!dialog.isApproved()) {
                return;
            }

            // Raw list from the dialog; only its UClassifier elements are checked for read-only
            // files.
            List list = dialog.getSelectedElements();

            String path = chooser.getSelectedFile().getPath();

            // A single read-only target file aborts the whole export; otherwise a non-empty
            // directory needs confirmation, and any answer other than 0 cancels.
            if (!findReadOnlyFiles(path, list).isEmpty()) {
                MessageDialogs.showError("app",
                        "cannot_write_export_file.message");
                return;
            } else if (!isAbsentOrEmpty(path)
                    && MessageDialogs.showConfirm("app",
                            "ask_overwrite_file.message") != 0) {
                return;
            }

            // May throw the exceptions handled below, each of which then calls restoreFiles.
            exportWriter.write(path, list);

            MessageDialogs.showMessage("app", "tell_exported.message");
        } catch (FileNotFoundException e) {
            // Appends the exception message on a new line, or nothing when the message is null.
            MessageDialogs.showErrorWithDetail("app",
                    "tell_save_fail.message", e.getMessage() == null ? ""
                            : "\n" + e.getMessage());

            exportWriter.restoreFiles();

        } catch (BracketSyntaxException syntaxError) {
            // Bracket and semicolon syntax errors are logged and shown with the exception's detail
            // text.
            logger.error(syntaxError.getMessage());
            MessageDialogs.showError("app", 
                    "tell_not_load_sourcecode_with_bracket.message", 
                    syntaxError.getDetail());
            exportWriter.restoreFiles();
        } catch (SemicolonSyntaxException syntaxError) {
            logger.error(syntaxError.getMessage());
            MessageDialogs.showError("app", 
                    "tell_not_load_sourcecode_with_semicolon.message", 
                    syntaxError.getDetail());
            exportWriter.restoreFiles();        
        } catch (MalformedInputException mie) {
            // A character-set decoding failure gets its own message, without detail.
            logger.error(mie.getMessage());
            MessageDialogs.showError("app",
                    "tell_not_load_sourcecode_with_charset.message");
            exportWriter.restoreFiles();        
        } catch (Exception e) {
            // Fallback for any other exception, shown through the generic exception dialog.
            MessageDialogs.showException(e);
            exportWriter.restoreFiles();
        } finally {
            AppContext.viewManager.endBusy();
        }
    }
    
    /**
     * True when nothing exists at the path, or when listFiles returns an empty array; a null from
     * listFiles (not a directory, or an I/O error) counts as non-empty, so the overwrite question
     * is asked.
     */
    private boolean isAbsentOrEmpty(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        File[] entries = file.listFiles();
        if (entries != null && entries.length == 0) {
            return true;
        }
        return false;
    }
    
    /**
     * ダイアログの表題を返します.
     *
     * @return String ダイアログの表題
     */
    protected String getDialogTitle() {
        // String.format fills the resource pattern's specifiers with getFormatName().
        return String.format(AppEdition.getResources().getProperty("ui.filechooser.jude_to_language_export_destination.title"), getFormatName());
    }

    /**
     * Package-private, so only subclasses in this package can implement it; it receives the
     * exporter's writable classifiers to offer.
     */
    abstract ExportDialogBase createExportDialog(JomtEntityStore doc,
            JFrame frame, List writableClassifier);

    /**
     * Builds each classifier's expected file path and collects only files that already exist and
     * cannot be written; files not yet present are never reported.
     */
    private List findReadOnlyFiles(String directory, List elements) {
        List readOnlyFiles = new ArrayList();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Object element = i.next();
            if (element instanceof UClassifier) {
                String fileName = 
                    ExportWriter.covertToFileString(getFilePath((UClassifier) element, directory));
                File file = new File(fileName);
                if (file.exists() && !file.canWrite()) {
                    readOnlyFiles.add(file);
                }
            }
        }
        return readOnlyFiles;
    }

    /**
     * E.g. directory "/out" and class Foo in package b inside a gives "/out/a\b/Foo.java"; a class
     * not in a package gives "/out//Foo.java"; the result is then passed through
     * ExportWriter.covertToFileString.
     */
    private String getFilePath(UClassifier classifier, String directory) {
        if (classifier == null) {
            return "";
        }
        UNamespace namespace = classifier.getNamespace();
        StringBuilder builder = new StringBuilder(directory);
        if (!directory.endsWith("/")) {
            builder.append("/");
        }
        if (namespace instanceof UPackage) {
            builder.append(getPackagePath((UPackage) namespace));
        }
        builder.append("/");
        builder.append(classifier.getNameString());
        builder.append(".java");

        return builder.toString();
    }

    /**
     * Returns "" when there is no document or the package is the default namespace; otherwise
     * walks outward, prepending each enclosing package name with a backslash until null or the
     * default namespace, e.g. "b" in "a" becomes "a\b".
     */
    private String getPackagePath(UPackage up) {
        String path = "";
        JomtEntityStore doc =
            AppContext.modelManager.getCurrentProject().doc;
        if (doc == null
                || up == DefaultNamespaceProvider.getDefaultNamespace()) {
            return path;
        }
        StringBuilder builder = 
            new StringBuilder(up.getName().getName());
        UPackage namespace = up;
        while (true) {
            namespace = (UPackage) namespace.getNamespace();
            if (namespace == null || namespace ==
                DefaultNamespaceProvider.getDefaultNamespace()) {
                break;
            }
            builder.insert(0, '\\');
            builder.insert(0, namespace.getName().getName());
        }
        return builder.toString();
    }

    /**
     * 他言語フォーマット用のエクスポータを作成します。
     * @param diagram 対象の図
     * @return エクスポータ
     */
    protected abstract ExportWriter createExporter(JomtEntityStore diagram);

}
