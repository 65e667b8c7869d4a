package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes classifiers of a model as source files of one language, one file per classifier, under
 * a directory tree that follows the packages. The content of every file an export overwrites is
 * kept, so that a failed export can put the files back with {@link #restoreFiles()}.
 */
public abstract class ExportWriter {

    private static final Logger logger = LoggerFactory.getLogger(ExportWriter.class);

    /** The model whose classifiers are written. */
    protected final JomtEntityStore store;

    /** Files touched by the last write, with their content before it (null: the file was new). */
    private final Map<File, byte[]> previousContents = new LinkedHashMap<>();

    protected ExportWriter(JomtEntityStore store) {
        this.store = store;
    }

    /**
     * Turns the backslashes that separate package names in an export path into the platform's
     * file separator.
     */
    public static String covertToFileString(String path) {
        return path.replace('\\', File.separatorChar);
    }

    /**
     * @return the classifiers of the model this writer can write, in the order they are stored
     */
    public List getWritableClassifier() {
        List classifiers = new ArrayList();
        for (StateEditable entity : store.getAllEntities()) {
            if (entity instanceof UClassifier && isWritable((UClassifier) entity)) {
                classifiers.add(entity);
            }
        }
        return classifiers;
    }

    /**
     * Writes each classifier of the list into its file under the directory. Other elements are
     * skipped.
     *
     * @throws BracketSyntaxException when an existing file to merge into has unbalanced brackets
     * @throws SemicolonSyntaxException when an existing file to merge into lacks a semicolon
     */
    public void write(String directory, List elements)
            throws IOException, BracketSyntaxException, SemicolonSyntaxException {
        previousContents.clear();
        for (Iterator i = elements.iterator(); i.hasNext();) {
            Object element = i.next();
            if (!(element instanceof UClassifier)) {
                continue;
            }
            UClassifier classifier = (UClassifier) element;
            File file = new File(covertToFileString(getFilePath(classifier, directory)));
            String existing = null;
            if (file.exists()) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                previousContents.put(file, bytes);
                existing = readExisting(file);
            } else {
                previousContents.put(file, null);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create directory " + parent);
                }
            }
            String source = createSource(classifier, existing, file.getPath());
            Files.writeString(file.toPath(), source, getCharset());
        }
    }

    /**
     * Puts back the files the last write changed: overwritten files get their old content again
     * and files it created are deleted.
     */
    public void restoreFiles() {
        for (Map.Entry<File, byte[]> entry : previousContents.entrySet()) {
            File file = entry.getKey();
            try {
                if (entry.getValue() == null) {
                    Files.deleteIfExists(file.toPath());
                } else {
                    Files.write(file.toPath(), entry.getValue());
                }
            } catch (IOException e) {
                logger.error("cannot restore " + file, e);
            }
        }
        previousContents.clear();
    }

    /**
     * Builds directory, "/", the package path (names joined by a backslash), "/", name and the
     * file extension.
     */
    protected String getFilePath(UClassifier classifier, String directory) {
        StringBuilder builder = new StringBuilder(directory);
        if (!directory.endsWith("/")) {
            builder.append("/");
        }
        builder.append(String.join("\\", getPackageNames(classifier)));
        builder.append("/");
        builder.append(classifier.getNameString());
        builder.append(getFileExtension());
        return builder.toString();
    }

    /**
     * @return the names of the packages that hold the classifier, outermost first, without the
     *         root package
     */
    protected List<String> getPackageNames(UClassifier classifier) {
        List<String> names = new ArrayList<>();
        UNamespace namespace = classifier.getNamespace();
        while (namespace instanceof UPackage
                && namespace != DefaultNamespaceProvider.getDefaultNamespace()) {
            names.add(0, namespace.getNameString());
            namespace = namespace.getNamespace();
        }
        return names;
    }

    private String readExisting(File file) throws IOException {
        // A strict decoder: a file in another charset fails with MalformedInputException.
        return Files.readString(file.toPath(), getCharset());
    }

    /** @return the charset files are read and written in */
    protected Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    /** @return true when this writer can write the classifier */
    protected abstract boolean isWritable(UClassifier classifier);

    /** @return the extension of the written files, with its dot */
    protected abstract String getFileExtension();

    /**
     * Creates the source of one classifier.
     *
     * @param existing the current content of the target file, or null when it does not exist
     * @param fileName the target file's path, for messages
     */
    protected abstract String createSource(UClassifier classifier, String existing, String fileName)
            throws BracketSyntaxException, SemicolonSyntaxException;
}
