/*
 * Upgrades an older project model in place, choosing which conversion steps to run from the model
 * version stored in the project's manage info. correctModel reads that version, binds
 * SimpleUmlUtil to the document and calls applyCorrections. That method runs the frame and
 * partition fixes for versions up to 20 and the enumeration conversion for versions below 42, so a
 * very old model gets both. The frame and partition steps share the packageIds and targetElements
 * lists, each kept free of duplicates, to record the owning package ids and the diagrams or
 * activity contexts they changed. Frames are added before activity graphs are reworked, and
 * partitions are re-parented before swimlanes and other presentations are shifted.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jutil.ActivityFlowHelper;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts models saved by older versions to the UML2 based model.
 */
public class CorrectUML2Command extends CorrectModelCommand {

    /**
     * Ids of the packages owning converted elements.
     */
    private List packageIds = new ArrayList();

    /**
     * Diagrams and contexts touched by the conversion.
     */
    private List targetElements = new ArrayList();

    private List collectedElements = new ArrayList();

    /**
     * Whether any conversion was applied.
     */
    private boolean modelChanged = false;

    /**
     * Converts the model of the current project.
     */
    @Override
    protected void correctModel() throws IllegalModelTypeException {
        // With no current project context nothing is converted, and modelChanged keeps whatever
        // value it already had.
        if (context == null) {
            return;
        }

        ModelManageInfo info = context.doc.getModelManageInfo();
        // version assumed when the model has no manage info
        int version = 14;
        // The stored version decides the steps. For example, version 30 skips the frame and
        // partition step and runs only the enumeration step, while the fallback of 14 runs both.
        if (info != null) {
            version = info.getCurrentModelVersion();
        }

        JomtEntityStore doc = context.doc;
        // The document is set on SimpleUmlUtil before any step runs, because every step below gets
        // its wrapper objects through SimpleUmlUtil.getSimpleUml.
        SimpleUmlUtil.setEntityStore(doc);

        // The result is true when at least one version branch ran, even if that branch found
        // nothing to change.
        modelChanged = applyCorrections(doc, version);
    }

    /**
     * Applies the conversions required for the given model version.
     */
    private boolean applyCorrections(
            JomtEntityStore doc,
            int version) {
        boolean changed = false;

        // The two checks are independent, not else-if: version 20 satisfies both and gets every
        // conversion, while version 42 or above gets none.
        if (version <= 20) {
            correctDiagramsAndPartitions(doc);

            changed = true;

        }
        if (version < 42) {
            correctEnumerations(doc);
            changed = true;
        }

        return changed;
    }

    /**
     * Turns classifiers with the "enum" stereotype into enumerations.
     */
    private void correctEnumerations(JomtEntityStore doc) {

        // Every classifier in the document is visited. Those whose wrapper is not a
        // SimpleClassifier are skipped before any stereotype is read.
        List<UClassifier> classifiers = DefaultNamespaceProvider.getAllClassifiers(doc);
        for (UClassifier classifier : classifiers) {
            SimpleClassifier simpleClassifier;
            if (!(SimpleUmlUtil.getSimpleUml(classifier) instanceof SimpleClassifier)) {
                continue;
            }
            simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);

            UStereotype stereotype;
            // The classifier's stereotype is read before the enum stereotype is removed below, so
            // the comparison further down still sees the value the model had originally.
            stereotype = classifier.getStereotype();

            // A classifier without the enum stereotype is left untouched.
            UStereotype enumStereotype = simpleClassifier.getStereotype("enum");
            if (enumStereotype == null) {
                continue;
            }

            // The enum stereotype is removed from every classifier that has it. This includes
            // classifiers that are not converted because they carry another stereotype or have a
            // presentation of class type 1.
            SimpleUmlUtil.getSimpleUml(enumStereotype).remove();

            // only classifiers whose sole stereotype was "enum" are converted
            if ((stereotype == enumStereotype) && (!hasSpecialClassType(classifier))) {
                // The steps run in this order: mark the classifier as an enumeration, turn its
                // stereotyped attributes into literals, detach its instances and roles, then copy
                // the attribute display settings to the literals.
                simpleClassifier.setEnumeration(true);

                convertEnumLiterals(classifier);

                clearEnumInstancesAndRoles(classifier);

                syncEnumerationVisibility(classifier);
            }

        }
    }

    /**
     * Returns true if any presentation of the classifier is shown with class type 1.
     */
    private boolean hasSpecialClassType(UClassifier classifier) {
        List<IClassifierPresentation> presentations;

        // Presentations are first narrowed to IClassifierPresentation. A classifier with no such
        // presentation yields false.
        presentations = JomtUtilities.cast(IClassifierPresentation.class, classifier.getPresentations());
        return presentations.stream().anyMatch(p -> p.getClassType() == 1);
    }

    /**
     * Turns attributes with the "enum constant" stereotype into enumeration literals.
     */
    private void convertEnumLiterals(UClassifier classifier) {
        // Only UAttribute features are visited; the double cast lets the filtered view be iterated
        // as attributes. Attributes without the "enum constant" stereotype stay ordinary
        // attributes.
        for (UAttribute attribute : (Iterable<UAttribute>) (Iterable) Iterables.filter(classifier.getStructuralFeatures(),
                UAttribute.class)) {
            SimpleAttribute simpleAttribute = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(attribute);
            UStereotype stereo = simpleAttribute.getStereotype("enum constant") ;
            if (stereo != null) {
                simpleAttribute.setEnumerationLiteral(true) ;
                SimpleUmlUtil.getSimpleUml(stereo).remove() ;
            }
        }
    }


    /**
     * Detaches instances and classifier roles that are based on the enumeration.
     */
    private void clearEnumInstancesAndRoles(UClassifier classifier) {
        {
            // clear instances
            UInstance[] destroyInstances = (UInstance[]) classifier.getClassifierInv().toArray(new UInstance[0]) ;
            // The loop runs over an array snapshot of the instances, not the live inverse list.
            // Each instance drops all its classifiers, and then the classifier's own inverse list
            // is emptied.
            for (UInstance instance : destroyInstances) {
                SimpleInstance simpleInstance = (SimpleInstance) SimpleUmlUtil.getSimpleUml(instance);
                simpleInstance.removeAllClassifiers();
            }
            classifier.removeAllClassifierInv();
        }

        {
            // clear roles

            UClassifierRole[] destroyRoleses = (UClassifierRole[]) classifier.getBaseInv().toArray(new UClassifierRole[0]) ;
            // Each role is detached by setting its base to null, again over an array snapshot.
            for (UClassifierRole role : destroyRoleses) {
                SimpleClassifierRole simpleClassifierRole = (SimpleClassifierRole) SimpleUmlUtil.getSimpleUml(role);
                simpleClassifierRole.setBase(null) ;
            }
        }

    }

    /**
     * Shows enumeration literals the same way attributes were shown.
     */
    private void syncEnumerationVisibility(UClassifier classifier) {

        for (IClassifierPresentation presentation : (Iterable<IClassifierPresentation>) (Iterable) Iterables.filter(classifier.getPresentations(),
                IClassifierPresentation.class)) {
            // These settings are copied per presentation. Literal visibility follows attribute
            // visibility, and literal value visibility follows attribute initial-value visibility.
            presentation.setAllEnumerationLiteralVisibility(presentation.getAllAttributeVisibility());
            presentation.setEnumerationLiteralValueVisibility(presentation.getAttributeInitValueVisibility());
        }

    }

    /**
     * Adds diagram frames and converts activity partitions.
     */
    private void correctDiagramsAndPartitions(JomtEntityStore doc) {
        // Frames are handled first, so the activity graph pass works on diagrams that already have
        // their frames.
        resizeFramedDiagrams(doc);
        fixActivityGraphs(doc);
    }

    /**
     * Adds a frame to each diagram that needs one and resizes it.
     */
    private void resizeFramedDiagrams(JomtEntityStore doc) {
        // The loop iterates an array snapshot, so entities added to the store while the loop runs
        // are not visited.
        Object[] ents = doc.getAllEntities().toArray();

        for (int i = 0; i < ents.length; i++) {
            Object ent = ents[i];
            // addNewFrameIfNeed is called on every diagram, and its true result gates the rest of
            // the block. A diagram for which it returns false is neither recorded nor resized.
            if (ent instanceof UDiagram
                    && ((SimpleDiagram) SimpleUmlUtil.getSimpleUml((UDiagram) ent)).addNewFrameIfNeed()) {
                if (!targetElements.contains(ent)) {
                    targetElements.add(ent);
                }
                // The owning package id is recorded at most once. A diagram with no owning package
                // adds nothing.
                UPackage pack = DefaultNamespaceProvider.getOwnerPackage(doc.getRoot(), (UDiagram) ent);
                if (pack != null && !packageIds.contains(pack.getId())) {
                    packageIds.add(pack.getId());
                }
                // The frame presentation is resized only after the frame has been added.
                SimpleDiagram.getFramePresentation((UDiagram) ent).resize();
            }
        }
    }

    /**
     * Moves the partitions of each activity graph under a new top partition
     * and moves presentations overlapping partition name blocks.
     */
    private void fixActivityGraphs(JomtEntityStore doc) {
        // A single pass sorts the entities into activity graphs and activity diagrams, recording
        // contexts, diagrams and owner package ids along the way.
        Object[] ents = doc.getAllEntities().toArray();
        List graphs = new ArrayList();
        List activities = new ArrayList();

        for (int i = 0; i < ents.length; i++) {
            Object ent = ents[i];
            if (ent instanceof UActivityGraph) {
                graphs.add(ent);
                UModelElement context = ((UActivityGraph) ent).getContext();
                // A context that is itself a package is not recorded as a target, but its owner
                // package is still looked up and recorded.
                if (!(context instanceof UPackage) && !targetElements.contains(context)) {
                    targetElements.add(context);
                }
                UPackage pack = DefaultNamespaceProvider.getOwnerPackage(doc.getRoot(), context);
                if (pack != null) {
                    if (!packageIds.contains(pack.getId())) {
                        packageIds.add(pack.getId());
                    }
                    if (!packageIds.contains(pack.getId())) {
                        packageIds.add(pack.getId());
                    }
                }
            } else if (ent instanceof UActivityDiagram) {
                activities.add(ent);
                if (!targetElements.contains((UActivityDiagram) ent)) {
                    targetElements.add((UActivityDiagram) ent);
                }
            }
        }

        // re-parent the graph's partitions under a new top partition
        for (int i = 0; i < graphs.size(); i++) {
            UActivityGraph graph = (UActivityGraph) graphs.get(i);
            UActivityDiagram diagram = (UActivityDiagram) graph.getDiagram();
            List actPartitions = graph.getPartitions();
            UPartition[] partitions =
                (UPartition[]) actPartitions.toArray(new UPartition[actPartitions.size()]);

            // A graph without partitions gets no top partition and keeps its layout in this loop.
            if (partitions.length > 0) {
                UPartition topPartition =
                    ActivityFlowHelper.createTopPartition(doc, diagram, false);
                for (int j = 0; j < partitions.length; j++) {
                    UPartition part = partitions[j];
                    // The graph, the part and the top partition are each marked modified just
                    // before each of them is changed.
                    EntityStore.markModified(graph);
                    graph.removePartition(part);
                    EntityStore.markModified(part);
                    part.setSuperPartition(topPartition);
                    EntityStore.markModified(topPartition);
                    topPartition.removeSubGroup(part);
                    topPartition.addSubGroup(part);
                }
                // The first presentation of the new top partition is used, so createTopPartition
                // must have given it at least one ISwimlanePresentation.
                ISwimlanePresentation presentation =
                    (ISwimlanePresentation) topPartition.getPresentations().get(0);
                // The top partition sits two name-block heights above the origin. For example, a
                // name block height of 20 places it at (0, -40).
                presentation.setLocation(new Pnt2d(0, -presentation.getMyNameBlockHeight() * 2));
            }
        }

        // move the first swimlane so that its name block starts at the top
        for (int i = 0; i < graphs.size(); i++) {
            UActivityGraph graph = (UActivityGraph) graphs.get(i);
            UActivityDiagram diagram = (UActivityDiagram) graph.getDiagram();
            // Diagrams without ordered swimlanes are skipped. Otherwise only the first swimlane in
            // that order is moved.
            List partitions = PartitionUtil.getOrderedSwimlanePs(diagram, false);
            if (partitions.isEmpty()) {
                continue;
            }
            ISwimlanePresentation presentation =
                (ISwimlanePresentation) partitions.get(0);
            Pnt2d pnt = presentation.getLocation();
            // The vertical shift sends the swimlane's y to minus its name-block height. For
            // example, y = 15 with height 20 gives a shift of -35, so y ends at -20.
            presentation.move(
                    new Vec2d(0, -pnt.y - presentation.getMyNameBlockHeight()),
                    false,
                    true,
                    false);
        }

        // move presentations out of the partition name blocks
        for (int i = 0; i < activities.size(); i++) {
            UActivityDiagram diagram = (UActivityDiagram) activities.get(i);
            // A null rectangle means nothing overlaps the partition name blocks, so the diagram is
            // skipped.
            Rectangle2d namaBlockRectangle =
                PartitionUtil.getOverlapPartitionNamaBlockRectangle2D(diagram);
            if (namaBlockRectangle == null) {
                continue;
            }

            List presentations = new ArrayList();
            List pPresentations = diagram.getPresentations();
            for (int pi = 0; pi < pPresentations.size(); pi++) {
                IUPresentation p = (IUPresentation) pPresentations.get(pi);
                // Only presentations that PartitionUtil accepts as move targets are collected and
                // shifted.
                if (PartitionUtil.isMoveTargetForUML2Convert(p)) {
                    presentations.add(p);
                }
            }

            Vec2d rectangleMoveVector =
                PartitionUtil.getOverlapPartitionNamaBlockMoveVector(
                        namaBlockRectangle,
                        presentations);
            // A null vector means none of the collected presentations needs moving.
            if (rectangleMoveVector == null) {
                continue;
            }
            // Every target moves by the same vector, which keeps their relative layout.
            for (int k = 0; k < presentations.size(); k++) {
                ((IJomtPresentation) presentations.get(k)).move(rectangleMoveVector);
            }
            // After the shift, partitions with no children are resized.
            PartitionUtil.resizeAllPartitionPsHavingNoChild(diagram);
        }
    }

}
