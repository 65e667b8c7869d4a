/*
 * Handles the mouse and key input shared by diagram editing modes. It commits in-place text edits,
 * finds nodes and drop targets under the pointer, and chooses which selected node an operation
 * applies to. A direct edit runs from commitEdit into handleDirectEdit. That method picks
 * editElementName, editTaggedValue or editTextPresentation by the kind of label and model element,
 * and each of these sends the new text as a command through fireCommand, cancelling the edit when
 * the command reports failure. attachView must run first, because most methods read the view,
 * converter and operations it stores. Static helpers rank selected nodes by depth and layer, and
 * findTargetNode leaves its relation check in a static flag that every instance shares.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTaggedValueFromDirectEditCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyTextCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.PresentationAligner;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.FlaggedElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MarkerElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SelectableElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ArrowFigure;
import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.DefaultViewSettings;
import unnamed.DiagramComponent;
import unnamed.DiagramContext;
import unnamed.EventDispatcher;
import unnamed.LayoutSettings;
import unnamed.ReadOnlyChecker;
import unnamed.ViewOperations;

public class DiagramMode extends JomtMode {
    /**
     * Set by attachView from the attached view and null until then, so a method that reaches the
     * view before attachView fails.
     */
    protected ViewOperations viewOperations;
    protected DiagramView diagramView;
    /**
     * Converts mouse coordinates in view space into the model coordinates used for hit testing.
     */
    protected DefaultViewSettings coordinateConverter;
    protected ViewContext viewContext;
    
    /**
     * While true, mouseMoved forwards each move to mouseDragged.
     */
    protected boolean dragging = false;
    protected boolean consumeKeyEvents = false;
    /**
     * One rectangle is reused by every hit-bounds call, so a rectangle returned earlier changes on
     * the next call and must not be kept.
     */
    protected Rectangle hitBounds = new Rectangle();
    /**
     * Created lazily by updateSelection or selectPresentations and then kept for the life of this
     * mode.
     */
    private PresentationAligner presentationUpdater;
    
    /**
     * Static, so switching it off through setPresentationHandling stops selectPresentations in
     * every mode instance at once.
     */
    private static boolean presentationHandlingEnabled = true;
    /**
     * Static and overwritten by each findTargetNode call that gets a non-empty list. It records
     * whether that call found a selected relation attached to a selected node.
     */
    protected static boolean relationSelected = false;
    protected boolean forceRefresh = false;
    
    private static final Logger logger = LoggerFactory.getLogger(DiagramMode.class);
    
    protected EventDispatcher eventDispatcher = new EventDispatcher();
    /**
     * Maps each element changed by saveAndSetEditFlags to the editable value it had before, until
     * restoreEditFlags writes those values back.
     */
    protected Map savedEditFlags = new HashMap();
    
    /**
     * Caches the view's operations, coordinate converter, context, component and updater. The
     * component is cast to DiagramComponent, so the view must supply one.
     */
    public void attachView(DiagramView diagramView) {
        this.diagramView = diagramView;
        viewOperations = diagramView.getViewOperations();
        coordinateConverter = diagramView.getViewSettings();
        viewContext = diagramView.getViewContext();
        // Also fills the diagramComponent and viewUpdater fields.
        diagramComponent = (DiagramComponent) diagramView.getComponent();
        viewUpdater = diagramView.getViewUpdater();
    }
    
    protected UDiagram getDiagram() {
        return diagramView.getDiagram();
    }
    
    /**
     * Routes a finished in-place edit by label kind. The branch order matters: the tagged-value
     * label checks must come before the general UModelElement case, or those labels would be
     * treated as names.
     */
    protected void handleDirectEdit(MouseEvent me, ActiveViewElement element) {
        if (element == null) return;
        String newText = element.getEditor().getText();
        PresentationHolder ph = (PresentationHolder)element.getPresentationHolder();
        IUPresentation pr = ph.getPresentation();
        UElement me_ = ph.getElement();
        // An emptied multiplicity label is sent as a single space, not as an empty string.
        if (isMultiplicityLabel(ph) && newText.equals("")) {
            newText = " ";
        }
        // Free text with no model element is stored directly on its TextPresentation.
        if (me_ == null && pr instanceof TextPresentation) {
            editTextPresentation(me, newText, pr, element);
        } else if (JomtUtilities.isDFDID(ph) || JomtUtilities.isDFDOperator(ph)
                || JomtUtilities.isObjectNodeControl(ph.getPresentation())
                || JomtUtilities.isObjectNodeEffect(ph.getPresentation())
                || JomtUtilities.isObjectNodeOrdering(ph.getPresentation())
                || JomtUtilities.isObjectNodeStream(ph.getPresentation())
                || JomtUtilities.isObjectNodeUpperBound(ph.getPresentation())
                || JomtUtilities.isTransitionWeight(ph)) {
            // Each of these labels shows one tagged value. A missing element means the value does
            // not exist yet, so editTaggedValue creates it; otherwise the existing UTaggedValue is
            // changed.
            if (ph.getElement() == null) {
                editTaggedValue(me, element, newText, (UTaggedValue) null,
                        (ILabelPresentation) null);
            } else {
                editTaggedValue(me, element, newText,
                        (UTaggedValue) ph.getElement(), null);
            }
        } else if (JomtUtilities.isRequirementID(ph)  || JomtUtilities.isRequirementText(ph)) {
            // Requirement ID and text labels follow the same create-or-change rule as the labels
            // above.
            if (ph.getElement() == null) {
                editTaggedValue(me, element, newText, (UTaggedValue) null,
                        (ILabelPresentation) null);
            } else {
                editTaggedValue(me, element, newText,
                        (UTaggedValue) ph.getElement(), null);
            }
        } else if (me_ instanceof UModelElement) {
            // The label is passed on only for part presentations, transition labels and object
            // flow state labels. Every other model element is renamed with a null label.
            if (pr instanceof IPartPresentation) {
                editElementName(me, element, newText, (UModelElement) me_,
                        (ILabelPresentation) pr);
            } else if (me_ instanceof UTransition
                    && pr instanceof ILabelPresentation) {
                editElementName(me, element, newText, (UModelElement) me_,
                        (ILabelPresentation) pr);
            } else if (me_ instanceof UObjectFlowState
                    && pr instanceof ILabelPresentation) {
                editElementName(me, element, newText, (UModelElement) me_,
                        (ILabelPresentation) pr);
            } else {
                editElementName(me, element, newText, (UModelElement) me_, null);
            }
        } else if (me_ instanceof UTaggedValue) {
            editTaggedValue(me, element, newText, (UTaggedValue) me_, null);
        } else if (pr instanceof ILabelPresentation) {
            editElementName(me, element, newText, (UModelElement) null,
                    (ILabelPresentation) pr);
        }
        
        // Runs whichever branch was taken. It re-aligns the edited presentation to fit its new
        // text, then updates the element's selected string.
        refreshPresentation(diagramView, ph);
        Object o = element.getPresentationHolder();
        if (o instanceof PresentationHolder) {
            JomtUtilities.setSelectedString(element, o);
        }
    }
    
    /**
     * Does nothing when the holder has no presentation or no view is given. Otherwise a fresh
     * aligner lays out just this one presentation.
     */
    private void refreshPresentation(DiagramView diagramView,
            PresentationHolder ph) {
        IUPresentation pr = ph.getPresentation();
        if (pr == null || diagramView == null) {
            return;
        }
        PresentationAligner updater = new PresentationAligner(diagramView);
        updater.align(new IUPresentation[] { pr });
    }
    
    /**
     * Builds the class named by the property shown through its no-argument constructor. Returns
     * null when there are no properties, the key is missing, or construction or the cast fails,
     * and a failure is logged, so callers must handle null.
     */
    protected ModifyNameCommand createModifyNameCommand() {
        ModifyNameCommand managerCommand = null;
        java.util.Properties preferences = AppEdition.getProperties();
        if (preferences != null) {
            try {
                managerCommand
                        = (ModifyNameCommand) Class.forName(preferences
                                .getProperty("jude.modify_name_manager")).newInstance();
            } catch (Exception e) {
                logger.error("error has occurred.", e);
            }
        }
        return managerCommand;
    }
    
    /**
     * The command key placed on each rename CommandEvent; a subclass may return another key to
     * route renames elsewhere.
     */
    protected String getModifyNameCommandKey() {
        return "ModifyName";
    }
    
    /**
     * True only for a frame label whose new text equals the name of the label's diagram, so
     * renaming a frame to its current name does nothing. A null label is not an IFramePresentation
     * and gives false.
     */
    private boolean isFrameNameUnchanged(String name,
            ILabelPresentation element) {
        if (element instanceof IFramePresentation
                && name.equals(element.getDiagram().getNameString())) {
            return true;
        }
        return false;
    }
    
    /**
     * Fires a rename command unless an early check ends the edit first. After the command runs,
     * the element is marked unchanged, and a failed command cancels the edit and consumes the
     * mouse event.
     */
    protected void editElementName(MouseEvent e, ActiveViewElement ae,
            String name, UModelElement element, ILabelPresentation label) {
        PresentationHolder ph = (PresentationHolder) ae.getPresentationHolder();
        // Text identical to the holder's current string is a no-op. Multiplicity labels are the
        // exception and always go through, so a blank-to-space edit is still sent.
        if (name != null && ph != null && name.equals(ph.toString())
                && !isMultiplicityLabel(ph)) {
            cancelEdit(ae);
            return;
        }
        // A frame renamed to its own diagram's name, or any edit in a diagram limited to selection
        // and pop-up actions, ends the edit without a command.
        if (isFrameNameUnchanged(name, label)
                || JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
            cancelEdit(ae);
            if (e != null) {
                e.consume();
            }
            return;
        }
        // Returns without cancelling and fires nothing for a blank attribute or operation name on
        // an interface classifier drawn in notation type 1; the editor keeps its state.
        if (isEmptyAttributeOrOperation(ae, name, element)) {
            return;
        }
        // With no command available, the edit is cancelled rather than left open.
        ModifyNameCommand command = createModifyNameCommand();
        if (command == null) {
            cancelEdit(ae);
            return;
        }
        // The multiplicity flag and the edit target come from the holder, while the target element
        // and presentation come from the caller and may be null.
        command.setMultiplicityMode(isMultiplicityLabel(ph));
        command.setEditTarget(ae.getPresentationHolder());
        command.setNewName(name);
        command.setTarget(element);
        command.setPresentation(label);
        if (e != null) {
            // The event's source, id and modifiers are copied so the command sees the original
            // gesture. With no mouse event, this mode is the source and the id and modifiers are
            // zero.
            fireCommand(new CommandEvent(e.getSource(), e
                    .getID(), getModifyNameCommandKey(), command, e
                    .getModifiers()));
        } else {
            fireCommand(new CommandEvent(this, 0, getModifyNameCommandKey(),
                    command, 0));
        }
        ae.setChanged(false);
        
        // Only the command's success flag is checked, so a command that runs but reports no
        // success still cancels the edit.
        if (!command.isSuccess()) {
            cancelEdit(ae);
            
            if (e != null) {
                e.consume();
            }
        }
    }
    
    /**
     * True when a blank or whitespace-only name is entered for an attribute or operation shown in
     * interface notation. For example, "  " trims to length zero and blocks the rename.
     */
    private boolean isEmptyAttributeOrOperation(ActiveViewElement ae,
            String name, UModelElement element) {
        PresentationHolder holder = (PresentationHolder) ae.getPresentationHolder();
        if (holder != null && isInterfaceNotation(holder.getPresentation())
                && name.trim().length() == 0
                && (element instanceof UAttribute
                || element instanceof UOperation)) {
            return true;
        }
        return false;
    }
    
    /**
     * Requires all three conditions: a ClassifierPresentation, an "interface" stereotype on its
     * model, and notation type 1.
     */
    private boolean isInterfaceNotation(IUPresentation p) {
        if (p instanceof ClassifierPresentation && hasInterfaceStereotype(p)
                && ((ClassifierPresentation) p).getNotationType() == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Scans every stereotype on the presentation's model and matches the name "interface" exactly,
     * case included.
     */
    private boolean hasInterfaceStereotype(IUPresentation p) {
        for (Object o : p.getModel().getStereotypes()) {
            if (o instanceof UStereotype
                    && ((UStereotype) o).getNameString().equals("interface")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Changes an existing tagged value or creates one from a label. The owning element is the
     * model of the edited presentation, not the tagged value itself.
     */
    protected void editTaggedValue(MouseEvent event, ActiveViewElement ae,
            String name, UTaggedValue uTV, ILabelPresentation label) {
        PresentationHolder ph = (PresentationHolder) ae.getPresentationHolder();
        IUPresentation pr = ph.getPresentation();
        UModelElement element = null;
        if (pr != null) {
            element = pr.getModel();
        }
        // Same early exits as editElementName, except that here the unchanged-text case also
        // consumes the event.
        if (name != null && ph != null && name.equals(ph.toString())
                && !isMultiplicityLabel(ph)) {
            cancelEdit(ae);
            if (event != null) {
                event.consume();
            }
            return;
        }
        if (isFrameNameUnchanged(name, label)
                || JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
            cancelEdit(ae);
            if (event != null) {
                event.consume();
            }
            return;
        }
        // An existing value is changed only when the new text differs from its current body, so
        // retyping the same text fires no command.
        if (uTV != null) {
            if (!uTV.getValue().getBody().equals(name)) {
                ChangeTaggedValueCommand command
                        = new ChangeTaggedValueCommand();
                command.setElement(element);
                command.setTaggedValue(uTV);
                // The tag name is carried over from the existing value; only the value text
                // changes.
                command.setTag(uTV.getTag().body);
                command.setValue(name);
                if (event != null) {
                    fireCommand(new CommandEvent(event
                            .getSource(), event.getID(), "ChangeTaggedValue",
                            command, event.getModifiers()));
                } else {
                    fireCommand(new CommandEvent(this, 0, "ChangeTaggedValue",
                            command, 0));
                }
                if (!command.isExecuted()) {
                    cancelEdit(ae);
                    if (event != null) {
                        event.consume();
                    }
                }
            }
        } else {
            // With no existing value, empty text creates nothing. A value is created only when the
            // holder key is a String, used as the tag name, and the label is a tagged-value or
            // stereotype label.
            if (!"".equals(name)) {
                Object o = ph.getKey();
                if (o instanceof String && isEditableLabel(ph)) {
                    CreateTaggedValueFromDirectEditCommand command
                            = new CreateTaggedValueFromDirectEditCommand();
                    command.setElement(element);
                    command.setTag((String) o);
                    command.setValue(name);
                    if (event != null) {
                        fireCommand(new CommandEvent(
                                event.getSource(), event.getID(),
                                "CreateTaggedValueFromDirectEdit", command,
                                event.getModifiers()));
                    } else {
                        fireCommand(new CommandEvent(this, 0,
                                "CreateTaggedValueFromDirectEdit", command, 0));
                    }
                    if (!command.isExecuted()) {
                        cancelEdit(ae);
                        if (event != null) {
                            event.consume();
                        }
                    }
                }
            }
        }
        // Reached after a change, after a creation, or when no command was sent at all, so the
        // element is marked unchanged in every one of these cases.
        ae.setChanged(false);
    }
    
    /**
     * Only tagged-value and stereotype labels may create a new tagged value from direct editing.
     */
    private boolean isEditableLabel(PresentationHolder holder) {
        return ClassifierUtil2.isTaggedValueLabel(holder)
                || ClassifierUtil2.isStereotypeLabel(holder);
    }
    
    /**
     * Matches holders whose key equals "Multiplicity"; a null holder or a null key gives false.
     */
    private boolean isMultiplicityLabel(PresentationHolder holder) {
        return holder != null && holder.getKey() != null
                && holder.getKey().equals("Multiplicity");
    }
    
    /**
     * Ends in-place editing and refreshes both the view operations and the diagram view, so the
     * label shows its model value again.
     */
    protected void cancelEdit(ActiveViewElement ae) {
        ae.setEditing(false);
        viewOperations.refreshView();
        diagramView.refresh();
    }
    
    /**
     * Fires a ModifyText command for a free-text presentation. The cast assumes the caller passed
     * a TextPresentation, as handleDirectEdit does.
     */
    private void editTextPresentation(MouseEvent me, String text,
            IUPresentation up, ActiveViewElement ae) {
        ModifyTextCommand command = new ModifyTextCommand();
        command.setText(text);
        
        command.setPresentation((TextPresentation) up);
        
        if (me != null) {
            fireCommand(new CommandEvent(me.getSource(), me.getID(),
                    "ModifyText", command, me.getModifiers()));
        } else {
            fireCommand(new CommandEvent(this, 0, "ModifyText", command, 0));
        }
        // A failed command ends editing and refreshes the same way cancelEdit does, then also
        // consumes the event.
        if (!command.isExecuted()) {
            ae.setEditing(false);
            viewOperations.refreshView();
            diagramView.refresh();
            if (me != null) {
                me.consume();
            }
        }
    }
    
    /**
     * Picks the node that an operation on the selection applies to. When a selected relation ends
     * at a selected node, the first relation in the top depth group wins; otherwise the first node
     * of that group is used. Null or empty input returns null and leaves relationSelected
     * unchanged.
     */
    public static DiagramContext findTargetNode(List selected) {
        if (selected == null || selected.isEmpty()) {
            return null;
        }
        relationSelected = isRelationBetweenSelected(selected);
        if (relationSelected) {
            return findFirstRelation(selected);
        }
        // The group holds only the leading nodes that share one depth order and layer after
        // sorting, so its first entry is the chosen node.
        List container = collectSortedDepthNodes(selected);
        if (container == null || container.isEmpty()) {
            return null;
        }
        return (DiagramContext) container.get(0);
    }
    
    /**
     * Acts only on diagrams whose type string is "StateChart Diagram" and returns null for any
     * other. The caller passes the returned state back as current on the next call.
     */
    protected UCompositeState findCompositeStateAt(UCompositeState current,
            BoundsRect dropTargetBounds, Pnt2d pointer) {
        if (!diagramView.getDiagram().getDiagramType().equals("StateChart Diagram")) {
            return null;
        }
        UCompositeState found = ModelElementCollector.findCompositeState(
                (UStateChartDiagram) diagramView.getDiagram(),
                null, pointer);
        // An identity comparison: the bounds are reset and the view repainted only when the
        // pointer moves onto a different composite state, not on every move.
        if (found != current) {
            current = found;
            dropTargetBounds.setRect(RegionUtil.getRect(current));
            viewOperations.invalidateView();
            viewOperations.repaintView();
        }
        return current;
    }
    
    /**
     * Tracks the drop target under the pointer. When it changes, the drop bounds become the new
     * target's box, or an empty box at the origin when there is none, and the view is repainted.
     */
    protected IRectPresentation updateRectPresentationAt(
            IRectPresentation currentTarget, BoundsRect dropTargetBounds,
            Pnt2d pointer) {
        IRectPresentation found = findRectPresentationAt(pointer);
        if (found != currentTarget) {
            currentTarget = found;
            if (currentTarget == null) {
                dropTargetBounds.setBounds(0.0, 0.0, 0.0, 0.0);
            } else {
                dropTargetBounds.setBounds(
                        currentTarget.getMinX(), currentTarget.getMinY(),
                        currentTarget.getWidth(),
                        currentTarget.getHeight());
            }
            viewOperations.invalidateView();
            viewOperations.repaintView();
        }
        
        return currentTarget;
    }
    
    /**
     * Depends on acceptsRectPresentation. Since that returns false in this class, this method
     * returns null unless a subclass accepts the found container.
     */
    private RectPresentation findRectPresentationAt(Pnt2d pointer) {
        IJomtPresentation found = PropertyConflictChecker.findContainer(
                diagramView.getDiagram(), null, pointer);
        if (acceptsRectPresentation(found)) {
            return (RectPresentation) found;
        }
        return null;
    }
    
    /**
     * Hook that lets a subclass allow a found container as a drop target. The cast in
     * findRectPresentationAt expects an accepted value to be a RectPresentation.
     */
    protected boolean acceptsRectPresentation(IJomtPresentation found) {
        return false;
    }
    
    /**
     * Same tracking as findSwimlaneToMoveIn, but asks PartitionUtil with false instead of true.
     * Only "Activity Diagram" diagrams are searched; others give null.
     */
    protected ISwimlanePresentation findSwimlaneToMoveOut(
            ISwimlanePresentation currentTarget, BoundsRect dropTargetBounds,
            Pnt2d pointer) {
        
        if (!diagramView.getDiagram().getDiagramType().equals("Activity Diagram")) {
            return null;
        }
        
        ISwimlanePresentation found
                = PartitionUtil.getReferedSwimlanePsToMoveIn(
                (UActivityDiagram) diagramView.getDiagram(), pointer, false);
        if (found != currentTarget) {
            currentTarget = found;
            if (currentTarget != null) {
                // The box starts at the swimlane's location, with its width and height, in model
                // coordinates.
                dropTargetBounds.setBounds(
                        currentTarget.getLocation().x,
                        currentTarget.getLocation().y,
                        currentTarget.getWidth(),
                        currentTarget.getHeight());
            } else {
                dropTargetBounds.setBounds(0.0, 0.0, 0.0, 0.0);
            }
            
            viewOperations.invalidateView();
            viewOperations.repaintView();
        }
        
        return currentTarget;
    }
    
    protected ISwimlanePresentation findSwimlaneToMoveIn(
            ISwimlanePresentation currentTarget, BoundsRect dropTargetBounds,
            Pnt2d pointer) {
        
        if (!diagramView.getDiagram().getDiagramType().equals("Activity Diagram")) {
            return null;
        }
        
        ISwimlanePresentation found
                = PartitionUtil.getReferedSwimlanePsToMoveIn(
                (UActivityDiagram) diagramView.getDiagram(), pointer, true);
        if (found != currentTarget) {
            currentTarget = found;
            if (currentTarget != null) {
                dropTargetBounds.setBounds(
                        currentTarget.getLocation().x,
                        currentTarget.getLocation().y,
                        currentTarget.getWidth(),
                        currentTarget.getHeight());
            } else {
                dropTargetBounds.setBounds(0.0, 0.0, 0.0, 0.0);
            }
            viewOperations.invalidateView();
            viewOperations.repaintView();
        }
        
        return currentTarget;
    }
    
    // Candidates containing the point win; otherwise the nearest bounds are returned.
    protected List filterNearestContainers(Pnt2d pointer, List candidates) {
        double min = Double.MAX_VALUE;
        List containers = new ArrayList();
        List nearest = new ArrayList();
        for (Object candidate : candidates) {
            // Candidates that are not a BoundsRect count as containers and are always kept.
            if (!(candidate instanceof BoundsRect)) {
                containers.add(candidate);
            } else {
                Rectangle2d bounds = (Rectangle2d) ((BoundsRect) candidate).getShape(0);
                if (bounds.contains(pointer)) {
                    containers.add(candidate);
                } else {
                    // Ties keep every candidate at the minimum distance. For example, distances 4,
                    // 2, 2 leave the two at 2, and a later candidate at 1 would clear them.
                    double d = bounds.getDistance(pointer);
                    if (d < min) {
                        min = d;
                        nearest.clear();
                        nearest.add(candidate);
                    } else if (d == min) {
                        nearest.add(candidate);
                    }
                }
            }
        }
        // If any candidate contains the point, the nearest list is discarded, even when an outside
        // rectangle is closer.
        if (!containers.isEmpty()) {
            return containers;
        } else {
            return nearest;
        }
    }
    
    /**
     * Returns the presentation of the shallowest found node, or null for an empty list.
     */
    protected static IJomtPresentation findPresentationIn(List foundObjects) {
        return findPresentationExcluding(foundObjects, (IJomtPresentation) null);
    }
    
    protected static IJomtPresentation findPresentationExcluding(List foundObjects, IJomtPresentation excluding) {
        DiagramContext top = findNodeExcluding(foundObjects, excluding);
        if (top == null) {
            return null;
        }
        // Assumes the chosen node's holder is a PresentationHolder whose presentation is a
        // JomtPresentation.
        return ((JomtPresentation) ((PresentationHolder) top.getPresentationHolder()).getPresentation());
    }
    
    /**
     * Returns the node whose presentation has the smallest depth, with ties going to the earliest.
     * For depths 3, 1, 1 the node at index 1 is returned. A first node without a holder gives
     * null.
     */
    protected static DiagramContext findShallowest(List foundNodes) {
        if (foundNodes == null || foundNodes.isEmpty()) {
            return null;
        }
        PresentationHolder holder = (PresentationHolder) ((DiagramContext) foundNodes.get(0)).getPresentationHolder();
        if (holder == null) {
            return null;
        }
        
        JomtPresentation top = (JomtPresentation) holder.getPresentation();
        
        int enclosingIndex = 0;
        
        for (int i = 1; i < foundNodes.size(); i++) {
            JomtPresentation p = (JomtPresentation) ((PresentationHolder) ((DiagramContext) foundNodes.get(i)).getPresentationHolder()).getPresentation();
            if (p.getDepth() < top.getDepth()) {
                top = p;
                enclosingIndex = i;
            }
        }
        return (DiagramContext) foundNodes.get(enclosingIndex);
    }
    
    /**
     * Works on a copy, so the caller's list is not changed. With an exclusion, nodes whose
     * presentation is that exact object are dropped first; if every node is dropped, the result is
     * null.
     */
    protected static DiagramContext findNodeExcluding(List foundNodes, IJomtPresentation excludingObject) {
        List copiedNodes = new ArrayList();
        if (foundNodes == null || foundNodes.isEmpty()) {
            return null;
        }
        if (excludingObject != null) {
            copiedNodes = excludePresentation(foundNodes, excludingObject);
        } else {
            copiedNodes.addAll(foundNodes);
        }
        return findShallowest(copiedNodes);
    }
    
    private static List excludePresentation(List foundObjects, IJomtPresentation excludingObject) {
        Object o = null;
        List copiedNodes = new ArrayList();
        for (int i = 0; i < foundObjects.size(); i++) {
            if (excludingObject != ((JomtPresentation) ((PresentationHolder) ((DiagramContext) foundObjects.get(i)).getPresentationHolder()).getPresentation())) {
                copiedNodes.add(foundObjects.get(i));
            }
        }
        return copiedNodes;
    }
    
    /**
     * Looks up nodes around a mouse event, using the 10x10 hit area in model coordinates.
     */
    protected List findNodesAtEvent(MouseEvent me, int flags, boolean boundsOnly) {
        Rectangle hitRect = getEventHitBounds(me);
        return viewOperations.findNodes(hitRect, flags, boundsOnly);
    }
    
    protected List findNodesAtPoint(Pnt2d point, int flags, boolean boundsOnly) {
        Rectangle hitRect = getPointHitBounds(point);
        return viewOperations.findNodes(hitRect, flags, boundsOnly);
    }
    
    protected Rectangle getEventHitBounds(MouseEvent me) {
        // View coordinates are converted to model space and then truncated to ints for the hit
        // rectangle.
        int x = (int) coordinateConverter.toModelX(me.getX());
        int y = (int) coordinateConverter.toModelY(me.getY());
        return setHitBounds(x, y);
    }
    
    protected Rectangle getPointHitBounds(Pnt2d pt) {
        return setHitBounds((int) pt.x, (int) pt.y);
    }
    
    // Reuses a 10x10 hit area centered on the given point.
    protected Rectangle setHitBounds(int x, int y) {
        // For example, x 100 and y 40 give a box from 95,35 to 105,45.
        hitBounds.setBounds(x - 5, y - 5, 10, 10);
        return hitBounds;
    }
    
    protected List findNodesAtEventDefault(MouseEvent me, int flags) {
        return findNodesAtEvent(me, flags, false);
    }
    
    /**
     * Commits the active element's in-place edit; nothing happens when no element is active.
     */
    protected void commitEdit(MouseEvent me, boolean revalidate) {
        ActiveViewElement ae = diagramView.getActiveElement();
        if (ae == null) {
            return;
        }
        boolean hasChildren = hasMarkerChild(ae);
        boolean labelEditable = isLabelEditable(ae);
        // Focus is cleared before the edit is applied for plain elements and after it for editable
        // labels. Elements with a marker child keep focus in both cases.
        if (!hasChildren && !labelEditable) {
            ae.setFocused(false);
        }
        handleDirectEdit(me, ae);
        if (!hasChildren && labelEditable) {
            ae.setFocused(false);
        }
        // With revalidate, editing ends and the diagram view refreshes; the view operations
        // refresh in every case.
        if (revalidate) {
            ae.setEditing(false);
            diagramView.refresh();
        }
        viewOperations.refreshView();
    }
    
    private boolean isLabelEditable(ActiveViewElement ae) {
        if (!(ae instanceof SelectableElement)) {
            return false;
        }
        return ((SelectableElement) ae).isEditable();
    }
    
    /**
     * True if any direct child is a MarkerElement; deeper descendants are not checked.
     */
    private boolean hasMarkerChild(DiagramContext node) {
        for (Object o : node.getChildren()) {
            if (o instanceof MarkerElement) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when some element's model is the current default namespace model. Each element must be
     * a UPresentation. A missing default namespace or a null list gives false.
     */
    protected boolean containsModelPresentation(List elements) {
        UModel activeModel = DefaultNamespaceProvider.getDefaultNamespace();
        if (activeModel == null) {
            return false;
        }
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                if (((UPresentation) elements.get(i)).getModel() == activeModel) {
                    return true;
                }
            }
        }
        return false;
    }
    
    protected void refreshSelection(MouseEvent me) {
        updateSelection(me, true, true, true, true);
    }
    
    /**
     * The flags choose which kinds of presentation the aligner updates; refreshSelection passes
     * all four as true.
     */
    protected void updateSelection(MouseEvent me, boolean updateNodes, boolean updateEdges, boolean updateLabels, boolean updateRects) {
        if (presentationUpdater == null) {
            presentationUpdater = new PresentationAligner(diagramView);
        }
        presentationUpdater.updateSelection(me, updateNodes, updateEdges, updateLabels, updateRects);
    }
    
    /**
     * Skipped when presentation handling is switched off for all modes, or when the array is
     * empty.
     */
    protected void selectPresentations(IUPresentation[] presents, MouseEvent me) {
        if (!presentationHandlingEnabled || presents.length == 0) {
            return;
        }
        if (presentationUpdater == null) {
            presentationUpdater = new PresentationAligner(diagramView);
        }
        presentationUpdater.selectPresentations(presents, me);
    }
    
    public static void setPresentationHandling(boolean enabled) {
        presentationHandlingEnabled = enabled;
    }

    protected LayoutSettings getLayoutSettings() {
        return viewContext.getDiagramViewElement().getLayoutSettings();
    }
    
    /**
     * Unlike the hit-bounds helpers, this keeps the converted coordinates as doubles.
     */
    protected Pnt2d toModelPoint(MouseEvent me) {
        double x = coordinateConverter.toModelX(me.getX());
        double y = coordinateConverter.toModelY(me.getY());
        return new Pnt2d(x, y);
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {
        // Events the utility rejects are dropped before the dragging check.
        if (!JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil.isValidEvent(e)) {
            return;
        }
        if (dragging) {
            mouseDragged(e);
        }
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        // Set by subclasses so key releases stop here and do not reach later listeners.
        if (consumeKeyEvents) {
            e.consume();
        }
    }
    
    /**
     * True only when the first relation and the first non-relation of the top depth group are
     * linked, meaning the node's presentation is the relation's source or target, compared by
     * identity. Each lookup rebuilds the sorted group independently.
     */
    private static boolean isRelationBetweenSelected(List selected) {
        ArrowFigure lf = findFirstRelation(selected);
        DiagramContext nf = findFirstLinkTarget(selected);
        if (lf == null || nf == null) {
            return false;
        }
        Object lo_ = lf.getPresentationHolder();
        Object no_ = nf.getPresentationHolder();
        if (!(lo_ instanceof PresentationHolder
                && no_ instanceof PresentationHolder)) {
            return false;
        }
        IUPresentation relation = ((PresentationHolder) lo_).getPresentation();
        IUPresentation end = ((PresentationHolder) no_).getPresentation();
        if (relation instanceof IBinaryRelationPresentation
                && (((IBinaryRelationPresentation) relation)
                .getSourcePresentation() == end
                || ((IBinaryRelationPresentation) relation)
                .getTargetPresentation() == end)) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the first node of the top depth group that is not an ArrowFigure, or null if there
     * is none.
     */
    private static DiagramContext findFirstLinkTarget(List selected) {
        List sorted = collectSortedDepthNodes(selected);
        List links = filterByRelationType(sorted, false);
        if (links.isEmpty()) {
            return null;
        }
        return (DiagramContext) links.get(0);
    }
    
    private static ArrowFigure findFirstRelation(List selected) {
        List sorted = collectSortedDepthNodes(selected);
        List relations = filterByRelationType(sorted, true);
        if (relations.isEmpty()) {
            return null;
        }
        return (ArrowFigure) relations.get(0);
    }
    
    /**
     * The boolean equality keeps ArrowFigure nodes when findRelations is true and all other nodes
     * when it is false. A repeated node is kept once, in first-seen order.
     */
    private static List filterByRelationType(List nodes, boolean findRelations) {
        List filtered = new ArrayList();
        for (DiagramContext node : (List<DiagramContext>) nodes) {
            if (node instanceof ArrowFigure == findRelations) {
                if (!filtered.contains(node)) {
                    filtered.add(node);
                }
            }
        }
        return filtered;
    }
    
    // Sorts by depth and keeps the leading nodes that share the same depth and layer.
    private static List collectSortedDepthNodes(List selected) {
        List targetNodes = new ArrayList();
        // A fresh mode instance is used only to call the instance method
        // expandSelectionWithChildren from this static context. That method reads none of the view
        // fields set by attachView.
        DiagramMode mode = new DiagramMode();
        Collection expanded = mode.expandSelectionWithChildren(selected);
        for (DiagramContext node : (Collection<DiagramContext>) expanded) {
            // Nodes with no presentation, even after borrowing a parent's, are dropped.
            if (getPresentation(node) != null) {
                targetNodes.add(node);
            }
        }
        // Zero or one node needs no sorting or filtering.
        if (targetNodes.isEmpty() || targetNodes.size() == 1) {
            return targetNodes;
        }
        Collections.sort(targetNodes, new DepthComparator());
        List filtered = new ArrayList();
        filtered.add(targetNodes.get(0));
        // Keeps the leading run in which each neighboring pair has the same depth order and layer.
        // For orders 2, 2, 5 on one layer, the first two are kept; a layer change stops the run
        // even at equal depth.
        for (int i = 0; i < targetNodes.size() - 1; i++) {
            DiagramContext currentNode = (DiagramContext) targetNodes.get(i);
            DiagramContext nextNode = (DiagramContext) targetNodes.get(i + 1);
            int currentDepth = getDepthOrder(currentNode);
            int nextDepth = getDepthOrder(nextNode);
            if (currentDepth != nextDepth) {
                break;
            }
            if (currentNode.getLayer() != nextNode.getLayer()) {
                break;
            }
            filtered.add(nextNode);
        }
        return filtered;
    }
    
    // A node without its own depth is ordered just above or below its parent, by layer.
    protected static int getDepthOrder(DiagramContext dc) {
        // Needs a presentation for dc; callers here pass only nodes that have one.
        int depth = getPresentation(dc).getDepth();
        if (depth != 0) {
            return depth;
        }
        // Depth zero means the node has no depth of its own, so its order is taken from its parent
        // node.
        DiagramContext parent = dc.getParent();
        IJomtPresentation parentPresentation = getPresentation(parent);
        if (parentPresentation == null) {
            return depth;
        }
        
        int parentDepth = parentPresentation.getDepth();
        // Since depth is zero here, this tests whether the parent's depth is at least 5 away from
        // zero. For parent depth 12, parent layer 3 and node layer 1, order is 2 and the result is
        // 13. Equal layers give 12, and a parent depth of 3 leaves 0.
        if (Math.abs(depth - parentDepth) >= 5) {
            int order = parent.getLayer() - dc.getLayer();
            if (order == 0) {
                return parentDepth;
            } else {
                return parentDepth + order / Math.abs(order);
            }
        }
        return depth;
    }
    
    /**
     * Builds a set of the selected nodes plus their selected descendants. Unselected active
     * elements count only while they hold a selection. If nothing qualifies, the original list is
     * returned unchanged; otherwise the HashSet result has no order and no duplicates.
     */
    protected Collection expandSelectionWithChildren(List selected) {
        Set expanded = new HashSet();
        
        for (DiagramContext node : (List<DiagramContext>) selected) {
            if (node.isSelected()) {
                expanded.add(node);
                expanded.addAll(collectRelatedChildren(selected, node));
            } else if (node instanceof ActiveViewElement) {
                ActiveViewElement ae = (ActiveViewElement) node;
                if (!ae.getSelection().isEmpty()) {
                    expanded.add(ae);
                }
            }
        }
        
        if (expanded.isEmpty()) {
            return selected;
        }
        
        // The first region node in the selection is added when any expanded node shares its
        // parent, so a region stays grouped with its siblings.
        Optional<DiagramContext> expandedRegion = selected.stream().filter(n -> isRegionNode((DiagramContext) n)).findFirst();
        if (expandedRegion.isPresent()) {
            DiagramContext regionParent = expandedRegion.get();
            boolean hasParentSelected = expanded.stream().anyMatch(node -> ((DiagramContext) node).getParent() == regionParent.getParent());
            if (hasParentSelected) {
                expanded.add(regionParent);
            }
        }
        
        return expanded;
    }
    
    /**
     * Only a node inside an editable FlaggedElement parent gathers children; any other node
     * returns an empty list.
     */
    private List collectRelatedChildren(List selected, DiagramContext parentNode) {
        List children = new ArrayList();
        
        if (!(parentNode.getParent() instanceof FlaggedElement)) {
            return children;
        }
        FlaggedElement parentElement = (FlaggedElement) parentNode.getParent();
        if (!parentElement.isEditable()) {
            return children;
        }
        
        IJomtPresentation parentPresentation = getPresentation(parentNode);
        // Collects the other selected nodes drawn anywhere inside this node's presentation,
        // following container links outward from each of them.
        children.addAll((Collection) selected.stream()
                .filter(node -> node != parentNode)
                .filter(node -> getPresentation((DiagramContext) node) != null)
                .filter(node -> getAncestorContainers(getPresentation((DiagramContext) node)).contains(parentPresentation))
                .collect(Collectors.toList()));
        
        UElement parentModelElement = getModelElement(parentNode);
        // Also collects selected state vertices nested at any depth in this node's model element,
        // by composite-state containment. A node can match both tests and appear twice, which the
        // caller's set reduces to one entry.
        children.addAll((Collection) selected.stream()
                .filter(node -> node != parentNode)
                .filter(node -> getModelElement((DiagramContext) node) instanceof UStateVertex)
                .filter(node -> getAncestorStates((UStateVertex) getModelElement((DiagramContext) node)).contains(parentModelElement))
                .collect(Collectors.toList()));
        
        return children;
    }
    
    /**
     * Walks container links outward, nearest first, and stops at a presentation with no container;
     * null input gives an empty list.
     */
    private List getAncestorContainers(IJomtPresentation presentation) {
        ArrayList ancestors = new ArrayList();
        if (presentation == null) {
            return ancestors;
        }
        
        IRectPresentation container = presentation.getContainer();
        if (container == null) {
            return ancestors;
        }
        
        ancestors.add(container);
        ancestors.addAll(getAncestorContainers(container));
        return ancestors;
    }
    
    /**
     * The same outward walk, over composite states instead of presentation containers.
     */
    private List getAncestorStates(UStateVertex state) {
        ArrayList ancestors = new ArrayList();
        if (state == null) {
            return ancestors;
        }
        
        UCompositeState container = state.getContainer();
        if (container == null) {
            return ancestors;
        }
        
        ancestors.add(container);
        ancestors.addAll(getAncestorStates(container));
        return ancestors;
    }
    
    protected boolean isRegionNode(DiagramContext node) {
        UElement element = getModelElement(node);
        if (element instanceof UCompositeState) {
            return RegionUtil.isRegion((UCompositeState) element);
        }
        return false;
    }
    
    /**
     * Unlike getPresentation, a null node throws instead of returning null. A holder of another
     * type gives null.
     */
    protected static UElement getModelElement(DiagramContext node) {
        if (node == null) {
            throw new IllegalArgumentException("node is null.");
        }
        Object obj = node.getPresentationHolder();
        if (obj instanceof PresentationHolder) {
            return ((PresentationHolder) obj).getElement();
        } else {
            return null;
        }
    }
    
    /**
     * Features and data-flow elements without a presentation of their own take the parent node's,
     * recursively. The result is null when no ancestor has one or the node has no holder.
     */
    protected static IJomtPresentation getPresentation(DiagramContext node) {
        if (node == null || node.getPresentationHolder() == null) {
            return null;
        }
        PresentationHolder holder = (PresentationHolder) node.getPresentationHolder();
        IUPresentation presentation = holder.getPresentation();
        UElement model = holder.getElement();
        if (presentation == null && (model instanceof UFeature
                || ClassifierUtil2.isDataFlowElement(model))) {
            return getPresentation(node.getParent());
        }
        return (IJomtPresentation) presentation;
    }
    
    /**
     * Finds the nodes in a rectangle by their bounds (see {@link ViewOperations#findNodes}): a
     * drawn rectangle takes the nodes it holds, a click the nodes under it but a frame or box that
     * merely encloses another of them. topmostOnly applies the same selection expansion and depth
     * and layer filter as findTargetNode.
     */
    protected List findNodesInRect(Rectangle bounds, int flags, boolean topmostOnly) {
        List allNodes = viewOperations.findNodes(bounds, flags, true);
        if (!topmostOnly) {
            return allNodes;
        } else {
            return collectSortedDepthNodes(allNodes);
        }
    }
    
    /**
     * Reports the forceRefresh flag and reads no other state.
     */
    protected boolean isDragged() {
        return forceRefresh;
    }
    
    /**
     * Writes back each saved editable flag, then empties the map so the next save starts fresh.
     */
    protected void restoreEditFlags() {
        for (Map.Entry entry : (Set<Map.Entry>) savedEditFlags.entrySet()) {
            ((FlaggedElement) entry.getKey()).setEditable((Boolean) entry.getValue());
        }
        savedEditFlags.clear();
    }
    
    /**
     * For every view element that is both a FlaggedElement and a MarkerElement, records its
     * current editable flag and then sets it to canEdit. A second call before restoreEditFlags
     * overwrites the saved values with those set by the first call.
     */
    protected void saveAndSetEditFlags(boolean canEdit) {
        for (Object obj : diagramView.getViewContext().getDiagramViewElement().getAllElements()) {
            if (obj instanceof FlaggedElement
                    && obj instanceof MarkerElement) {
                FlaggedElement element = (FlaggedElement) obj;
                savedEditFlags.put(element, element.isEditable());
                element.setEditable(canEdit);
            }
        }
    }
}
