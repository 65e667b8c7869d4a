/*
 * Keeps one API wrapper per model element and builds it on first request. wrap looks the element
 * up in a weak map whose values are weak references, and reuses the wrapper only while it is still
 * reachable. Otherwise it builds a new one through createWrapper and stores it. createWrapper runs
 * an ordered chain of type and stereotype tests, and classifiers go on to createClassifierWrapper.
 * refresh removes the entry, so the next wrap re-runs the chain against the element's current
 * state. wrap and refresh lock the same instance, so they never touch the shared map at once.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.change_vision.jude.api.inf.model.IElement;

/**
 * Maps model-side elements to the API elements that wrap them. An element keeps its wrapper while
 * the wrapper is in use, so the API compares wrappers of one element by identity; the wrapper's
 * kind is the element's kind when it was wrapped (see {@link #refresh(UModelElement)}).
 */
public class ElementMapper {

    /**
     * Built eagerly when the class loads; every caller shares this one map of wrappers.
     */
    private static final ElementMapper INSTANCE = new ElementMapper();

    /** The wrapper kept for each wrapped element. */
    private final Map<UModelElement, WeakReference<IElement>> wrappers = new WeakHashMap<>();

    /**
     * Private, so getInstance is the only way to reach a mapper.
     */
    private ElementMapper() {
    }

    public static ElementMapper getInstance() {
        return INSTANCE;
    }

    /**
     * @param element a model element, or null
     * @return the API wrapper of the element (the one kept for it, else a new one of the
     *         element's kind), or null for null
     */
    public synchronized IElement wrap(UModelElement element) {
        // A null element is never looked up or stored.
        if (element == null) {
            return null;
        }
        // A missing entry and a cleared reference both lead to building a new wrapper.
        WeakReference<IElement> kept = wrappers.get(element);
        // The map's value is only a weak reference, so the map keeps no wrapper alive by itself.
        // Once callers drop a wrapper, get() can return null even though the entry is still there.
        IElement wrapper = kept == null ? null : kept.get();
        if (wrapper == null) {
            // The new wrapper's kind is decided by the element's state at this moment.
            wrapper = createWrapper(element);
            // Replaces any stale entry, so later calls return this same wrapper for as long as a
            // caller still holds it.
            wrappers.put(element, new WeakReference<>(wrapper));
        }
        return wrapper;
    }

    /**
     * Drops the wrapper kept for the element, so the next {@link #wrap(UModelElement)} makes one
     * of the element's current kind (e.g. after a class became an enumeration).
     */
    public synchronized void refresh(UModelElement element) {
        // Removing an element that has no entry does nothing.
        wrappers.remove(element);
    }

    /**
     * The chain returns at the first test that holds, so order decides the kind of an element that
     * passes several tests. An element matching none of them falls through to NamedElementAdapter.
     */
    private static IElement createWrapper(UModelElement element) {
        if (element instanceof USubsystem) {
            return new SubsystemAdapter((USubsystem) element);
        } else if (element instanceof UModel) {
            return new ModelAdapter((UModel) element);
        } else if (element instanceof UPackage) {
            return new PackageAdapter((UPackage) element);
        } else if (element instanceof UAssociationClass) {
            return new AssociationClassAdapter((UAssociationClass) element);
        } else if (element instanceof UClassifier) {
            return createClassifierWrapper((UClassifier) element);
        } else if (element instanceof UAssociation) {
            return new AssociationAdapter((UAssociation) element);
        } else if (element instanceof UAttribute && ClassifierUtil2.isEnumerationLiteral(element)) {
            return new EnumerationLiteralAdapter((UAttribute) element);
        } else if (element instanceof UAttribute || element instanceof UAssociationEnd) {
            // Attributes and association ends share one adapter type, which takes the uncast
            // element.
            return new AttributeAdapter(element);
        } else if (element instanceof UPort) {
            return new PortAdapter((UPort) element);
        } else if (element instanceof UOperation) {
            return new OperationAdapter((UOperation) element);
        } else if (element instanceof UParameter) {
            return new ParameterAdapter((UParameter) element);
        } else if (element instanceof UGeneralization) {
            return new GeneralizationAdapter((UGeneralization) element);
        } else if (element instanceof UDependency && StereotypeUtil.isRealization(element)) {
            return new RealizationAdapter((UDependency) element);
        } else if (element instanceof UUsage) {
            return new UsageAdapter((UUsage) element);
        } else if (element instanceof UDependency) {
            return new DependencyAdapter((UDependency) element);
        } else if (element instanceof UTaggedValue) {
            return new TaggedValueAdapter((UTaggedValue) element);
        } else if (element instanceof UConstraint) {
            return new ConstraintAdapter((UConstraint) element);
        } else if (element instanceof UTemplateBinding) {
            return new TemplateBindingAdapter((UTemplateBinding) element);
        } else if (element instanceof UClassifierTemplateParameter) {
            return new ClassifierTemplateParameterAdapter((UClassifierTemplateParameter) element);
        }
        // Reached only when no test above holds.
        return new NamedElementAdapter(element);
    }

    private static IElement createClassifierWrapper(UClassifier classifier) {
        // The ClassifierUtil2 tests run before the UNode, UComponent and UArtifact type tests. So
        // a classifier marked as an enumeration, requirement or test case gets that adapter
        // whatever its type.
        if (ClassifierUtil2.isEnumeration(classifier)) {
            return new EnumerationAdapter(classifier);
        } else if (ClassifierUtil2.isRequirement(classifier)) {
            return new RequirementAdapter(classifier);
        } else if (ClassifierUtil2.isTestCase(classifier)) {
            return new TestCaseAdapter(classifier);
        } else if (classifier instanceof UNode) {
            return new NodeAdapter(classifier);
        } else if (classifier instanceof UComponent) {
            return new ComponentAdapter(classifier);
        } else if (classifier instanceof UArtifact) {
            return new ArtifactAdapter(classifier);
        }
        // Any classifier that fails every test above becomes a ClassAdapter.
        return new ClassAdapter(classifier);
    }
}
