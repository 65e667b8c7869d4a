/*
 * Wraps a UML diagram model object so it can be created, filled with presentations, emptied,
 * framed and configured through a parameter map. setElement caches the wrapped UDiagram in the
 * diagram field, and nearly every method here reads that field. Presentations come in through
 * addPresentation, which calls addPresentationSimple to link diagram, model and presentation to
 * one another and then handles matrix header cells. They leave through removePresentation, which
 * calls removePresentationSimple to undo those links and may delete the model as well. Most
 * mutators call EntityStore.markModified on each object before changing it, and the frame, when
 * there is one, is set up as an observer of the other presentations.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.FileUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DepthUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jutil.ImageSizeHelper;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDiagram extends SimpleModelElement {

    /**
     * The wrapped diagram, kept in step with the base element by setElement; methods that read it
     * need an element set first, either through a constructor or through createDiagram.
     */
    protected UDiagram diagram;

    private static final Logger logger = LoggerFactory.getLogger(SimpleDiagram.class);

    public SimpleDiagram() {
    }

    public SimpleDiagram(final EntityStore aEntityStore) {
        super(aEntityStore);
    }

    /**
     * Goes through setElement so that both this field and the base class element refer to the
     * given diagram.
     */
    public SimpleDiagram(final EntityStore aEntityStore, final UDiagram diagram) {
        super(aEntityStore);
        setElement(diagram);
    }

    @Override
    public void setElement(final UElement modelElement) {
        // Only a diagram or null replaces the field; any other element type is still handed to the
        // base class but leaves this field unchanged.
        if (modelElement instanceof UDiagram || modelElement == null) {
            diagram = (UDiagram) modelElement;
        }
        super.setElement(modelElement);
    }

    /**
     * Builds a new diagram, registers it in the entity store, makes it the wrapped element and
     * then places it under the given owner namespace.
     */
    public UDiagram createDiagram(final UNamespace owner) {
        UDiagramImp modelElement = new UDiagramImp();
        entityStore.add(modelElement);
        setElement(modelElement);
        setNamespace(owner, modelElement);
        return modelElement;
    }

    // ************* Frame **********************
    private boolean addNewFrame() {
        // The frame is created and sized before it is attached, so it is complete when
        // addPresentation links it to the diagram.
        IFramePresentation framePresentation = createFramePresentation();
        // Depth is one more than the current maximum; for example, presentations at depths 2 and 5
        // give depth 6. On a diagram with no presentations it becomes
        // PresentationUtil.getMinDepth(diagram) minus one instead.
        int depth = DepthUtil.getMaxDepth(diagram.getPresentations()) + 1;
        if (diagram.getPresentations().isEmpty()) {
            depth = PresentationUtil.getMinDepth(diagram) - 1;
        }
        framePresentation.setDepth(depth);
        framePresentation.setLocation(new Pnt2d(10.0, 10.0));
        setFrameSize(framePresentation);
        // A model type failure while attaching is only logged; the frame is still stored and wired
        // as an observer, and the method reports true either way.
        try {
            addPresentation(framePresentation, null);
        } catch (IllegalModelTypeException e) {
            logger.error("error has occurred.", e);
        }
        entityStore.add(framePresentation);
        // Runs after the frame is in the diagram's list, because addObservers finds the frame by
        // scanning that list.
        addObservers();
        return true;
    }

    /**
     * Overridable factory; the initial visibility comes from the "basic.frame_visibility"
     * preference when preferences are loaded, and otherwise stays at the frame's default.
     */
    protected FramePresentation createFramePresentation() {
        FramePresentation framePresentation = new FramePresentation();
        // Default frame visible
        if (AppContext.preferences != null) {
            Boolean value = AppContext.preferences.getBoolean("basic.frame_visibility");
            framePresentation.setVisibility(value);
        }
        return framePresentation;
    }

    /**
     * Uses the size that ImageSizeHelper reports for the frame when it has one, and falls back to
     * 640 by 480.
     */
    private void setFrameSize(final IFramePresentation frame) {
        ImageSizeHelper imgSize = new ImageSizeHelper(frame);
        if (imgSize.hasImageSize()) {
            frame.setWidth(imgSize.getWidth());
            frame.setHeight(imgSize.getHeight());
        } else {
            frame.setSize(640.0, 480.0);
        }
    }

    /**
     * Registers the frame as an observer of every IUPresentation in the diagram except frame
     * presentations, so a frame is never registered on itself.
     */
    private void addObservers() {
        IFramePresentation frame = getFramePresentation(diagram);
        if (diagram.getPresentations() == null) {
            return;
        }
        for (Object presentationObj : diagram.getPresentations()) {
            if (presentationObj instanceof IUPresentation && !(presentationObj instanceof IFramePresentation)) {
                IUPresentation presentation = (IUPresentation) presentationObj;
                presentation.addObserver(frame);
            }
        }
    }

    /**
     * Returns the first frame presentation in the diagram's list, or null when the list holds
     * none.
     */
    public static IFramePresentation getFramePresentation(final UDiagram diagram) {
        for (Object presentationObj : diagram.getPresentations()) {
            if (presentationObj instanceof IFramePresentation) {
                return (IFramePresentation) presentationObj;
            }
        }
        return null;
    }

    /**
     * Adds a frame only when the diagram wants one and has none yet, so repeated calls add at most
     * one; the result is true only when a frame was added.
     */
    public boolean addNewFrameIfNeed() {
        if (isNeedFrame() && !hasFrame()) {
            return addNewFrame();
        }
        return false;
    }

    /**
     * Returns true in this class; subclasses can override it to stop addNewFrameIfNeed from adding
     * a frame.
     */
    public boolean isNeedFrame() {
        return true;
    }

    private boolean hasFrame() {
        for (Object presentationObj : diagram.getPresentations()) {
            if (presentationObj instanceof IFramePresentation) {
                return true;
            }
        }
        return false;
    }

    public void setDiagramType(final String diagramType) {
        EntityStore.markModified(diagram);
        diagram.setDiagramType(diagramType);
    }

    public String getDiagramType() {
        return diagram.getDiagramType();
    }

    /**
     * After the common linking, a header cell added to a matrix diagram is attached to the diagram
     * again and passed to the matrix wrapper to update its CRUD cells; in every other case header
     * cells for the model element are created in matrix diagrams.
     */
    public void addPresentation(final IUPresentation presentation,
                                final UModelElement modelElement) throws IllegalModelTypeException {
        addPresentationSimple(presentation, modelElement);
        if (diagram instanceof UMatrixDiagram
            && presentation instanceof IHeaderCellPresentation) {
            EntityStore.markModified(diagram);
            presentation.setDiagram(diagram);
            diagram.addPresentation(presentation);
            ((SimpleMatrixDiagram) SimpleUmlUtil
                    .getSimpleUml(diagram)).updateCRUDCells(
                (UMatrixDiagram) diagram, (IHeaderCellPresentation) presentation);
        } else {
            createHeaderCellPresentation(modelElement);
        }
    }

    /**
     * For each presentation of this diagram whose own diagram is a matrix diagram, asks that
     * matrix's wrapper for a header cell for the element and copies visibility onto it. The
     * element may be null, as when a frame is added.
     */
    public void createHeaderCellPresentation(final UModelElement modelElement) {
        for (IUPresentation frame : (List<IUPresentation>) diagram.getPresentations()) {
            if (frame.getDiagram() instanceof UMatrixDiagram) {
                setVisiable((UMatrixDiagram) frame.getDiagram(), modelElement,
                        ((SimpleMatrixDiagram) SimpleUmlUtil
                                .getSimpleUml(frame.getDiagram()))
                                .createHeaderCellPresentation(frame, modelElement));
            }
        }
    }

    /**
     * Links in both directions: the diagram gets the presentation, the model (when given) gets the
     * presentation, and the presentation gets the model and the diagram. With a null model only
     * the diagram links are made.
     */
    protected void addPresentationSimple(final IUPresentation presentation,
                                         final UModelElement modelElement) throws IllegalModelTypeException {
        EntityStore.markModified(diagram);
        diagram.addPresentation(presentation);
        if (modelElement != null) {
            EntityStore.markModified(modelElement);
            modelElement.addPresentation(presentation);
            presentation.setModel(modelElement);
        }
        presentation.setDiagram(diagram);
    }

    /**
     * When this is the model's last presentation in this diagram, header cells of the model that
     * belong to this diagram are removed too, either directly or through a parent header whose
     * model is the diagram.
     */
    public void removePresentation(final IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        EntityStore.markModified(diagram);
        if (model != null && !hasOtherPresentationInDiagram(presentation)) {
            EntityStore.markModified(model);
            // Loops over an array snapshot, so removals made during the loop do not disturb
            // iteration of the model's list.
            Object[] presentationArray = model.getPresentations().toArray();
            for (int i = 0; i < presentationArray.length; i++) {
                IUPresentation modelPresentation = (IUPresentation) presentationArray[i];
                if (modelPresentation instanceof IHeaderCellPresentation
                    && (((IHeaderCellPresentation) modelPresentation)
                        .getModel() == diagram || ((IHeaderCellPresentation) modelPresentation)
                        .getParent() != null && ((IHeaderCellPresentation) modelPresentation)
                        .getParent().getModel() == diagram)) {
                    modelPresentation.remove();
                }
            }
        }
        removePresentationSimple(presentation);
    }

    /**
     * True when the presentation's model has some other presentation on this same diagram; the
     * presentation must have a model.
     */
    private boolean hasOtherPresentationInDiagram(final IUPresentation presentation) {
        for (IUPresentation currentPresentation : (List<IUPresentation>) presentation.getModel().getPresentations()) {
            if (currentPresentation != presentation && currentPresentation.getDiagram() == diagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order: unlink from the model, possibly delete the model through its wrapper, then detach
     * from the diagram, remove the presentation and drop it from the entity store.
     */
    protected void removePresentationSimple(final IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        EntityStore.markModified(diagram);
        if (model != null) {
            EntityStore.markModified(model);
            model.removePresentation(presentation);
            EntityStore.markModified(presentation);
            // Checked after the model has dropped this presentation, so the model's list no longer
            // contains it at this point.
            if (shouldDeleteModel(model, presentation)) {
                SimpleUml simpleModelElement = SimpleUmlUtil
                        .getSimpleUml(model);
                if (simpleModelElement != null) {
                    simpleModelElement.remove();
                }
            }
        }
        diagram.removePresentation(presentation);
        presentation.remove();
        entityStore.removeEntity(presentation);
    }

    /**
     * Comments, instances and gates are always deleted along with a removed presentation. Hidden
     * dependencies are deleted only when no presentations remain or the only one left is the one
     * being removed: with presentations [p] and p removed the result is true, with [p, q] it is
     * false.
     */
    protected boolean shouldDeleteModel(final UModelElement model,
                                        final IUPresentation presentation) {
        if (model instanceof UComment || model instanceof UInstance
            || model instanceof UGate) {
            return true;
        } else if (model instanceof UDependency
            && SimpleDependency.isHideDependency((UDependency) model)) {
            List<?> presentations = model.getPresentations();
            if (presentations.isEmpty() || presentations.size() == 1
                && presentations.get(0) == presentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes each listed presentation in order through removePresentation, so header cell cleanup
     * and model deletion apply to each one.
     */
    public void removePresentations(final List presentations) {
        for (int i = 0; i < presentations.size(); i++) {
            removePresentation((IUPresentation) presentations.get(i));
        }
    }

    public void removeAllPresentation() {
        List<?> presentations = diagram.getPresentations();
        // Always takes index 0 of the live list and relies on each removal shrinking it; the loop
        // ends once the diagram has no presentations.
        while (presentations.size() > 0) {
            removePresentation((IUPresentation) presentations.get(0));
        }
    }

    @Override
    public void remove() {
        // Presentations are removed before the base removal, so their models are unlinked while
        // the diagram still exists.
        EntityStore.markModified(diagram);
        removeAllPresentation();
        super.remove();
    }

    /**
     * Climbs the namespace chain from the diagram's owner until it reaches a UPackage; an owner
     * that is itself a package is returned at once.
     */
    public UPackage getParentPackage() {
        UModelElement parent = getParent();
        while (!(parent instanceof UPackage)) {
            parent = parent.getNamespace();
        }
        return (UPackage) parent;
    }

    @Override
    public void setParameters(final Map parameters) {
        IFramePresentation frame = getFramePresentation(diagram);
        if (frame != null) {
            // frame visible
            Boolean isFrameVisible = (Boolean) parameters.get("d19");
            if (isFrameVisible != null) {
                frame.setVisibility(isFrameVisible);
            }
            // frame model visible
            Boolean isVisible = (Boolean) parameters.get("f5");
            if (isVisible != null) {
                frame.addStyleMap("frame.model_element_type_visibility", String.valueOf(isVisible));
            }
            //frame name visible
            isVisible = (Boolean) parameters.get("f6");
            if (isVisible != null) {
                frame.addStyleMap("frame.diagram_name_visibility", String.valueOf(isVisible));
            }
        }
        Map<String, String> styleMap = (Map<String, String>) parameters
                .get("s27");
        // A supplied "s27" map replaces the whole style map: it is cleared first, so keys missing
        // from the new map are dropped.
        if (styleMap != null) {
            clearStyleMap();
            addStyleMap(styleMap);
        }
        super.setParameters(parameters);
    }

    @Override
    public Map getParameters() {
        // Mirrors setParameters with the same keys; frame keys appear only when a frame exists,
        // and "s27" only when the diagram has a style map.
        Map params = super.getParameters();
        IFramePresentation frame = getFramePresentation(diagram);
        if (frame != null) {
            params.put("d19", frame.getVisibility());
            params.put("f5", StyleSupport
                    .getValueBoolean(frame,
                            "frame.model_element_type_visibility"));
            params.put("f6", StyleSupport
                    .getValueBoolean(frame,
                            "frame.diagram_name_visibility"));
        }
        if (diagram.getStyleMap() != null) {
            params.put("s27",
                    FileUtil.copyMap(diagram.getStyleMap()));
        }
        return params;
    }

    /**
     * The namespace, parent namespace and parent all resolve to the namespace that owns the
     * wrapped diagram.
     */
    public UNamespace getNamespace() {
        return getParentNamespace();
    }

    public UNamespace getParentNamespace() {
        return diagram.getNamespace();
    }

    public void setParent(final UModelElement parent) {
        // Runs before the namespace change, because changeCommentParent reads getParent as the old
        // owner in order to find the comments to move.
        changeCommentParent(parent);
        setNamespace((UNamespace) parent, diagram);
        // UInstance の親は namespace
        List<?> presentations = diagram.getPresentations();
        // Instance models shown on this diagram are moved to the new namespace along with the
        // diagram.
        for (Object presentationObj : presentations) {
            IJomtPresentation p = (IJomtPresentation) presentationObj;
            UModelElement m = p.getModel();
            if (m instanceof UInstance) {
                setNamespace((UNamespace) parent, m);
            }
        }
    }

    public UModelElement getParent() {
        return getParentNamespace();
    }

    /**
     * For each distinct comment that annotates the current owner and whose first presentation is
     * on this diagram, the old owner is replaced by the new one among its annotated elements. Such
     * comments need at least one presentation, and a non-model argument is ignored.
     */
    public void changeCommentParent(final UElement element) {
        if (element instanceof UModelElement) {
            UModelElement parent = (UModelElement) element;
            UModelElement grandParent = getParent();
            List<?> comments = (List<?>) grandParent.getAnnotatedElementInv()
                    .stream().distinct().filter(UComment.class::isInstance)
                    .map(UComment.class::cast).collect(Collectors.toList());
            for (Object obj : comments) {
                UComment comment = (UComment) obj;
                IUPresentation presentation = (IUPresentation) comment
                        .getPresentations().get(0);
                if (diagram.getPresentations().contains(presentation)) {
                    ((SimpleComment) SimpleUmlUtil
                            .getSimpleUml(comment)).replaceFirstAnnotatedElement(
                            grandParent, parent);
                }
            }
        }
    }

    /**
     * Checks run in order: diagram type, namespace ownership, then the base class checks.
     */
    @Override
    public void validate() {
        validateType();
        validateNamespaceOwnership();
        super.validate();
    }

    private void validateType() {
        // A diagram with no type is reported through nullErrorMsg.
        if (diagram.getDiagramType() == null) {
            nullErrorMsg(diagram, "diagramType");
        }
    }

    /**
     * Makes the diagram's frame the only frame observer of the diagram and of each presentation in
     * it; nothing happens when there is no frame.
     */
    public void resetFrameObserveDiagramPresenations() {
        IFramePresentation frame = getFramePresentation(diagram);
        if (frame == null) {
            return;
        }
        for (IUPresentation presentation : (List<IUPresentation>) diagram.getPresentations()) {
            resetFrameObservers(frame, presentation);
        }
        resetFrameObservers(frame, diagram);
    }

    /**
     * Other frames are detached first, using an array snapshot because deleting observers changes
     * the collection; the frame is added only when absent, so calling this twice leaves a single
     * registration.
     */
    private void resetFrameObservers(final IFramePresentation frame,
                                     final IExObservable exObservable) {
        if (exObservable instanceof IFramePresentation) {
            return;
        }
        if (exObservable.getObservers() != null) {
            Object[] observers = exObservable.getObservers().toArray();
            for (int i = 0; i < observers.length; i++) {
                Observer modelObserver = (Observer) observers[i];
                if (modelObserver instanceof IFramePresentation
                    && modelObserver != frame) {
                    exObservable.deleteObserver(modelObserver);
                }
            }
        }
        if (exObservable.getObservers() == null
            || !exObservable.getObservers().contains(frame)) {
            exObservable.addObserver(frame);
        }
    }

    public void addStyleMap(final String key, final String value) {
        EntityStore.markModified(diagram);
        diagram.addStyleMap(key, value);
    }

    public void clearStyleMap() {
        EntityStore.markModified(diagram);
        diagram.clearStyleMap();
    }

    /**
     * Each entry goes through the single-key method, so the diagram is marked modified once per
     * entry; values must be strings.
     */
    public void addStyleMap(final Map styleMap) {
        for (String key : (Set<String>) styleMap.keySet()) {
            addStyleMap(key, (String) styleMap.get(key));
        }
    }

    /**
     * Copies visibility from a header cell in the matrix that shows the same model element; when
     * several match, the last one in list order wins. A null header cell is ignored.
     */
    private void setVisiable(final UMatrixDiagram matrix, final UModelElement modelElement,
                             final IHeaderCellPresentation iHeaderCellPresentation){
        if (iHeaderCellPresentation == null) {
            return;
        }

        /*
         * 表示状態を参照して設定する。
         */
        for (IUPresentation uPresentation : (List<IUPresentation>) matrix.getPresentations()) {
            if (modelElement == uPresentation.getModel()) {
                if (uPresentation instanceof IHeaderCellPresentation) {
                    iHeaderCellPresentation.setVisibility(
                            ((IHeaderCellPresentation) uPresentation).getVisibility());
                }
            }
        }
    }


    @Override
    protected Map getAllPresentationsDependedBy() {
        // Returns an empty map because a diagram depends on no other presentation.
        return new HashMap<>();  // ダイアグラムは何物にも依存しない
    }

    /**
     * Ignores the argument and always stores null.
     */
    @Override
    public void setAlias3(final String tdsAlias) {
        super.setAlias3(null);
    }

    /**
     * Keeps the presentations that PresentationCleaner.pruneOrphans returns and removes all other
     * presentations; for example, if it keeps two of four presentations, the other two are
     * removed. Entries that are not presentations are filtered out first and left alone.
     */
    public void correctPresentations() {
        List<IUPresentation> allPresentations = (List<IUPresentation>) diagram.getPresentations().stream()
                .filter(PresentationUtil::isPresentation).map(IUPresentation.class::cast)
                .collect(Collectors.toList());
        // 残すプレゼンテーションをリストから除き、残りを削除対象とする
        allPresentations.removeAll(PresentationCleaner.pruneOrphans(allPresentations, true));
        // パッケージ等から切り離したうえでダイアグラムからも削除する
        allPresentations.stream().forEach(p -> {
            // The model element is detached from its package before the presentation is removed
            // from the diagram.
            p.isolate(); // パッケージ等からModel Elementを切り離す
            removePresentation(p);
        });
    }

    public static boolean isERDiagram(final Object o){
        // Matches only the exact, case-sensitive diagram type "ER Diagram".
        return o instanceof UDiagram && ((UDiagram)o).getDiagramType().equals("ER Diagram");
    }

    public static boolean isCRUDDiagram(final UModelElement a_diagram) {
        // Matches only the exact, case-sensitive diagram type "Matrix", the type used for CRUD
        // matrices.
        return a_diagram instanceof UDiagram && ((UDiagram)a_diagram).getDiagramType().equals(
            "Matrix");
    }

}
