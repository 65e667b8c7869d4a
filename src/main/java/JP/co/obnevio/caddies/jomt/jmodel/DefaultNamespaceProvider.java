package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * Finds the namespaces of a project and its elements: the default namespace (the project's root
 * model, registered in the store's root), packages by path, elements by id, name or kind.
 */
public class DefaultNamespaceProvider {

    /** Separator of the names in a namespace path. */
    private static final String PATH_SEPARATOR = "::";

    /** Name of the root of the namespace of external (referenced) elements in a store's root. */
    public static final String EXTERNAL_NAMESPACE = "ExternalNamespace";

    /** Name of the root of the namespace of the system's built-in elements in a store's root. */
    public static final String SYSTEM_NAMESPACE = "SystemNamespace";

    /** Name of the root of the namespace of library elements in a store's root. */
    public static final String LIBRARY_NAMESPACE = "LibraryNamespace";

    /** Name of the root of the namespace of template elements in a store's root. */
    public static final String TEMPLATE_NAMESPACE = "TemplateNamespace";

    /**
     * @return the root model of the current project, or null when no project is open
     */
    public static UModel getDefaultNamespace() {
        EntityRoot root = getCurrentRoot();
        return root == null ? null : getRootModel(root);
    }

    /**
     * @return the owner of the project's display styles (the project font): the root model of the
     *         current project, or null when no project is open
     */
    public static IStyleMapOwner getDefaultOwner() {
        return getDefaultNamespace();
    }

    private static UModel getRootModel(EntityRoot root) {
        return (UModel) root.getRoot(JomtEntityStore.PROJECT_MODEL);
    }

    /**
     * @return the entity root of the current project's store, or null when no project is open
     */
    private static EntityRoot getCurrentRoot() {
        Project project = ModelManager.currentProject();
        return project == null ? null : project.doc.getRoot();
    }

    /**
     * @return the namespace registered in the current project's store root under the name, or
     *         null when the project has none
     */
    private static UNamespace getBuiltinNamespace(String name) {
        EntityRoot root = getCurrentRoot();
        return root == null ? null : (UNamespace) root.getRoot(name);
    }

    /**
     * @return the namespace of the external (referenced) elements of the current project, or null
     */
    public static UNamespace getExternalNamespace() {
        return getBuiltinNamespace(EXTERNAL_NAMESPACE);
    }

    /**
     * @return the namespace of the built-in elements of the current project, or null
     */
    public static UNamespace getSystemNamespace() {
        return getBuiltinNamespace(SYSTEM_NAMESPACE);
    }

    /**
     * @return the namespace of the library elements of the current project, or null
     */
    public static UNamespace getLibraryNamespace() {
        return getBuiltinNamespace(LIBRARY_NAMESPACE);
    }

    /**
     * @return the namespace of the template elements of the current project, or null
     */
    public static UNamespace getTemplateNamespace() {
        return getBuiltinNamespace(TEMPLATE_NAMESPACE);
    }

    /**
     * @return whether the namespace is one of the current project's namespaces that are not part
     *         of the user's model (external, system, library, template) or lies inside one
     */
    public static boolean isExcluded(UNamespace namespace) {
        String[] names = {EXTERNAL_NAMESPACE, SYSTEM_NAMESPACE, LIBRARY_NAMESPACE,
            TEMPLATE_NAMESPACE};
        for (UNamespace current = namespace; current != null; current = current.getNamespace()) {
            for (String name : names) {
                if (current == getBuiltinNamespace(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the default package of the model: its first package (for an ER model its default
     *         schema), or null when the model owns no package
     */
    public static UPackage getDefaultPackage(UModel model) {
        if (model == null) {
            return null;
        }
        for (Object owned : model.getAllOwnedElements()) {
            if (owned instanceof UPackage) {
                return (UPackage) owned;
            }
        }
        return null;
    }

    /**
     * The package an element of the ER model kind goes to by default under the project's root
     * model: the default schema of the ER model. Other elements have no default package.
     *
     * @param root the entity root of the element's store
     * @return the default package, or null
     */
    public static UPackage getDefaultPackage(EntityRoot root, UModelElement element) {
        if (!SimpleModelElement.isERModelElement(element)) {
            return null;
        }
        return getERNamespace(getRootModel(root));
    }

    /**
     * @return the ER model of the current project (a model tagged as ER model), or null when the
     *         project has none
     */
    public static UModel getERModel() {
        return findModel(getDefaultNamespace(), ER_MODEL);
    }

    /**
     * @param rootModel a project's root model
     * @return the default schema of the ER model below the root model, or null when there is none
     */
    public static UPackage getERNamespace(UModel rootModel) {
        return getDefaultPackage(findModel(rootModel, ER_MODEL));
    }

    /**
     * @return the default type of new ER attributes: the first classifier of the current project's
     *         ER data type model, or null when there is none
     */
    public static UClassifier getDefaultType() {
        UModel dataTypes = findModel(getDefaultNamespace(), ER_DATATYPE_MODEL);
        if (dataTypes == null) {
            return null;
        }
        for (Object owned : dataTypes.getAllOwnedElements()) {
            if (owned instanceof UClassifier) {
                return (UClassifier) owned;
            }
        }
        return null;
    }

    /** Tag of the ER model, "true" on it. */
    private static final String ER_MODEL = "jude.er.model";

    /** Tag of the model of the ER data types, "true" on it. */
    private static final String ER_DATATYPE_MODEL = "jude.er.datatype_model";

    /**
     * @return the first model the namespace owns, at any depth, that has the tag with the value
     *         "true", or null
     */
    private static UModel findModel(UNamespace namespace, String tag) {
        if (namespace == null) {
            return null;
        }
        for (Object owned : namespace.getAllOwnedElements()) {
            if (owned instanceof UModel) {
                UTaggedValue value = ((UModel) owned).getTaggedValue(tag);
                if (value != null && Boolean.parseBoolean(value.getValue().getBody())) {
                    return (UModel) owned;
                }
            }
            if (owned instanceof UNamespace) {
                UModel found = findModel((UNamespace) owned, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return whether the namespace is the default package of the current project's ER model (its
     *         default schema), where ER elements go by default; no class is looked up in it
     */
    public static boolean isDefaultNamespace(UNamespace namespace) {
        return namespace != null && namespace == getERNamespace(getDefaultNamespace());
    }

    /**
     * @return the diagrams of the store, in the order they were stored
     */
    public static List<UDiagram> getDiagrams(EntityStore store) {
        List<UDiagram> diagrams = new ArrayList<>();
        for (StateEditable entity : store.getAllEntities()) {
            if (entity instanceof UDiagram) {
                diagrams.add((UDiagram) entity);
            }
        }
        return diagrams;
    }

    /**
     * @return the classifiers of the store, in the order they were stored
     */
    public static List<UClassifier> getAllClassifiers(EntityStore store) {
        List<UClassifier> classifiers = new ArrayList<>();
        for (StateEditable entity : store.getAllEntities()) {
            if (entity instanceof UClassifier) {
                classifiers.add((UClassifier) entity);
            }
        }
        return classifiers;
    }

    /**
     * @return the packages (models included) among the entities, in their order
     */
    public static List getPackages(Collection<StateEditable> entities) {
        List packages = new ArrayList();
        for (StateEditable entity : entities) {
            if (entity instanceof UPackage) {
                packages.add(entity);
            }
        }
        return packages;
    }

    /**
     * @return the model elements and presentations of the root's store by id
     */
    public static Map buildIdIndex(EntityRoot root) {
        Map index = new LinkedHashMap();
        for (StateEditable entity : root.getStore().getAllEntities()) {
            String id = getId(entity);
            if (id != null) {
                index.put(id, entity);
            }
        }
        return index;
    }

    /**
     * @return the model element or presentation of the root's store with the id, or null
     */
    public static IExObservable findById(EntityRoot root, String id) {
        if (id == null) {
            return null;
        }
        for (StateEditable entity : root.getStore().getAllEntities()) {
            if (id.equals(getId(entity))) {
                return (IExObservable) entity;
            }
        }
        return null;
    }

    private static String getId(Object entity) {
        if (entity instanceof UElement) {
            return ((UElement) entity).getId();
        }
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getId();
        }
        return null;
    }

    /**
     * @return the first classifier the namespace owns with the name, or null
     */
    public static UClassifier findClassifier(UNamespace namespace, String name) {
        return (UClassifier) findOwned(namespace, name, UClassifier.class);
    }

    /**
     * @return the first namespace (package or classifier) the namespace owns with the name, or
     *         null
     */
    public static UNamespace findNamespace(UNamespace namespace, String name) {
        return (UNamespace) findOwned(namespace, name, UNamespace.class);
    }

    private static UModelElement findOwned(UNamespace namespace, String name, Class<?> kind) {
        if (namespace == null || name == null) {
            return null;
        }
        for (Object owned : namespace.getAllOwnedElements()) {
            if (kind.isInstance(owned) && name.equals(((UModelElement) owned).getNameString())) {
                return (UModelElement) owned;
            }
        }
        return null;
    }

    /**
     * Follows the path ("p::q", the names of nested packages below the root model) from the root
     * model of the entity root.
     *
     * @return the package at the path, the root model for an empty or null path, or null when a
     *         name of the path is not an owned package
     */
    public static UPackage findPackage(EntityRoot root, String path) {
        UPackage current = getRootModel(root);
        if (path == null || path.isEmpty()) {
            return current;
        }
        for (String name : path.split(PATH_SEPARATOR)) {
            if (name.isEmpty()) {
                continue;
            }
            current = (UPackage) findOwned(current, name, UPackage.class);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    /**
     * @return the first diagram the package owns, or null
     */
    public static UDiagram findFirstDiagram(UPackage pkg) {
        if (pkg == null) {
            return null;
        }
        for (Object owned : pkg.getAllOwnedElements()) {
            if (owned instanceof UDiagram) {
                return (UDiagram) owned;
            }
        }
        return null;
    }

    /**
     * @param root the entity root of the element's store
     * @return the innermost package that encloses the element, or null
     */
    public static UPackage getOwnerPackage(EntityRoot root, UModelElement element) {
        UNamespace namespace = element == null ? null : element.getNamespace();
        while (namespace != null && !(namespace instanceof UPackage)) {
            namespace = namespace.getNamespace();
        }
        return (UPackage) namespace;
    }

    /**
     * Adds the template classifiers (those with a template signature) the namespace owns, at any
     * depth, to the list.
     *
     * @return the list
     */
    public static List collectTemplateClasses(UNamespace namespace, List templates) {
        for (Object owned : namespace.getAllOwnedElements()) {
            if (owned instanceof UClassifier
                    && ((UClassifier) owned).getOwnedTemplateSignature() != null) {
                templates.add(owned);
            }
            if (owned instanceof UNamespace) {
                collectTemplateClasses((UNamespace) owned, templates);
            }
        }
        return templates;
    }

    /**
     * @param element the element a diagram is made for
     * @return the namespace the diagram belongs to: the element when it is a namespace, else the
     *         element's namespace, else (an element in none, such as a state) the default one
     */
    public static UNamespace getOwnerNamespace(UModelElement element) {
        if (element instanceof UNamespace) {
            return (UNamespace) element;
        }
        UNamespace namespace = element == null ? null : element.getNamespace();
        return namespace != null ? namespace : getDefaultNamespace();
    }
}
