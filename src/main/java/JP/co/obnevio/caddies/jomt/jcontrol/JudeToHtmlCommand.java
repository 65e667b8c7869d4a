package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.doclets.JudeToSkeletonJava;
import JP.co.obnevio.caddies.doclets.UMLDoclet;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ExportException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.DiagnosticDialog;
import JP.co.obnevio.caddies.jomt.jview.InvalidNamesDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.google.common.collect.Iterables;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.DiagnosticListener;
import javax.tools.DocumentationTool;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.DiagramComponent;
import unnamed.SaveDialog;

/**
 * HTMLに変換し出力するコマンドです。
 */
public class JudeToHtmlCommand extends AbstractCommand {

    /**
     * Static, so it is shared by all instances. execute sets it, and generateSources and
     * buildJavadocOptions read it.
     */
    public static File exportDirectory;

    /** Charset of the generated pages, set by execute before the diagram links are added. */
    private String htmlCharset;

    @Override
    public void execute() {
        // Checked before any dialog opens, because without a documentation tool nothing can be
        // generated.
        if (ToolProvider.getSystemDocumentationTool() == null) {
            MessageDialogs.showError("app", "javadoc_unavailable.message");
            return;
        }

        var ums = AppContext.modelManager.getCurrentProject();
        JomtEntityStore umlModel = ums.doc;
        if (umlModel == null) {
            return;
        }
        var javaExporter = new JudeToSkeletonJava(umlModel);
        var classifiers = javaExporter.getWritableClassifier();
        // At least one writable classifier is needed, or the export stops with an error.
        if (classifiers.isEmpty()) {
            MessageDialogs.showError("app", "html_no_class.message");
            return;
        }

        List<UModelElement> elements = javaExporter.getIllegalNamedElements();
        // Invalid names stop the export before a directory is chosen or deleted.
        if (!elements.isEmpty()) {
            new InvalidNamesDialog(getParentFrame(), localize("ui.dialog.error.title"), localize("tell.invalid_characters.label"), elements)
                    .setVisible(true);
            return;
        }

        // select directory to export
        exportDirectory = chooseExportDirectory();
        if (exportDirectory == null) {
            return;
        }

        // prepare clean directory for export
        Path path = exportDirectory.toPath();
        // The whole chosen directory is deleted and then recreated. createDirectory throws if the
        // path still exists, so the deletion must come first.
        try {
            FileUtil.deleteRecursively(path.toFile());
            Files.createDirectory(path);
        } catch (IOException e1) {
            logger.error("error has occurred.", e1);
            MessageDialogs.showError("app", "cannot_write_export_file.message");
            return;
        }

        // Rendering is paused inside the try, and the finally block always resumes it, whichever
        // step fails.
        try {
            // pause rendering
            AppContext.controller.pauseRendering();

            // Sources go into a "temp code" subdirectory of the export directory, which is also
            // javadoc's -d target.
            Path destC = generateSources(javaExporter, path);

            // Collects javadoc's diagnostics together with the OTHER summaries added below.
            DiagnosticCollector<JavaFileObject> diag = new DiagnosticCollector<>();

            // report the name of externally referenced packages
            reportList(diag, "html_library_package.message", javaExporter.findLibraryPackageNames());

            // report the name of elements that have a type modifier
            reportList(diag, "html_ignore_type_modifier.message", javaExporter.getElementsWithTypeModifier().stream()
                    .map(el -> String.format("\"%s, %s\"", el.getFullNameWithoutRoot("::"), el.getTypeModifier()))
                    .toList());

            // report the names of the UML primitives that are renamed
            reportList(diag, "html_renamed_primitive_type.message", javaExporter.getRenamedPrimitiveTypes());

            // run Javadoc
            String charSetWithDefault = javaExporter.getCharSetWithDefault();
            htmlCharset = charSetWithDefault;
            Iterable<String> docOptions = buildJavadocOptions(charSetWithDefault);
            // When javadoc fails, no diagram links are added and startPage stays null.
            boolean result = runJavadoc(destC, docOptions, diag);
            if (result) {
                addDiagramLinks(path.toFile());
            }

            // Each count appends an OTHER summary. Because OTHER is not WARNING, the error summary
            // is not included in the warning count.
            int errors = countDiagnostics(diag, "html_error.message", Diagnostic.Kind.ERROR);
            int warnings = countDiagnostics(diag, "html_warning.message", Diagnostic.Kind.WARNING);

            // Temporary sources are kept whenever any error or warning exists.
            if (errors + warnings == 0) {
                FileUtil.deleteRecursively(destC.toFile()); // temp source is not needed
            }

            String startPage = result ? "file:" + path + File.separator + "index.html" : null;
            // The dialog opens if javadoc failed or if anything was collected, including the
            // summaries from reportList.
            if (!result || !diag.getDiagnostics().isEmpty()) {
                DiagnosticDialog errorDialog = DiagnosticDialog.create(
                        getParentFrame(),
                        startPage,
                        diag.getDiagnostics().stream().filter(dia -> isReportable(dia, result)).collect(Collectors.toList())
                );
                errorDialog.setVisible(true);
            } else {
                if (MessageDialogs.showConfirm("app", "open_exported_html.message") == JOptionPane.YES_OPTION) {
                    openInBrowser(startPage);
                }
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            MessageDialogs.showError("app", "tell.html_export_failed.message");
        } finally {
            // resume rendering (see the beginning of this command)
            AppContext.controller.resumeRendering();
        }
    }

    /**
     * 診断メッセージをダイアログ上に表示すべきかどうかを判定します。
     */
    private boolean isReportable(Diagnostic<? extends JavaFileObject> dia, boolean result) {
        // The library-package notice is matched by its resource key, which ExportDiagnostic
        // returns as its code.
        if (dia.getKind() == Diagnostic.Kind.NOTE) {
            // notes are not shown in the dialog
            return false;
        } else if (!result && dia.getCode().equals("html_library_package.message")) {
            // omit the library package notice when Javadoc has failed
            return false;
        }
        return true;
    }

    /**
     * 診断メッセージのうち指定の {@link Diagnostic.Kind Kind} を持つものの数を数え、ゼロ個よりも多い場合はそれらの要約を指定のキーの文言を用いて
     * 追加で {@link Diagnostic.Kind#OTHER OTHER} の種類の診断メッセージとして報告します。
     *
     * @param diag    診断メッセージリスト
     * @param tag     要約報告で使用されるプロパティキー
     * @param kind    数えたい対象の診断の種類
     * @return 該当する診断の数
     */
    private int countDiagnostics(DiagnosticCollector<JavaFileObject> diag, String tag, Diagnostic.Kind kind) {
        // For example, 3 ERROR diagnostics add one OTHER summary formatted with 3, and the method
        // returns 3.
        long nError = diag.getDiagnostics().stream().filter(d -> d.getKind() == kind).count();
        if (nError > 0) {
            diag.report(createDiagnostic(Diagnostic.Kind.OTHER, tag, nError));
        }
        return (int) nError;
    }

    /**
     * 要素のリストの要約を指定のキーの文言を用いて追加で診断メッセージとしてリストに追加します。
     *
     * @param diag    診断メッセージリスト
     * @param tag     要約報告で使用されるプロパティキー
     * @param objects 要約に含める要素のリスト
     */
    private void reportList(DiagnosticCollector<JavaFileObject> diag, String tag, Collection<?> objects) {
        // A null or empty collection reports nothing.
        if (objects != null && !objects.isEmpty()) {
            diag.report(createDiagnostic(Diagnostic.Kind.OTHER, tag, objects.toArray()));
        }
    }

    /**
     * 指定の種類、キー、および引数を持つ診断メッセージを作成して返します。
     *
     * @param kind 診断メッセージの種類
     * @param tag  文言を構成する際に使用するリソースキー
     * @param args プロパティ文字列内部のプレースホルダを置換する引数
     * @return 診断メッセージのインスタンス
     */
    private Diagnostic<JavaFileObject> createDiagnostic(Diagnostic.Kind kind, String tag, Object... args) {
        return new ExportDiagnostic(kind, tag, args);
    }

    /**
     * A tool-independent message with no source, and NOPOS for every position. The code is the
     * resource key, and the message is that key's text formatted with args.
     */
    private class ExportDiagnostic implements Diagnostic<JavaFileObject> {

        private Kind kind;
        private String key;
        private Object[] args;

        ExportDiagnostic(Kind kind, String tag, Object... args) {
            this.kind = kind;
            this.key = tag;
            this.args = args;
        }

        @Override
        public Kind getKind() {
            return kind;
        }

        @Override
        public JavaFileObject getSource() {
            return null;
        }

        @Override
        public long getPosition() {
            return Diagnostic.NOPOS;
        }

        @Override
        public long getStartPosition() {
            return Diagnostic.NOPOS;
        }

        @Override
        public long getEndPosition() {
            return Diagnostic.NOPOS;
        }

        @Override
        public long getLineNumber() {
            return Diagnostic.NOPOS;
        }

        @Override
        public long getColumnNumber() {
            return Diagnostic.NOPOS;
        }

        @Override
        public String getCode() {
            return key;
        }

        @Override
        public String getMessage(Locale lcl) {
            // The locale is ignored. A key with no text is used as the format string itself.
            return String.format(localize(key), args);
        }

        @Override
        public String toString() {
            return getKind()
                    + (getSource() != null ? " " + getSource() : "") + ": "
                    + getMessage(null);
        }
    }

    /**
     * 親フレームを返します。
     *
     * @return 親フレーム
     */
    private Frame getParentFrame() {
        // Assumes the current view's component is a DiagramComponent, otherwise the cast throws.
        DiagramComponent c = (DiagramComponent) AppContext.viewManager.getCurrentView().getComponent();
        return c.getFrame();
    }

    /**
     * キーに対応する文言を返します。該当するものがなければ元の文字列を返します。
     *
     * @param key     キー
     * @return 文字列
     */
    protected static String localize(String key) {
        String result = AppEdition.getResources().getProperty(key);
        if (result == null) {
            result = key;
        }
        return result;
    }

    private File chooseExportDirectory() {
        String currentDir = AppContext.getCurrentDirectory();
        SaveDialog chooser = AppContext.widgetFactory.createFileDialog(currentDir, "Save Dialog");
        chooser.setSelectionMode(chooser.getDirectoriesOnlyMode());
        chooser.setToolTip(AppEdition.getResources().getProperty("ui.dialog.select_directory.tooltip"));
        // A cancelled dialog returns null, and execute then stops.
        if (!chooser.showDialog()) return null;

        String path = chooser.getSelectedFile().getPath();
        // The chosen directory is remembered even if the overwrite prompt is later declined.
        AppContext.setCurrentDirectory(chooser.getSelectedFile().getPath());
        var dir = new File(path);

        // Only an existing, non-empty directory asks before overwriting. A new or empty one
        // proceeds silently, and a null listing counts as empty.
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                if (MessageDialogs.showConfirm("app", "ask_overwrite_html.message") != JOptionPane.YES_OPTION) {
                    return null;
                }
            }
        }
        return dir;
    }

    private Path generateSources(JudeToSkeletonJava javaExporter, Path path) throws IOException, ExportException {
        // create sources to a temp directory
        Path temp = Files.createDirectory(Path.of(exportDirectory.getPath(), "temp code"));
        javaExporter.write(temp.toString());
        return temp;
    }

    private boolean runJavadoc(Path temp, Iterable<String> docOptions, DiagnosticListener<JavaFileObject> diag) throws IOException {
        // obtain a factory for supplying files to the tool
        DocumentationTool docTool = ToolProvider.getSystemDocumentationTool();
        // The file manager and directory stream are closed once the task call returns.
        try (StandardJavaFileManager fileManager = docTool.getStandardFileManager(diag, null, null);
                DirectoryStream<Path> dir = Files.newDirectoryStream(temp)) {

            // collect all the files in the temp directory and get javadoc task
            Iterable<? extends JavaFileObject> sources = fileManager.getJavaFileObjectsFromFiles(collectJavaFiles(new ArrayList<>(), dir));
            // A null writer sends the tool's extra output to System.err. UMLDoclet replaces the
            // standard doclet.
            DocumentationTool.DocumentationTask docTask = docTool.getTask(null, fileManager, diag, UMLDoclet.class, docOptions, sources);

            // execute javadoc
            return docTask.call();
        }
    }

    private Iterable<String> buildJavadocOptions(String charset) {
        // One charset serves as source encoding, output encoding and page charset.
        // --ignore-source-errors lets javadoc continue past errors in the generated code.
        List<String> common = Arrays.asList(
                "-d", exportDirectory.getPath(),
                "--ignore-source-errors",
                "-quiet", "-Xdoclint:none",
                "-encoding", charset,             // input encoding
                "-docencoding", charset,          // output encoding
                "-charset", charset               // charset of the generated pages
        );

        Iterable<String> options;
        // The preference picks -private, otherwise -package, as the lowest visibility documented.
        if (AppContext.preferences.getBoolean("file.export_private_member_in_html")) {
            options = Iterables.concat(common, List.of("-private"));
        } else {
            options = Iterables.concat(common, List.of("-package"));
        }

        // Timestamps are written only when the preference allows them.
        if (!AppContext.preferences.getBoolean("file.export_timestamp_in_html")) {
            options = Iterables.concat(options, List.of("-notimestamp"));
        }

        return options;
    }

    /**
     * Every regular file in the tree is collected, not only .java files. Results accumulate into
     * the list passed in.
     */
    private List<File> collectJavaFiles(List<File> list, DirectoryStream<Path> dir) throws IOException {
        for (Path p : dir) {
            if (Files.isDirectory(p)) {
                try (DirectoryStream<Path> nest = Files.newDirectoryStream(p)) {
                    collectJavaFiles(list, nest);
                }
            } else {
                list.add(p.toFile());
            }
        }
        return list;
    }

    private void openInBrowser(String startPage) {
        OpenURLCommand command = new OpenURLCommand();
        command.setArgumentString(startPage);
        executeCommand(command);
    }

    /**
     * Adds a link to the diagrams index page in all HTML files within the specified output directory.
     * The link is inserted into the navigation bar of each file, and it is only added if it does not
     * already exist in the file.
     *
     * <p>This method collects the HTML files under the output directory and then
     * processes each one individually. The function checks if a link
     * to "alldiagrams-index.html" is already present before adding it, ensuring that duplicate
     * entries are not created.</p>
     *
     * @param outputDirectory The directory containing the HTML files.
     */
    private void addDiagramLinks(File outputDirectory) {
        // Check if diagram export is enabled
        boolean isExportEnabled = AppContext.preferences.getBoolean("file.export_diagram_in_html");
        // Links are added only when diagram export in HTML is enabled.
        if (!isExportEnabled) {
            logger.debug("Diagram HTML export is disabled");
            return;
        }

        try {
            List<File> htmlFiles = findHtmlFiles(outputDirectory);
            logger.info("Found {} HTML files to process", htmlFiles.size());

            int successCount = 0;
            int skipCount = 0;

            for (File htmlFile : htmlFiles) {
                if (addDiagramLinkToFile(htmlFile, outputDirectory)) {
                    successCount++;
                } else {
                    skipCount++;
                }
            }

            logger.info("Successfully added diagram links to {} files, skipped {} files", successCount, skipCount);
        } catch (Exception e) {
            logger.error("Error occurred while adding diagram links to navigation bar", e);
        }
    }

    /**
     * Recursively search for all HTML files in the specified directory tree.
     * <p>
     * This method traverses through the given directory and all of its subdirectories
     * to locate files with a ".html" extension. It logs a warning if the directory
     * does not exist.
     * </p>
     *
     * @param directory The directory to search for HTML files.
     * @return A list of files that match the ".html" extension found within the directory tree.
     */
    private List<File> findHtmlFiles(File directory) {
        List<File> htmlFiles = new ArrayList<>();

        // A missing directory gives an empty list, so no file is processed.
        if (!directory.exists() || !directory.isDirectory()) {
            logger.warn("Output directory does not exist: {}", directory.getAbsolutePath());
            return htmlFiles;
        }

        // The filter keeps directories so recursion can reach them. The ".html" check ignores
        // case, e.g. "A.HTML" matches.
        File[] files = directory.listFiles(file ->
                file.isDirectory() || file.getName().toLowerCase().endsWith(".html")
        );

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    htmlFiles.addAll(findHtmlFiles(file));
                } else if (file.isFile() && file.getName().toLowerCase().endsWith(".html")) {
                    htmlFiles.add(file);
                }
            }
        }

        return htmlFiles;
    }

    /**
     * Inserts a link to the diagram index page into the HTML content of the specified file.
     * The method ensures the link is placed within the navigation bar.
     *
     * This method is designed to modify the provided HTML content string by:
     * - Checking if the content contains the navigation bar marker "navbar-top-firstrow" and a closing </ul> tag.
     * - Inserting the diagram index link before the closing </ul> tag that follows the marker.
     * - Using relative paths to correctly reference the diagram index page based on where
     *   the current HTML file is located in relation to the output directory.
     *
     * @param content The original HTML content as a string.
     * @param htmlFile The file from which the HTML content is being modified.
     * @param outputDirectory The root output directory used for calculating the relative path.
     * @return The modified HTML content with the diagram index link inserted, or the
     *         original content if the changes could not be applied (e.g., navigation bar structure
     *         was not found).
     */
    private String insertDiagramLink(String content, File htmlFile, File outputDirectory) {
        String relativePath = relativeRootPath(htmlFile, outputDirectory);
        String linkText = localize("html.diagram.label");
        String isAllDiagramsFile = "alldiagrams-index.html";
        // Check if the current file is alldiagrams-index.html itself
        boolean isCurrentFileDiagramIndex = htmlFile.getName().equals(isAllDiagramsFile);
        String navBarJavaDocAllDiagram;
        
       if (isCurrentFileDiagramIndex) {
            // When processing alldiagrams-index.html, add link to itself with nav-bar-cell1-rev class
            navBarJavaDocAllDiagram = String.format(
                        "<li class=\"nav-bar-cell1-rev\"><a href=\"%s" +
                        isAllDiagramsFile + "\">%s</a></li>",
                    relativePath, linkText);
        } else {
            // For all other files, add link without the special class
            navBarJavaDocAllDiagram = String.format("<li><a href=\"%s" +
                    isAllDiagramsFile + "\">%s</a></li>",
                    relativePath, linkText);
        }
         String pagesLink = navBarJavaDocAllDiagram;
         logger.debug("Attempting to insert diagram link in: {} (isDiagramPage: {})", htmlFile.getName(), isCurrentFileDiagramIndex);
        
        // Look for the navbar-top-firstrow ul element
        String targetPattern = "navbar-top-firstrow";
        String endPattern = "</ul>";
        
        // The link goes before the first </ul> that follows the first occurrence of the marker.
        // The later ulEnd check covers a </ul> that appears only before the marker.
        if (content.contains(targetPattern) && content.contains(endPattern)) {
            // Find the position of the ul element and its closing tag
            int ulStart = content.indexOf(targetPattern);
            int ulEnd = content.indexOf(endPattern, ulStart);
            
            if (ulStart != -1 && ulEnd != -1) {
                // Insert the link before the closing ul tag
                String beforeUlEnd = content.substring(0, ulEnd);
                String afterUlEnd = content.substring(ulEnd);
                
                String newContent = beforeUlEnd + pagesLink + afterUlEnd;
                logger.debug("Successfully inserted diagram link in: {}", htmlFile.getName());
                return newContent;
            }
        }
        logger.debug("Insertion failed for: {}", htmlFile.getName());
        return content;
    }
    
    /**
     * Processes a single HTML file to add a diagram index link to the navigation bar.
     * This method reads the file content, checks for the existence of a diagram link, and if not present,
     * it inserts the link into the navigation bar before saving the modified content back to the file.
     *
     * @param htmlFile The HTML file to be processed.
     * @param outputDirectory The base output directory, used for resolving relative paths.
     * @return {@code true} if the file was modified and saved successfully; {@code false} if no changes were made
     *         (e.g., the link already exists) or if an error occurred during processing.
     */
    private boolean addDiagramLinkToFile(File htmlFile, File outputDirectory) {
        try {
            // Read file content using the charset of the generated pages
            Charset pageCharset = Charset.forName(htmlCharset);
            String content = new String(Files.readAllBytes(htmlFile.toPath()), pageCharset);
            
            // Check if the diagram index link already exists
            if (content.contains("alldiagrams-index.html")) {
                // Link already exists, skip this file
                logger.debug("Diagram link already exists in: {}", htmlFile.getName());
                return false;
            }
            
            // Check if this file contains a navigation bar
            if (!content.contains("navbar-top-firstrow")) {
                // No navigation bar found, skip this file
                logger.debug("Navigation bar not found in: {}", htmlFile.getName());
                return false;
            }
            
            // Store original content for comparison
            String originalContent = content;
            
            // Insert the diagram link into the HTML content
            String modifiedContent = insertDiagramLink(content, htmlFile, outputDirectory);
            
            // Check if any changes were made
            if (modifiedContent.equals(originalContent)) {
                logger.debug("No changes made to: {}", htmlFile.getName());
                return false;
            }
            
            // Verify that the link was actually added
            if (!modifiedContent.contains("alldiagrams-index.html")) {
                logger.debug("Diagram link was not actually added to: {}", htmlFile.getName());
                return false;
            }
            
            // Write the modified content back to the file using the same charset
            Files.write(htmlFile.toPath(), modifiedContent.getBytes(pageCharset));
            logger.debug("Successfully added diagram link to: {}", htmlFile.getName());
            return true;
            
        } catch (Exception e) {
            // Log the exception and return false if an error occurs
            logger.error("Error processing file: {}", htmlFile.getAbsolutePath(), e);
            return false;
        }
    }

    /**
     * Calculates the relative path from an HTML file to the root output directory.
     * This path is used to correctly construct links from a subdirectory file back to the root,
     * where the "alldiagrams-index.html" is located.
     *
     * @param htmlFile The HTML file for which the relative path is being calculated.
     * @param outputDirectory The root output directory.
     * @return A string representing the relative path (e.g., "../" or "../../"). Returns an
     *         empty string if the file is in the root output directory. Returns a default
     *         empty string on error.
     */
    private String relativeRootPath(File htmlFile, File outputDirectory) {
        try {
            // For example, out/p/q/A.html under out relativizes to "../..", giving "../../", while
            // a file directly in out gives "". Backslashes become "/" so hrefs work on every
            // platform. Any failure falls back to "".
            Path htmlPath = htmlFile.getParentFile().toPath();
            Path rootPath = outputDirectory.toPath().resolve("alldiagrams-index.html").getParent();

            String relativePath = htmlPath.relativize(rootPath).toString().replace("\\", "/");
            return relativePath.isEmpty() ? "" : relativePath + "/";
        } catch (Exception e) {
            logger.warn("Failed to calculate relative path, using default", e);
            return "";
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(JudeToHtmlCommand.class);
}
