/*
 * Shows, hides or toggles the "definition notes" of the current diagram's presentations. A
 * definition note is a note whose comment SimpleComment links to one model element. execute() runs
 * process() with the view marked busy, inside an optional entity-store transaction that is aborted
 * if anything throws. process() turns the selection into target presentations, drops the ones that
 * do not apply and handles each target's model element. When an explicit true/false argument was
 * given and the element is a classifier, it also handles each structural and behavioral feature.
 * For each element the note is looked up through the presentation's note anchors, or created,
 * anchored and placed beside the presentation, and then its visibility is set through
 * SetNoteVisibleCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class ShowDefinitionNoteCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(ShowDefinitionNoteCommand.class);
    /**
     * Taken from the current project on each execute() and passed to SimpleComment when a new
     * note's comment is set up; it is null before the first execute().
     */
    private EntityStore entityStore;
    /**
     * Read only while argumentSet is true; without an argument every note's visibility is flipped
     * instead.
     */
    protected boolean defaultVisible = true;
    /**
     * Becomes true only when setArgumentString receives "true" or "false", and is never reset
     * here, so an earlier valid argument persists.
     */
    protected boolean argumentSet = false;
    @Override
    public void setArgumentString(String value) {
        // The match ignores case, so "TRUE" sets defaultVisible to true; any other value, such as
        // "yes" or null, leaves both fields unchanged.
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            this.defaultVisible = Boolean.valueOf(value);
            this.argumentSet = true;
        }
    }
    @Override
    public void execute() {
        entityStore = AppContext.modelManager.getCurrentProject().doc;
        if (entityStore == null) {
            // With no project document the command ends before the view is marked busy.
            return;
        }
        SimpleUmlUtil.setEntityStore(entityStore);
        try {
            DiagramView.setBusy(true);
            // Nested commands are run with setUseTransaction(false), so every note creation,
            // anchor and visibility change shares this one transaction and is rolled back together
            // on failure.
            if (useTransaction) {
                entityStore.beginTransaction();
            }
            process();
            if (useTransaction) {
                entityStore.commitTransaction();
            }
        } catch (Exception ex) {
            logger.error("error has occurred.", ex);
            MessageDialogs.showException(ex);
            if (useTransaction) {
                entityStore.abortTransaction();
            }
        } finally {
            DiagramView.setBusy(false);
        }
    }
    protected void process() {
        List<IUPresentation> targetPresentations = getTargetPresentations();
        for (IUPresentation presentation : targetPresentations) {
            if (isApplicable(presentation)) {
                UModelElement targetElement = getTargetElement(presentation);
                // Features are included only in explicit-argument mode, so a plain toggle never
                // flips the notes of a classifier's members.
                if (isClassifierEnabled(targetElement)) {
                    List features = getFeatures(targetElement);

                    for (Iterator iterator = features.iterator(); iterator.hasNext();) {
                        UFeature feature = (UFeature) iterator.next();
                        updateNoteVisibility(presentation, feature);
                    }
                }
                // The element's own note is handled after its features' notes.
                updateNoteVisibility(presentation, targetElement);
            }
        }
    }
    private boolean isClassifierEnabled(UModelElement targetElement) {
        if ((targetElement instanceof UClassifier) && this.argumentSet) {
            return true;
        }
        return false;
    }
    /**
     * The caller must pass a UClassifier, or the cast throws; structural features come before
     * behavioral ones.
     */
    protected List getFeatures(UModelElement classifier) {
        List features = new ArrayList();
        UClassifier uClassifier = (UClassifier) classifier;
        features.addAll(uClassifier.getStructuralFeatures());
        features.addAll(uClassifier.getBehavioralFeatures());
        return features;
    }
    // Unless only hiding is requested, invisible presentations and non-center parts are replaced by their center classifier.
    protected List getTargetPresentations() {
        List selections = getSelectedPresentations();
        List featurePresentations = new ArrayList();
        List laterDeletes = new ArrayList();
        // True only for the argument "false": when only hiding, hidden presentations and
        // non-center parts stay in the list, so their notes are hidden as well.
        boolean onlyNotVisible = this.argumentSet && !this.defaultVisible;
        for (Iterator iter = selections.iterator(); iter.hasNext();) {
            IUPresentation presentation = (IUPresentation) iter.next();
            // A null entry counts as not visible.
            boolean visible = presentation != null && presentation.getVisibility();
            if (!onlyNotVisible && !visible) {
                laterDeletes.add(presentation);
            }
            IClassifierPresentation center = getCenterClassifier(presentation);
            if (center != null) {
                // Example in toggle mode: a selected part P whose center partner is C is dropped,
                // and C is added in its place.
                if (!onlyNotVisible && (center != presentation)) {
                    laterDeletes.add(presentation);
                }
                // Each center is added at most once and never when it is already selected, so a
                // note is not toggled twice and flipped back.
                if (!selections.contains(center) && !featurePresentations.contains(center)) {
                    featurePresentations.add(center);
                }
            }
        }
        // Removal waits until after the loop because the loop iterates over this same list.
        selections.removeAll(laterDeletes);
        selections.addAll(featurePresentations);
        return selections;
    }
    // Falls back to all presentations of the view when nothing is selected.
    protected List getSelectedPresentations() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        view.stopEditing();
        // Copied into an ArrayList because getTargetPresentations removes and adds entries, which
        // the fixed-size Arrays.asList view would not allow.
        List selections = new ArrayList(Arrays.asList(view.getSelectedPresentations()));
        if (selections.size() == 0) {
            selections = new ArrayList(Arrays.asList(view.getPresentations()));
        }
        return selections;
    }
    /**
     * Time constraints never get notes; on a timing diagram only lifelines, timing messages and
     * duration constraints do, while every other presentation on any other diagram does.
     */
    private boolean isApplicable(IUPresentation pre) {
        if (pre instanceof ITimeConstraintPresentation) {
            return false;
        }
        UDiagram diagram = pre.getDiagram();
        if (diagram instanceof UTimingDiagram) {
            if ((pre instanceof ILifelinePresentation) || (pre instanceof ITimingMessagePresentation) || (pre instanceof ITimingDurationConstraintPresentation)) {
                return true;
            }
            return false;
        }
        return true;
    }
    private UModelElement getTargetElement(IUPresentation pre) {
        // External entities and data stores take their note from the classifier that DataFlowUtil
        // resolves rather than from the presentation's own model.
        if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2.isExternalEntity(pre)
                || JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2.isDataStore(pre)) {
            return DataFlowUtil.getDFDClassifier(pre);
        }
        return pre.getModel();
    }
    protected void updateNoteVisibility(IUPresentation pre, UElement element) {
        // This also skips a null element, and notes are never given notes of their own.
        if (!(element instanceof UModelElement)) {
            return;
        }
        if (pre instanceof INotePresentation) {
            return;
        }
        UModelElement modelElement = (UModelElement) element;
        INotePresentation noteP = findNotePresentation(pre, modelElement);
        boolean visible = (noteP == null) ? false : noteP.getVisibility();
        // Example in toggle mode: a visible note gives doVisible false, and a missing note gives
        // visible false and doVisible true, so a note is created and shown.
        boolean doVisible = this.argumentSet ? this.defaultVisible : !visible;
        try {
            // A note is created only when it must be shown; a missing note that should stay hidden
            // already matches, so nothing happens.
            if ((noteP == null) && doVisible) {
                noteP = createNotePresentation(pre, modelElement);
            }
        } catch (IllegalModelTypeException ex) {
            logger.error("error has occurred.", ex);
            // A creation failure is logged and only this element is skipped; the surrounding
            // transaction goes on.
            return;
        }
        // The command runs only on a real change, so an explicit argument that matches the current
        // state does nothing.
        if (visible != doVisible) {
            SetNoteVisibleCommand command = new SetNoteVisibleCommand();
            command.setPresentations(new IUPresentation[] { noteP });
            command.setVisible(doVisible);
            command.setUseTransaction(false);
            executeCommand(command);
        }
    }
    private IClassifierPresentation getCenterClassifier(IUPresentation pre) {
        if (pre instanceof IClassifierPresentation) {
            return ((IClassifierPresentation) pre).getCenterPartner();
        }
        return null;
    }
    /**
     * Returns the first anchored note whose comment's definition model is this very element
     * (reference equality), or null when none is found.
     */
    private INotePresentation findNotePresentation(IUPresentation pre, UModelElement element) {
        Iterator iter = pre.getClients().iterator();
        while (iter.hasNext()) {
            Object clientPresentation = iter.next();
            if (!(clientPresentation instanceof INoteAnchorPresentation)) {
                continue;
            }
            INoteAnchorPresentation noteAnchor = (INoteAnchorPresentation) clientPresentation;
            IUPresentation notePresentation = noteAnchor.getNotePresentation();
            UModelElement note = notePresentation.getModel();
            if (!(notePresentation instanceof INotePresentation)) {
                continue;
            }
            if (!(note instanceof UComment)) {
                continue;
            }
            if (SimpleComment.getDefinitionModel((UComment) note) == element) {
                return (INotePresentation) notePresentation;
            }
        }
        return null;
    }
    private INotePresentation createNotePresentation(IUPresentation pre, UModelElement element) throws IllegalModelTypeException {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        UDiagram diagram = view.getDiagram();
        INotePresentation noteP = new NotePresentation();
        int minDepth = PresentationUtil.getMinDepth(view.getDiagram());
        // The note and its anchor both get one less than the diagram's smallest current depth.
        noteP.setDepth(minDepth - 1);
        CreateNoteCommand ccmd = new CreateNoteCommand();
        ccmd.setDiagram(diagram);
        ccmd.setNotePresentation(noteP);
        ccmd.setUseTransaction(false);
        executeCommand(ccmd);
        UComment st = ccmd.getComment();
        // An end state other than 0, or no comment, means creation did not succeed, and null is
        // returned before any linking or anchoring is done.
        if ((ccmd.getEndState() != 0) || (st == null)) {
            return null;
        }
        SimpleComment comment = new SimpleComment(this.entityStore, st);
        // Ties the comment to the element so that findNotePresentation finds this note on later
        // runs.
        comment.setDefinitionCommentAttributes(element);
        noteP.setDefaultColor();
        // The size is set before the location because calcNoteLocation reads the note's width and
        // height.
        noteP.resize();
        noteP.setLocation(calcNoteLocation(pre, element, noteP));
        INoteAnchorPresentation link = new NoteAnchorPresentation();
        link.setDepth(minDepth - 1);
        link.setDefaultColor();
        CreateNoteAnchorCommand anchorCommand = new CreateNoteAnchorCommand();
        anchorCommand.setDiagram(diagram);
        anchorCommand.setNoteAnchorPresentation(link);
        anchorCommand.setNotePresentation(noteP);
        // The anchor joins the note to the presentation and records the element, which may be a
        // feature rather than the presentation's own model.
        anchorCommand.setTargetPresentation((JomtPresentation) pre);
        anchorCommand.setTargetElement(element);
        anchorCommand.setSelectCreated(false);
        executeCommand(anchorCommand);
        return noteP;
    }
    /**
     * noteGap is the distance between a presentation's edge and its note; diagonalOffset moves a
     * path's note down and to the right of the path's midpoint.
     */
    protected static double noteGap = 50.0D;
    private static double diagonalOffset = 30.0D;
    /**
     * Picks a position from the presentation's kind, testing the cases in order; if no case
     * matches, the note stays at (0, 0).
     */
    protected Pnt2d calcNoteLocation(IUPresentation pre, UModelElement element, INotePresentation noteP) {
        Pnt2d loc = new Pnt2d(0.0D, 0.0D);
        if (pre instanceof ISwimlanePresentation) {
            ISwimlanePresentation swimlane = (ISwimlanePresentation) pre;
            if (swimlane.isHorizontal()) {
                loc = calcRectNoteLocation(swimlane, noteP);
            } else {
                loc.x = swimlane.getMinX();
                // Vertical swimlane: the note sits above the lane, e.g. minY 100 and a note height
                // of 40 give y = 100 - 50 - 40 = 10.
                loc.y = (swimlane.getMinY() - noteGap - noteP.getHeight());
            }
        } else if (pre instanceof ILifelinePresentation) {
            ILifelinePresentation lifeline = (ILifelinePresentation) pre;
            loc = calcRectNoteLocation(lifeline, noteP);
        } else if ((pre instanceof IEREntityPresentation) && (element instanceof ERAttribute)) {
            IEREntityPresentation erEntity = (IEREntityPresentation) pre;
            // ER attributes and classifier features both put the note to the right of the box,
            // level with the feature's row; e.g. maxX 200 and a row minY 80 give (250, 80).
            loc.x = erEntity.getMaxX() + noteGap;
            Rectangle2d feature = EREntityPresentationUtil.getFeatureRect(erEntity, (ERAttribute) element);
            loc.y = feature.getMinY();
        } else if ((pre instanceof IClassifierPresentation) && (element instanceof UFeature)) {
            IClassifierPresentation classifier = (IClassifierPresentation) pre;
            loc.x = classifier.getMaxX() + noteGap;
            Rectangle2d feature = ClassifierPresentationUtil.getFeatureRect(classifier, (UFeature) element);
            loc.y = feature.getMinY();
        } else if (pre instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) pre;
            IFramePresentation frame = PresentationUtil.getFramePresentationFromClient(pre);
            if (frame != null) {
                Rectangle2d bounds = rect.getRect();
                // Inside a frame, a presentation touching the top or bottom line gets its note
                // below or above it, and one touching the left or right line gets its note to the
                // right or left; otherwise the note is aligned with the rectangle's corner.
                if (frame.getTopLine().intersects(bounds)) {
                    loc.y = bounds.getMaxY() + noteGap;
                } else if (frame.getBottomLine().intersects(bounds)) {
                    loc.y = (bounds.getMinY() - noteGap - noteP.getHeight());
                } else {
                    loc.y = bounds.getMinY();
                }
                if (frame.getLeftLine().intersects(bounds)) {
                    loc.x = bounds.getMaxX() + noteGap;
                } else if (frame.getRightLine().intersects(bounds)) {
                    loc.x = (bounds.getMinX() - noteGap - noteP.getWidth());
                } else {
                    loc.x = bounds.getMinX();
                }
            } else {
                loc.x = rect.getMaxX() + noteGap;
                loc.y = rect.getMinY();
            }
        } else if (pre instanceof IPathPresentation) {
            IPathPresentation path = (IPathPresentation) pre;
            loc = path.getMiddlePnt();
            loc.x += diagonalOffset;
            loc.y += diagonalOffset;
        }
        return loc;
    }
    /**
     * Places the note to the left of the rectangle, level with its top; e.g. minX 300 and a note
     * width of 120 give x = 300 - 50 - 120 = 130.
     */
    private Pnt2d calcRectNoteLocation(IRectPresentation rect, INotePresentation noteP) {
        Pnt2d loc = new Pnt2d(0.0D, 0.0D);
        loc.x = (rect.getMinX() - noteGap - noteP.getWidth());
        loc.y = rect.getMinY();
        return loc;
    }
}
