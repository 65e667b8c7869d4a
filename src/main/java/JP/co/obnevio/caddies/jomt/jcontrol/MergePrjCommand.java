package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EasyMergeDialog;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.UiTheme;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * Merges another project file into the current project. The other project is read, and its
 * elements (model elements and presentations) are paired with those of the current project by
 * their ids, the root models by their root name. Each pair whose values differ is a conflict,
 * and each element the other project holds alone is a difference too; both are shown in the
 * merge dialog ({@link EasyMergeDialog}, which opens the detailed {@link
 * JP.co.obnevio.caddies.jomt.jview.FlexibleMergeDialog} when the preferences offer it). When the
 * user approves, in one undoable transaction, each conflict whose other side was chosen takes
 * the other side's values, and each element of the other project alone whose side was chosen is
 * added, with its references pointed at the current project's elements. Cancel changes nothing.
 * <p>
 * An element's values are its fields that hold no element: texts, numbers, names, kinds,
 * geometry, style maps. Entities of the other project that have no id (profiles) are not merged.
 */
public class MergePrjCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(MergePrjCommand.class);

    /** The fields of each class that take part in a merge, by class. */
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    /** The store being merged into, and the other project's store. */
    private EntityStore base;

    private EntityStore reference;

    /** Each element of the other project that the current project also holds, with that one. */
    private final Map<Object, Object> counterparts = new IdentityHashMap<>();

    /** The elements of the other project that are added. */
    private final Set<Object> added = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Merges the project file given as the argument string, else the one the user chooses.
     */
    @Override
    public void execute() {
        executed = false;
        Project project = context != null ? context : AppContext.modelManager.getCurrentProject();
        if (project == null) {
            setResult(1);
            return;
        }
        String path = argumentString != null ? argumentString : chooseFile();
        if (path == null) {
            setResult(1);
            return;
        }
        JomtEntityStore other = new JomtEntityStore();
        if (!other.load(path)) {
            setResult(1);
            MessageDialogs.showError("app", "tell_open_fail.message");
            return;
        }
        List<UiTheme> units = findDifferences(project.doc, other);
        if (units.isEmpty()) {
            setResult(0);
            return;
        }
        MergeDialog dialog = EasyMergeDialog.instance(getOwner(), units, base.getRoot(),
                reference.getRoot(), false);
        dialog.setVisible(true);
        if (!dialog.isApprove()) {
            setResult(1);
            return;
        }
        try {
            base.beginTransaction();
            apply(units);
            base.commitTransaction();
            executed = true;
            setResult(0);
        } catch (Exception e) {
            base.abortTransaction();
            logger.error("cannot merge {}", path, e);
            setResult(1);
            MessageDialogs.showException(e);
        }
    }

    /**
     * Pairs the elements of the two projects and lists the differences: a unit for each pair
     * whose values differ, and one for each element of the other project alone. Each unit takes
     * the other side until the user decides.
     *
     * @param base the store merged into
     * @param reference the other project's store
     */
    List<UiTheme> findDifferences(EntityStore base, EntityStore reference) {
        this.base = base;
        this.reference = reference;
        Map<String, Object> baseById = new HashMap<>();
        for (Object entity : base.getAllEntities()) {
            String id = idOf(entity);
            if (id != null) {
                baseById.put(id, entity);
            }
        }
        for (Map.Entry<String, Object> root : reference.getRoot().getRoots().entrySet()) {
            Object baseRoot = base.getRoot().getRoot(root.getKey());
            if (baseRoot != null) {
                counterparts.put(root.getValue(), baseRoot);
            }
        }
        List<UiTheme> units = new ArrayList<>();
        for (Object entity : reference.getAllEntities()) {
            String id = idOf(entity);
            if (id == null) {
                continue;
            }
            Object counterpart = counterparts.get(entity);
            if (counterpart == null) {
                counterpart = baseById.get(id);
            }
            if (counterpart != null && counterpart.getClass() != entity.getClass()) {
                continue;
            }
            if (counterpart != null) {
                counterparts.put(entity, counterpart);
            }
            if (counterpart == null || !sameValues(counterpart, entity)) {
                UiTheme unit = new UiTheme();
                unit.baseElement = counterpart;
                unit.referenceElement = entity;
                units.add(unit);
            }
        }
        return units;
    }

    /**
     * Takes the other side for each unit the user gave it to: its values for a pair, the element
     * itself for an element of the other project alone. Runs inside the transaction of the store
     * merged into.
     */
    void apply(List<UiTheme> units) throws IllegalAccessException {
        for (UiTheme unit : units) {
            if (!unit.getMatrixValue() && unit.baseElement == null) {
                added.add(unit.referenceElement);
            }
        }
        for (UiTheme unit : units) {
            if (!unit.getMatrixValue() && unit.baseElement != null) {
                copyValues(unit.referenceElement, unit.baseElement);
            }
        }
        for (Object entity : added) {
            repoint(entity);
            base.add((StateEditable) entity);
        }
        for (Map.Entry<Object, Object> pair : counterparts.entrySet()) {
            linkAdded(pair.getKey(), pair.getValue());
        }
    }

    /**
     * @return true when the two elements hold the same values
     */
    private static boolean sameValues(Object one, Object other) {
        try {
            for (Field field : fields(one.getClass())) {
                if (differ(field.get(one), field.get(other))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void copyValues(Object from, Object to) throws IllegalAccessException {
        EntityStore.markModified((StateEditable) to);
        for (Field field : fields(from.getClass())) {
            Object value = field.get(from);
            Object current = field.get(to);
            if (!differ(value, current)) {
                continue;
            }
            if (value instanceof Map && current instanceof Map) {
                // A map of texts (a style map) keeps its own instance and takes the other's entries.
                ((Map) current).clear();
                ((Map) current).putAll((Map) value);
            } else if (!Modifier.isFinal(field.getModifiers())) {
                field.set(to, value);
            }
        }
    }

    /**
     * @return whether two values of a field differ, the field holding one of the elements' values
     *         (see {@link #isValue(Object)}) on at least one side and nothing else on the other
     */
    private static boolean differ(Object one, Object other) {
        return (isValue(one) || isValue(other)) && (one == null || isValue(one))
                && (other == null || isValue(other)) && !Objects.equals(one, other);
    }

    /**
     * Points the references of an added element at the elements of the current project: at the
     * counterpart of an element of the other project, at an added element itself; references to
     * elements that are not merged are dropped.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void repoint(Object entity) throws IllegalAccessException {
        for (Field field : fields(entity.getClass())) {
            Object value = field.get(entity);
            if (value instanceof Collection) {
                Collection collection = (Collection) value;
                List contents = new ArrayList(collection);
                collection.clear();
                for (Object item : contents) {
                    Object mapped = map(item);
                    if (mapped != null) {
                        collection.add(mapped);
                    }
                }
            } else if (value instanceof Map) {
                Map map = (Map) value;
                Map contents = new LinkedHashMap(map);
                map.clear();
                for (Object e : contents.entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    Object key = map(entry.getKey());
                    Object mapped = map(entry.getValue());
                    if (key != null && mapped != null) {
                        map.put(key, mapped);
                    }
                }
            } else if (value instanceof Object[]) {
                Object[] array = (Object[]) value;
                for (int i = 0; i < array.length; i++) {
                    array[i] = map(array[i]);
                }
            } else if (value != null && !Modifier.isFinal(field.getModifiers())) {
                field.set(entity, map(value));
            }
        }
    }

    /**
     * @return what stands in the current project for a value of the other project: the value
     *         itself when it is no element of the other project or an added one, the counterpart
     *         of a paired element, else null
     */
    private Object map(Object value) {
        if (value == null || !reference.contains(value) || added.contains(value)) {
            return value;
        }
        return counterparts.get(value);
    }

    /**
     * Gives an element of the current project the references to added elements that its
     * counterpart in the other project holds: they join its collections, and fill its references
     * that are empty.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void linkAdded(Object referenceElement, Object baseElement) throws IllegalAccessException {
        for (Field field : fields(referenceElement.getClass())) {
            Object value = field.get(referenceElement);
            if (value instanceof Collection) {
                Object own = field.get(baseElement);
                if (!(own instanceof Collection)) {
                    continue;
                }
                for (Object item : (Collection) value) {
                    if (added.contains(item) && !((Collection) own).contains(item)) {
                        EntityStore.markModified((StateEditable) baseElement);
                        ((Collection) own).add(item);
                    }
                }
            } else if (added.contains(value) && field.get(baseElement) == null
                    && !Modifier.isFinal(field.getModifiers())) {
                EntityStore.markModified((StateEditable) baseElement);
                field.set(baseElement, value);
            }
        }
    }

    /**
     * @return whether a field's value is one of the element's values: a text, number, flag or
     *         other value that compares by its content and refers to no element, or a map of
     *         such plain values (a style map)
     */
    private static boolean isValue(Object value) {
        if (value instanceof Map) {
            for (Object e : ((Map<?, ?>) value).entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) e;
                if (!isPlain(entry.getKey()) || !isPlain(entry.getValue())) {
                    return false;
                }
            }
            return true;
        }
        if (value == null || value instanceof StateEditable || value instanceof Collection
                || value.getClass().isArray()) {
            return false;
        }
        if (isPlain(value)) {
            return true;
        }
        try {
            if (value.getClass().getMethod("equals", Object.class).getDeclaringClass() == Object.class) {
                return false;
            }
        } catch (NoSuchMethodException e) {
            return false;
        }
        // A value of the program's own that holds anything but plain data (e.g. a reference back
        // to an element) is not copied between projects.
        for (Class<?> c = value.getClass(); c != null && !c.getModule().isNamed(); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                if (!Modifier.isStatic(field.getModifiers()) && !type.isPrimitive()
                        && type != String.class) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isPlain(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum;
    }

    /**
     * @return the instance fields of the program's own classes in the class's hierarchy that
     *         are neither static nor transient
     */
    private static synchronized List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != null && !c.getModule().isNamed(); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    /**
     * @return the id of a model element or presentation, else null
     */
    private static String idOf(Object entity) {
        if (entity instanceof UElement) {
            return ((UElement) entity).getId();
        }
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getId();
        }
        return null;
    }

    private static Component getOwner() {
        EditorView mainFrame = AppContext.viewManager == null ? null
                : AppContext.viewManager.getMainFrame();
        return mainFrame == null ? null : SwingUtilities.getWindowAncestor(mainFrame.getDividerPane());
    }

    /**
     * @return the project file the user chose, or null when cancelled
     */
    private static String chooseFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(Project.FILE_EXTENTION_ASTA,
                Project.FILE_EXTENTION_ASTA.substring(1), Project.FILE_EXTENTION.substring(1)));
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getPath();
    }
}
