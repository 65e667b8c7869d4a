package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.table.ModelElementTableUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNode;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

/**
 * Creates the model elements of each kind a diagram tool or a conversion makes (classes of the
 * standard stereotypes, actors, use cases, ER entities, ...) and sets up new classifier
 * presentations from the settings of their diagram.
 */
public class PresentationInitializer {

    private PresentationInitializer() {
    }

    // **************************************
    // Model elements
    // **************************************

    /**
     * @param stereotype the stereotype of the class, or null for none
     * @return a new class with the name in the namespace
     */
    public static UClass createBaseClass(EntityStore store, UNamespace namespace,
            String stereotype, String name) {
        SimpleClass simple = new SimpleClass(store);
        if (stereotype == null) {
            return simple.createClass(namespace, name);
        }
        return simple.createClass(namespace, name, stereotype);
    }

    /**
     * @return a new class with the name in the namespace
     */
    public static UClass createClass(EntityStore store, UNamespace namespace, String name) {
        return createBaseClass(store, namespace, null, name);
    }

    /**
     * @return a new interface (a class with the stereotype "interface")
     */
    public static UClass createInterface(EntityStore store, UNamespace namespace, String name) {
        return createBaseClass(store, namespace, "interface", name);
    }

    /**
     * @return a new actor (a class with the stereotype "actor")
     */
    public static UClass createActor(EntityStore store, UNamespace namespace, String name) {
        return createBaseClass(store, namespace, "actor", name);
    }

    /**
     * @return a new requirement (a class with the stereotype "requirement"), with a row on each
     *         requirement table of the namespaces that enclose it
     */
    public static UClass createRequirement(EntityStore store, UNamespace namespace,
            String name) {
        UClass requirement =
            createBaseClass(store, namespace, ClassifierUtil2.REQUIREMENT_STEREOTYPE, name);
        ModelElementTableUtilities.addToRequirementTables(store, requirement);
        return requirement;
    }

    /**
     * @return a new test case (a class with the stereotype "testCase")
     */
    public static UClass createTestCase(EntityStore store, UNamespace namespace, String name) {
        return createBaseClass(store, namespace, ClassifierUtil2.TEST_CASE_STEREOTYPE, name);
    }

    /**
     * @return a new enumeration (a class tagged "jude.enumeration" = "true")
     */
    public static UClass createEnumeration(EntityStore store, UNamespace namespace,
            String name) {
        SimpleClass simple = new SimpleClass(store);
        UClass enumeration = simple.createClass(namespace, name);
        simple.setTaggedValue(ClassifierUtil2.ENUMERATION_TAG, "true");
        return enumeration;
    }

    /**
     * @return a new anonymous class with the stereotype "boundary"
     */
    public static UClass createBoundaryClass(EntityStore store, UNamespace namespace) {
        return createBaseClass(store, namespace, "boundary", "");
    }

    /**
     * @return a new anonymous class with the stereotype "control"
     */
    public static UClass createControlClass(EntityStore store, UNamespace namespace) {
        return createBaseClass(store, namespace, "control", "");
    }

    /**
     * @return a new anonymous class with the stereotype "entity"
     */
    public static UClass createEntityClass(EntityStore store, UNamespace namespace) {
        return createBaseClass(store, namespace, "entity", "");
    }

    /**
     * @return a new anonymous class with the stereotype "business entity"
     */
    public static UClass createBusinessEntityClass(EntityStore store, UNamespace namespace) {
        return createBaseClass(store, namespace, "business entity", "");
    }

    /**
     * @return a new anonymous class with the stereotype "business worker"
     */
    public static UClass createBusinessWorkerClass(EntityStore store, UNamespace namespace) {
        return createBaseClass(store, namespace, "business worker", "");
    }

    /**
     * @return a new use case with the name in the namespace
     */
    public static UUseCase createUseCase(EntityStore store, UNamespace namespace, String name) {
        return new SimpleUseCase(store).createUseCase(namespace, name);
    }

    /**
     * @return a new artifact with the name in the namespace
     */
    public static UArtifact createArtifact(EntityStore store, UNamespace namespace,
            String name) {
        return new SimpleArtifact(store).createArtifact(namespace, name);
    }

    /**
     * @return a new component with the name in the namespace
     */
    public static UComponent createComponent(EntityStore store, UNamespace namespace,
            String name) {
        return new SimpleComponent(store).createComponent(namespace, name);
    }

    /**
     * @return a new node with the name in the namespace
     */
    public static UNode createNode(EntityStore store, UNamespace namespace, String name) {
        return new SimpleNode(store).createNode(namespace, name);
    }

    /**
     * @return a new ER entity with the name in the namespace
     */
    public static EREntity createEREntity(EntityStore store, UNamespace namespace,
            String name) {
        return new SimpleEREntity(store).createEntity(namespace, name);
    }

    // **************************************
    // Presentations
    // **************************************

    /**
     * Shows or hides the attribute, operation and enumeration literal compartments of a new
     * classifier presentation as its diagram says ("attribute.compartment.visibility",
     * "operation.compartment.visibility"), else as the preferences say.
     *
     * @param presentation the new presentation
     * @param diagram the diagram it is put on, or null to follow the preferences only
     */
    public static void initClassifierPresentation(IClassifierPresentation presentation,
            UDiagram diagram) {
        presentation.setAllAttributeVisibility(getSetting(diagram,
                "attribute.compartment.visibility", "uml.class.attribute_visibility"));
        presentation.setAllOperationVisibility(getSetting(diagram,
                "operation.compartment.visibility", "uml.class.method_visibility"));
        presentation.setAllEnumerationLiteralVisibility(
                AppContext.preferences.getBoolean("uml.enumeration.literal_visibility"));
        presentation.setEnumerationLiteralValueVisibility(
                AppContext.preferences.getBoolean("uml.enumeration.literal_value_visibility"));
    }

    /**
     * A data store or external entity drawn as a classifier shows its name only.
     */
    public static void initDataFlowPresentation(IClassifierPresentation presentation,
            UDiagram diagram) {
        presentation.setAllAttributeVisibility(false);
        presentation.setAllOperationVisibility(false);
    }

    /**
     * Shows as much of a new entity presentation as its ER diagram's display level says
     * ("entity", "primarykey" or "attribute"); other diagrams and levels keep the default.
     */
    public static void initEREntityPresentation(UDiagram diagram, EREntityPresentation presentation) {
        if (!(diagram instanceof UERDiagram)) {
            return;
        }
        String level = ((UERDiagram) diagram).getDisplayLevel();
        if ("entity".equals(level)) {
            presentation.setDisplayLevel(EREntityPresentation.ENTITY_LEVEL);
        } else if ("primarykey".equals(level)) {
            presentation.setDisplayLevel(EREntityPresentation.PRIMARY_KEY_LEVEL);
        } else if ("attribute".equals(level)) {
            presentation.setDisplayLevel(EREntityPresentation.ATTRIBUTE_LEVEL);
        }
    }

    private static boolean getSetting(UDiagram diagram, String diagramKey,
            String preferenceKey) {
        String value = diagram == null ? null : diagram.getStyleMapFromKey(diagramKey);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return AppContext.preferences.getBoolean(preferenceKey);
    }
}
