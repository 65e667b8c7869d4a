package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ProgressMonitorInputStream;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.SafeObjectInputStream;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.DocumentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.VersionInfo;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import unnamed.ViewComponent;
import unnamed.XmiWriter;

/**
 * The store of one project: its model elements and presentations, the root model registered
 * under {@link #PROJECT_MODEL}, and the model's manage information. A store is saved to a file
 * and read back from it as a whole.
 */
public class JomtEntityStore extends EntityStore {

    private static final Logger logger = LoggerFactory.getLogger(JomtEntityStore.class);

    /** Command of the action event sent to the action listeners after a commit. */
    public static final String COMMIT_ACTION = "commit";

    /** Name under which the project's root model is registered in the store's root. */
    public static final String PROJECT_MODEL = "ProjectModel";

    /**
     * Version of the model format this program writes: files of version 23 and later hold UML2
     * models that need no correction when read.
     */
    public static final int MODEL_VERSION = 23;

    /** File name of the reference model a new project starts from, in the edition's data folder. */
    private static final String REFERENCE_MODEL_NAME = "ReferenceModel";

    /** Whether the program runs with the entity store switched on (API or headless mode). */
    private static boolean enabled = true;

    private ModelManageInfo modelManageInfo = null;

    /** Transactions committed since the store was created or read. */
    private int operationCount = 0;

    /** Whether reading a file shows its progress in a progress dialog. */
    private boolean showProgress = false;

    /**
     * Whether the store is locked: its reference (read-only) information may only be changed
     * while it is unlocked.
     */
    private boolean locked = false;

    /** The handler of the documents read into the store, or null. */
    private DocumentHandler documentHandler = null;

    /** The view component the store's dialogs (the progress of a read) belong to, or null. */
    private ViewComponent parentComponent = null;

    /** Told of every committed transaction. */
    private final List<ActionListener> actionListeners = new ArrayList<>();

    /**
     * Switches the entity store mode of the program on or off.
     */
    public static void setEnabled(boolean enabled) {
        JomtEntityStore.enabled = enabled;
    }

    /**
     * Commits the open transaction and counts it as one operation.
     */
    @Override
    public void commitTransaction() throws BadTransactionException {
        super.commitTransaction();
        operationCount++;
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, COMMIT_ACTION);
        for (ActionListener listener : new ArrayList<>(actionListeners)) {
            listener.actionPerformed(event);
        }
    }

    /**
     * Adds a listener told of every committed transaction, by an action event whose source is
     * the store and whose command is {@link #COMMIT_ACTION}; {@link #getOperationCount()} gives
     * how many were committed.
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /**
     * Locks or unlocks the store (see {@link #locked}).
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Sets the view component the store's dialogs belong to (the progress dialog of
     * {@link #load(String)} is shown over it when it is an AWT component).
     */
    public void setParentComponent(ViewComponent parentComponent) {
        this.parentComponent = parentComponent;
    }

    /**
     * Sets the handler of the documents read into the store.
     */
    public void setDocumentHandler(DocumentHandler documentHandler) {
        this.documentHandler = documentHandler;
    }

    /**
     * @return whether the handler of the documents read into the store holds changes that are
     *         still to be made
     */
    public boolean hasPendingChanges() {
        return documentHandler != null && documentHandler.hasPendingChanges();
    }

    /**
     * Makes the changes the handler of the documents read into the store holds (see
     * {@link DocumentHandler#applyPendingChanges()}); they are part of the open transaction.
     */
    public void applyPendingChanges() {
        if (documentHandler != null) {
            documentHandler.applyPendingChanges();
        }
    }

    /**
     * @return the number of transactions committed since the store was created or read
     */
    public int getOperationCount() {
        return operationCount;
    }

    /**
     * Registers the entity as the root of the given name (the project's root model goes under
     * {@link #PROJECT_MODEL}).
     */
    public void setRoot(String name, Object root) {
        getRoot().setRoot(name, root);
    }

    public ModelManageInfo getModelManageInfo() {
        return modelManageInfo;
    }

    public void setModelManageInfo(ModelManageInfo modelManageInfo) {
        this.modelManageInfo = modelManageInfo;
    }

    /**
     * @return the model elements whose name is the given name, in the order they were stored
     */
    public Iterator findModels(String name) {
        List found = new ArrayList();
        for (StateEditable entity : getAllEntities()) {
            if (entity instanceof UModelElement
                    && ((UModelElement) entity).getNameString().equals(name)) {
                found.add(entity);
            }
        }
        return found.iterator();
    }

    /**
     * @return the stored use cases, in the order they were stored
     */
    public List getUseCases() {
        List useCases = new ArrayList();
        for (StateEditable entity : getAllEntities()) {
            if (entity instanceof UUseCase) {
                useCases.add(entity);
            }
        }
        return useCases;
    }

    /**
     * @return an iterator over the stored presentations as they are now
     */
    public Iterator presentationIterator() {
        List presentations = new ArrayList();
        for (StateEditable entity : getAllEntities()) {
            if (entity instanceof IUPresentation) {
                presentations.add(entity);
            }
        }
        return presentations.iterator();
    }

    /**
     * @return the model elements shown by presentations: the elements whose presentations take a
     *         colour from their stereotype
     */
    public List getStereotypeTargets() {
        List targets = new ArrayList();
        for (StateEditable entity : getAllEntities()) {
            if (entity instanceof UModelElement
                    && !((UModelElement) entity).getPresentations().isEmpty()) {
                targets.add(entity);
            }
        }
        return targets;
    }

    /**
     * @return the path of the reference model a new project is filled from: a file in the
     *         edition's data folder, which may not exist
     */
    public String getDefaultReferenceModelPath() {
        return new File(AppEdition.getDataFolderPath(), REFERENCE_MODEL_NAME
                + Project.FILE_EXTENTION_ASTA).getPath();
    }

    /**
     * Sets whether {@link #load(String)} shows how far the file is read in a progress dialog.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Writes the project's model as XMI: the root model and, nested in each namespace, the
     * elements it owns (features and diagrams included), each as "UML:" and its kind with its id
     * and its name.
     *
     * @throws IOException when the writer cannot write
     */
    public void writeXmi(XmiWriter writer) throws IOException {
        Object root = getRoot().getRoot(PROJECT_MODEL);
        if (root instanceof UModelElement) {
            writeXmiElement(writer, (UModelElement) root);
        }
    }

    private static void writeXmiElement(XmiWriter writer, UModelElement element)
            throws IOException {
        writer.startElement("UML:" + getXmiKind(element));
        writer.attribute("xmi.id", element.getId());
        writer.attribute("name", element.getNameString());
        if (element instanceof UNamespace
                && !((UNamespace) element).getAllOwnedElements().isEmpty()) {
            writer.startElement("UML:Namespace.ownedElement");
            for (Object owned : ((UNamespace) element).getAllOwnedElements()) {
                writeXmiElement(writer, (UModelElement) owned);
            }
            writer.endElement();
        }
        writer.endElement();
    }

    /**
     * @return the kind of the element: the name of its implementation class without "Imp" and
     *         without the "U" of the UML elements, e.g. "Class" for a UClassImp
     */
    private static String getXmiKind(UModelElement element) {
        String kind = element.getClass().getSimpleName();
        if (kind.endsWith("Imp")) {
            kind = kind.substring(0, kind.length() - 3);
        }
        if (kind.length() > 1 && kind.charAt(0) == 'U' && Character.isUpperCase(kind.charAt(1))) {
            kind = kind.substring(1);
        }
        return kind;
    }

    /**
     * Writes the stored entities, the roots and the manage information to the file, which becomes
     * the store's file; the store counts as unchanged afterwards. The manage information records
     * the save with this program's version, and is made for the current model format when the
     * store has none.
     *
     * @throws IOException when the file cannot be written, or an entity cannot be serialized
     */
    public void save(String path) throws IOException {
        if (modelManageInfo == null) {
            modelManageInfo = new ModelManageInfo(MODEL_VERSION);
        }
        modelManageInfo.addVersionHistory(
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")),
                VersionInfo.getVersion());
        try (ObjectOutputStream out = new ObjectOutputStream(
                new BufferedOutputStream(new FileOutputStream(path)))) {
            out.writeObject(new ArrayList<>(getAllEntities()));
            out.writeObject(new LinkedHashMap<>(getRoot().getRoots()));
            out.writeObject(modelManageInfo);
        }
        setFileName(path);
        setModified(false);
    }

    /**
     * Replaces the content of the store by what the file holds (see {@link #save(String)}). The
     * file becomes the store's file; nothing can be undone and the store counts as unchanged.
     * When the file cannot be read the store is left as it was. While progress is to be shown
     * (see {@link #setShowProgress(boolean)}) a dialog shows how far the file is read.
     *
     * @return whether the file was read
     */
    @SuppressWarnings("unchecked")
    public boolean load(String path) {
        List<StateEditable> entities;
        Map<String, Object> roots;
        ModelManageInfo info;
        try (ObjectInputStream in = new SafeObjectInputStream(
                new BufferedInputStream(openForLoad(path)))) {
            entities = (List<StateEditable>) in.readObject();
            roots = (Map<String, Object>) in.readObject();
            info = (ModelManageInfo) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            logger.error("cannot read {}", path, e);
            return false;
        }
        for (StateEditable entity : getAllEntities()) {
            removeEntity(entity);
        }
        getRoot().clear();
        for (StateEditable entity : entities) {
            add(entity);
        }
        for (Map.Entry<String, Object> root : roots.entrySet()) {
            getRoot().setRoot(root.getKey(), root.getValue());
        }
        modelManageInfo = info;
        operationCount = 0;
        discardAllEdits();
        setFileName(path);
        setModified(false);
        return true;
    }

    private InputStream openForLoad(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        if (showProgress) {
            Component parent = parentComponent instanceof Component ? (Component) parentComponent
                    : null;
            in = new ProgressMonitorInputStream(parent, new File(path).getName(), in);
        }
        return in;
    }
}
