/*
 * Builds the tabs of a property view that list the elements related to one model element. addTabs
 * tests the element against its kinds in a fixed order: port, ER entity or else other classifier,
 * package, use case, class, then any non-null element. For each list it gathers elements from the
 * model and passes them to add, which fills a tab, gives it a delete menu item bound to a command
 * name, and appends it to the shared tabbed pane. Tabs appear in the order the tests run, after
 * whatever the pane already holds.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jcontrol.TaggedValuePanel;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;

import unnamed.AbstractionComponent;
import unnamed.AssociationPanel;
import unnamed.DependencyComponent;
import unnamed.ERRelationshipComponent;
import unnamed.ExtendComponent;
import unnamed.ExtensionPointComponent;
import unnamed.GeneralizationComponent;
import unnamed.IncludeComponent;
import unnamed.IteratorSource;
import unnamed.OperationTab;
import unnamed.PropertyComponent;
import unnamed.RealizationComponent;
import unnamed.RequiredInterfaceComponent;
import unnamed.UsageComponent;

/**
 * Adds to the property view, beside the pane of the element shown, one tab per list of related
 * elements the element's kind has, filled from the model; each list's popup menu has the item
 * that runs its property-view command on the selected rows.
 */
class PropertyListTabs {

    /**
     * The caller's tabbed pane; this class only appends to it, so clearing it first is up to the
     * caller.
     */
    private final JTabbedPane tabs;

    PropertyListTabs(JTabbedPane tabs) {
        this.tabs = tabs;
    }

    /**
     * Adds the tabs of the element's kind.
     */
    void addTabs(UModelElement target) {
        // A port's required interfaces are the first supplier of each usage, with the usage
        // stereotype, that the port is client of; get(0) throws if such a usage has no supplier.
        if (target instanceof UPort) {
            List<Object> interfaces = new ArrayList<Object>();
            for (Object dependency : target.getClientDependencys()) {
                if (dependency instanceof UUsage && StereotypeUtil.isUsage((UUsage) dependency)) {
                    interfaces.add(((UUsage) dependency).getSupplier().get(0));
                }
            }
            add("required_interfaces", new RequiredInterfaceComponent(), interfaces,
                    "DeleteRequiredInterfaceFromPropView");
        }
        // An EREntity is also a UClassifier (generalizations takes one), so the else-if keeps
        // entities from getting the association, property, generalization and dependency tabs.
        if (target instanceof EREntity) {
            // A set, so a relationship reached through both of its ends (an entity related to
            // itself) is listed once, in first-seen order.
            Set<Object> relationships = new LinkedHashSet<Object>();
            for (Object end : ((EREntity) target).getAssociationEnds()) {
                if (((UAssociationEnd) end).getAssociation() instanceof ERRelationship) {
                    relationships.add(((UAssociationEnd) end).getAssociation());
                }
            }
            // Generalizations and specializations together, keeping only subtype relationships.
            for (Object generalization : generalizations((EREntity) target)) {
                if (generalization instanceof ERSubtypeRelationship) {
                    relationships.add(generalization);
                }
            }
            add("er_relationships", new ERRelationshipComponent(), relationships,
                    "DeleteERRelationshipFromPropView");
        } else if (target instanceof UClassifier) {
            addClassifierTabs((UClassifier) target);
        }
        // Classifiers already got their dependency tabs from addClassifierTabs; excluding them
        // here keeps the four dependency tabs from being added twice.
        if (target instanceof UPackage && !(target instanceof UClassifier)) {
            addDependencyTabs(target);
        }
        if (target instanceof UUseCase) {
            UUseCase useCase = (UUseCase) target;
            // Extends where the use case is either the extension or the base, joined without
            // duplicates.
            add("extends", new ExtendComponent(),
                    join(useCase.getExtend(), useCase.getExtendBaseInv()), "DeleteExtendFromPropView");
            add("includes", new IncludeComponent(),
                    join(useCase.getInclude(), useCase.getAdditionInvs()), "DeleteIncludeFromPropView");
            add("extension_points", new ExtensionPointComponent(), useCase.getExtensionPoints(),
                    "DeleteExtensionPointFromPropView");
        }
        if (target instanceof UClass) {
            // Added directly rather than through add, so this tab gets no items list and no delete
            // menu item.
            OperationTab operationTab = new OperationTab();
            operationTab.setLastSelectedClass((UClassifier) target);
            tabs.addTab(label("operations"), operationTab);
        }
        // Every non-null element gets a tagged values tab, even when the list is empty; null gets
        // none.
        if (target != null) {
            List<Object> taggedValues = new ArrayList<Object>();
            for (Object taggedValue : target.getTaggedValue()) {
                // Tags whose names PresentationUtil reports as invalidate tags are left out of the
                // list.
                if (!PresentationUtil.isInvalidateTaggedValue(
                        ((UTaggedValue) taggedValue).getTag().getName())) {
                    taggedValues.add(taggedValue);
                }
            }
            TaggedValuePanel panel = new TaggedValuePanel();
            // Apply and add are given to the panel before add gives it the delete item.
            panel.addCommandItem(label("apply"), "ModifyTaggedValueFromPropertyView");
            panel.addCommandItem(label("add"), "CreateTaggedValueFromPropertyView");
            add("tagged_values", panel, taggedValues, "DeleteTaggedValueFromPropertyView");
        }
    }

    /**
     * The associations, ends at the other side and ports, generalizations and dependencies of a
     * classifier.
     */
    private void addClassifierTabs(UClassifier classifier) {
        Set<Object> associations = new LinkedHashSet<Object>();
        // Properties start with the owned ports, then gain the far end of each association. For a
        // class A associated with B, associations holds AB and properties holds B's end.
        Set<Object> properties = new LinkedHashSet<Object>(classifier.getOwnedPorts());
        for (Object end : classifier.getAssociationEnds()) {
            UAssociation association = ((UAssociationEnd) end).getAssociation();
            associations.add(association);
            for (Object other : association.getConnections()) {
                // Identity test, so for an A–A association each end adds the other one, and both
                // ends are listed.
                if (other != end) {
                    properties.add(other);
                }
            }
        }
        add("associations", new AssociationPanel(), associations, "DeleteAssociationFromPropView");
        add("properties", new PropertyComponent(), properties, "DeletePropertyFromPropView");
        add("generalizations", new GeneralizationComponent(), generalizations(classifier),
                "DeleteGeneralizationFromPropView");
        addDependencyTabs(classifier);
    }

    /**
     * The dependencies of the element, as client or as supplier, one tab per kind: usages,
     * realizations, abstractions (refine and trace) and the others.
     */
    private void addDependencyTabs(UModelElement element) {
        List<Object> dependencies = new ArrayList<Object>();
        List<Object> usages = new ArrayList<Object>();
        List<Object> realizations = new ArrayList<Object>();
        List<Object> abstractions = new ArrayList<Object>();
        // Joining removes a dependency that is in both lists (a self-dependency). The tests run in
        // order, so a dependency matching two stereotype tests goes only into the first list that
        // matches.
        for (Object each : join(element.getClientDependencys(), element.getSupplierDependencys())) {
            UDependency dependency = (UDependency) each;
            if (StereotypeUtil.isUsage(dependency)) {
                usages.add(dependency);
            } else if (StereotypeUtil.isRealization(dependency)) {
                realizations.add(dependency);
            } else if (StereotypeUtil.isRefine(dependency) || StereotypeUtil.isTrace(dependency)) {
                abstractions.add(dependency);
            } else {
                dependencies.add(dependency);
            }
        }
        // All four dependency tabs share one delete command.
        String delete = "DeleteDependencyFromPropView";
        add("dependencies", new DependencyComponent(), dependencies, delete);
        add("usages", new UsageComponent(), usages, delete);
        add("realizations", new RealizationComponent(), realizations, delete);
        add("abstractions", new AbstractionComponent(), abstractions, delete);
    }

    private static Collection<Object> generalizations(UClassifier classifier) {
        return join(classifier.getGeneralizations(), classifier.getSpecializations());
    }

    /**
     * Returns a new set holding first's elements and then second's new ones, in order, with
     * duplicates dropped; the inputs are not changed.
     */
    private static Collection<Object> join(List<?> first, List<?> second) {
        Set<Object> joined = new LinkedHashSet<Object>(first);
        joined.addAll(second);
        return joined;
    }

    /**
     * The cast requires every tab passed in to be a Component; otherwise it throws
     * ClassCastException.
     */
    private void add(String name, IteratorSource tab, Collection<?> elements, String command) {
        tab.setItems(elements);
        tab.addCommandItem(label("delete"), command);
        tabs.addTab(label(name), (Component) tab);
    }

    private static String label(String name) {
        // For example, "delete" looks up "ui.property_view.delete.label" and shows the key itself
        // when the resources lack it.
        String key = "ui.property_view." + name + ".label";
        return AppEdition.getResources().getProperty(key, key);
    }
}
