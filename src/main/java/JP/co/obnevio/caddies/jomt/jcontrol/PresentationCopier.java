package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUpdater;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ProcessModelChecker;
import unnamed.ProcessModelResolver;

/**
 * Copies the presentations of one diagram onto another, as a paste does, for the clone of a
 * model (see CloneModelFromPrjCommand.copyDiagram).
 * <p>
 * A presentation whose model belongs to the diagram (a state, a transition, an instance, a
 * message, a note... see SimpleUmlUtil.doCopyModel) gets a copy of that model, which
 * {@link PasteModelHelper} places in the target diagram's model and links as its original is
 * linked; any other presentation keeps showing its model. A model shown on several copied
 * diagrams is copied once: the copies made since the last {@link #reset()} are reused.
 */
public class PresentationCopier {

    private static final Logger logger = LoggerFactory.getLogger(PresentationCopier.class);

    private static final PresentationCopier instance = new PresentationCopier();

    /**
     * The models copied since the last reset, in both directions: each original maps to its copy
     * and each copy to its original (the form PasteModelHelper reads).
     */
    private final Map copiedElements = new HashMap();

    private PresentationCopier() {
    }

    /**
     * @return the copier
     */
    public static PresentationCopier getInstance() {
        return instance;
    }

    /**
     * Forgets the models copied so far; a new clone starts with none.
     */
    public void reset() {
        copiedElements.clear();
    }

    /**
     * @param diagram the diagram the presentations are copied from
     * @param presentations presentations of the diagram
     * @return the presentations a copy must hold: the given ones, then the topics, edges and
     *         boundaries under each given topic, each once
     */
    public IUPresentation[] copyPresentations(UDiagram diagram, IUPresentation[] presentations) {
        return PresentationUtil.getAllRelatedPresenations(presentations);
    }

    /**
     * Puts the copies of the source diagram's presentations (detached from any diagram) on the
     * target diagram: each copy whose model belongs to the diagram gets a copy of that model in
     * the target diagram's model, linked as its original is. Each model copy is recorded in the
     * clone's maps (ModelCopier.getOriginalToCopy and getCopyToOriginal). A copy that cannot take
     * its model is left out.
     *
     * @param source the diagram the copies were made from
     * @param target the diagram they are put on
     * @param originalToCopy the clone's map from each original element to its copy
     * @param copyToOriginal the clone's map from each copy to its original
     * @return the copies put on the target diagram, in their order
     */
    public IUPresentation[] pastePresentations(EntityStore store, UDiagram source,
            UDiagram target, IUPresentation[] copies, Map originalToCopy, Map copyToOriginal) {
        SimpleDiagram simpleDiagram = new SimpleDiagram(store, target);
        List pasted = new ArrayList();
        List copiedNow = new ArrayList();
        for (IUPresentation p : copies) {
            UModelElement original = p.getModel();
            boolean copiedBefore = copiedElements.containsKey(original);
            UModelElement model = copyModel(store, target, p);
            try {
                simpleDiagram.addPresentation(p, model);
            } catch (IllegalModelTypeException e) {
                logger.error("error has occurred.", e);
                EntityStore.markModified(target);
                target.removePresentation(p);
                continue;
            }
            if (!store.contains(p)) {
                store.add(p);
            }
            pasted.add(p);
            if (model != original && !copiedBefore) {
                copiedNow.add(p);
                originalToCopy.put(original, model);
                copyToOriginal.put(model, original);
            }
        }
        IUPresentation[] result = (IUPresentation[]) pasted.toArray(new IUPresentation[0]);
        linkModels(store, target,
                (IUPresentation[]) copiedNow.toArray(new IUPresentation[0]));
        PasteModelHelper.updatePresentations(result, store);
        if (target instanceof UCollaborationDiagram) {
            new SimpleCollaborationDiagram(store, target).setAllMessageIndex();
        } else if (target instanceof USequenceDiagram) {
            SequenceDiagramUpdater.update((USequenceDiagram) target);
            for (Iterator i = target.getPresentations().iterator(); i.hasNext();) {
                Object each = i.next();
                if (each instanceof IActivationPresentation) {
                    ((IActivationPresentation) each).resize();
                }
            }
        }
        return result;
    }

    /**
     * @return the model the pasted presentation shows: a copy of its model when the model
     *         belongs to the diagram (the copy made earlier in this clone when there is one),
     *         else its model
     */
    private UModelElement copyModel(EntityStore store, UDiagram target, IUPresentation p) {
        UModelElement original = p.getModel();
        if (!SimpleUmlUtil.doCopyModel(target, p)) {
            return original;
        }
        UModelElement known = (UModelElement) copiedElements.get(original);
        if (known != null) {
            return known;
        }
        UModelElement copy = original instanceof UDependency
                ? PasteModelHelper.cloneDependency((UDependency) original)
                : (UModelElement) original.clone();
        linkBaseDependency(store, copy, original);
        copiedElements.put(copy, original);
        copiedElements.put(original, copy);
        copy = PasteModelHelper.getInstance().adaptModel(target, copy);
        if (!store.contains(copy)) {
            store.add(copy);
        }
        if (p instanceof ICompositeStatePresentation) {
            copyRegions(store, target, (ICompositeStatePresentation) p,
                    (UCompositeState) original, (UCompositeState) copy);
        }
        return copy;
    }

    /**
     * A state shown with more than one region gets a copy of each region of its orthogonal
     * original; a state shown with one region is not orthogonal.
     */
    private void copyRegions(EntityStore store, UDiagram target, ICompositeStatePresentation p,
            UCompositeState original, UCompositeState copy) {
        if (p.getHorizontalRegionSize() <= 1 && p.getVerticalRegionSize() <= 1) {
            copy.setOrthogonal(false);
            return;
        }
        if (!original.isOrthogonal()) {
            return;
        }
        SimpleCompositeState simpleCopy =
                (SimpleCompositeState) SimpleUmlUtil.getSimpleUml(copy);
        for (Object each : original.getRegions()) {
            UCompositeState region = (UCompositeState) each;
            UCompositeState regionCopy = (UCompositeState) region.clone();
            regionCopy = (UCompositeState) PasteModelHelper.getInstance().adaptModel(target,
                    regionCopy);
            copiedElements.put(region, regionCopy);
            copiedElements.put(regionCopy, region);
            store.add(regionCopy);
            simpleCopy.addSubvertex(regionCopy);
        }
    }

    /**
     * A copied action of a process model depends, as its original does, on the classifier or
     * operation it stands for.
     */
    private void linkBaseDependency(EntityStore store, UModelElement copy,
            UModelElement original) {
        UModelElement base = null;
        if (ProcessModelChecker.isSubProcess(original)
                || ProcessModelChecker.isClassifierAction(original)) {
            base = ProcessModelResolver.getReferencedClassifier(original);
        } else if (ProcessModelChecker.isOperationAction(original)) {
            base = ProcessModelResolver.getReferencedOperation(original);
        }
        if (base == null) {
            return;
        }
        SimpleDependency dependency = new SimpleDependency(store);
        dependency.createDependency(copy, base);
        dependency.setTaggedValue("jude.atlie.base", "true");
    }

    /**
     * Links the models copied by this paste as their originals are linked (see
     * PasteModelHelper); a copied comment also annotates each element its original annotates
     * that has no copy, for the clone to point it at the element's own copy.
     */
    private void linkModels(EntityStore store, UDiagram target, IUPresentation[] copied) {
        PasteModelHelper helper = PasteModelHelper.getInstance();
        if (target instanceof UActivityDiagram) {
            helper.updateActivityModels(target, copied, copiedElements, store);
        } else if (target instanceof UStateChartDiagram) {
            helper.updateStateMachineModels(target, copied, copiedElements, store);
        } else if (target instanceof UCollaborationDiagram) {
            helper.updateCollaborationModels(target, copied, copiedElements, store);
        } else if (target instanceof USequenceDiagram) {
            helper.updateSequenceModels(target, copied, copiedElements, store, true);
        } else if (target instanceof UTimingDiagram) {
            helper.updateTimingModels(target, copied, copiedElements, store);
        } else {
            helper.updateModels(target, copied, copiedElements, store);
        }
        helper.updateRelations(copied, copiedElements, store);
        helper.postUpdateModels(target, copied, copiedElements, store);
        for (IUPresentation p : copied) {
            if (!(p.getModel() instanceof UComment)) {
                continue;
            }
            UComment original = (UComment) copiedElements.get(p.getModel());
            SimpleComment comment = (SimpleComment) SimpleUmlUtil.getSimpleUml(p.getModel());
            for (Object annotated : original.getAnnotatedElement()) {
                if (!copiedElements.containsKey(annotated)) {
                    comment.addAnnotatedElement((UModelElement) annotated);
                }
            }
        }
    }
}
