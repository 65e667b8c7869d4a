/*
 * Moves one diagram element with the mouse or the keyboard, and previews the move while the drag
 * runs. mousePressed picks the node under the cursor and builds a preview figure for it: a bounds
 * rectangle, a line handle, an arrow, or outlines for labels and relation lines. mouseDragged
 * works out a snapped drag point, moves the preview, and highlights the container the element
 * would land in, such as a composite state, swimlane, lifeline, fragment or mind-map parent.
 * mouseReleased turns the final preview position into a synthetic event, and dispatchDrag chooses
 * and fires one move command. reset then clears the per-gesture state. keyPressed replays the same
 * press, drag and release sequence for arrow-key moves, so press must always run before drag and
 * release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.SampleEntity;
import JP.co.obnevio.caddies.golf.view.swing.SwingEventUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementInsertionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveActivationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCompositePatternCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveMessageCLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveSubtypeRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveTimingDurationConstraintCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShiftLocalMovementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.LimitCalculator;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementCollector;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RegionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependentPresentation;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.jomt.jutil.DiagramTypeChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.PickViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArrowFigure;
import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.DiagramContext;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DragSupport;
import unnamed.FixedPolyline;
import unnamed.LineFigure;
import unnamed.LineHandle;
import unnamed.LineStyle;
import unnamed.SizedShape;

/**
 * 要素を移動するモードです。
 */
public class MoveMode extends DiagramMode {

    /**
     * Shiftキーで移動方向を一軸に制限するときtrue。
     */
    protected boolean constrainAxis = false;

    /**
     * 移動範囲を描画するBoundsRectオブジェクト。
     */
    protected BoundsRect dragBounds;

    /**
     * 楕円形の要素の移動範囲描画オブジェクト。
     */
    protected SizedShape ovalBounds;

    /**
     * Preview line for line-shaped targets: an operand separator, an orthogonal region separator,
     * a duration constraint or a plain two-point line. When dragBounds is null and this is set,
     * mouseDragged and dispatchDrag take their line branches. reset clears it.
     */
    private LineFigure lineHandle;

    /**
     * Holds either the pressed line presentation or a synthetic LinePresentation that
     * setLinePresentation builds for operand and region separators. mouseReleased reads its start
     * location to turn the moved handle back into a mouse position.
     */
    protected ILinePresentation selectedLine;

    /**
     * Set only when the pressed presentation is an ER subtype marker. When it is non-null,
     * computeDragPoint slides the preview along relationPoints and dispatchDrag sends
     * MoveSubtypeRelationship.
     */
    private IERSubtypeRelationshipPresentation subtypeRelationship;

    /**
     * 選択された矩形のプレゼンテーションオブジェクト。
     */
    protected IRectPresentation selectedRect;

    /**
     * Copy of the moved rectangle's clients, filled by collectRelationLinks on each press and
     * emptied by reset.
     */
    List clients;

    /**
     * Model-space point of the press. computeMoveVector, getMessageCenterOffset and the snap code
     * measure total movement from it, so it stays fixed for the whole gesture.
     */
    private Pnt2d pressPoint;

    /**
     * Start of the incremental drag step. It begins as a copy of pressPoint and mouseDragged
     * replaces it with each drag point, so moveOffset holds only the movement since the previous
     * drag event.
     */
    private Pnt2d pressOrigin;

    /**
     * Last mouse position in view pixels, not model units. Hit tests that use it (interfaces,
     * fragments, operand bands, activation ends) convert it with coordinateConverter first.
     * trackMouseDirection updates it after comparing it with the new event.
     */
    private Pnt2d lastMousePoint;

    /**
     * The node being moved, or null between gestures. keyPressed sets it before calling
     * mousePressed, and mousePressed only looks a node up itself when this is still null.
     */
    private DiagramContext selectedItem;

    /**
     * 前回のドラッグ位置からの移動量。
     */
    private Vec2d moveOffset;

    /**
     * Scratch point that updateBoundsOffset reuses to move dragBounds, so no Pnt2d is allocated
     * per drag event.
     */
    private Pnt2d moveBase;

    /**
     * Doubles as the lifeline guide in sequence diagrams. updateLifelineAt sets it to two points
     * down the lifeline, and reset, resetMMTopicState and a failed lifeline lookup set it back to
     * a single point.
     */
    private LineFigure arrowLine;

    /**
     * When false, updateRelationLinks leaves the relation handles where they are. addRelationLink
     * clears it for labels that belong to a relation, because only the label moves and the line it
     * sits on must stay put. reset sets it back to true.
     */
    private boolean updateRelations = true;

    /**
     * Preview figures for the relations attached to the moved element: LineHandle objects that
     * follow the drag, or ArrowFigure objects for message labels. mouseDragged adds them to the
     * view on the first drag.
     */
    protected List relationLinks;

    /**
     * Outline of the label attached to a moved link end or association-end constraint.
     */
    private BoundsRect boundsPreview;

    /**
     * Outlines for a message's name and stereotype labels. prepareMessageCL collects them and
     * commitLabelBounds styles and draws them.
     */
    private List labelBounds = new ArrayList();

    /**
     * Arrow preview for a message label. updateBoundsOffset translates its two points in place of
     * moving dragBounds, whose size is set to -1 for messages.
     */
    private ArrowFigure arrowBounds;

    /**
     * Two or more points of the relation line the subtype marker may slide along. computeDragPoint
     * projects the drag point onto them with getNearestPointOnLine.
     */
    private Pnt2d[] relationPoints;

    /**
     * Lower Y bound for activations attached to an interaction use. LimitCalculator sets it in
     * mousePressed, and clampToInteractionUse reads it when an activation's opposite end is not
     * inside an interaction use.
     */
    private double lowerLimitY;

    /**
     * Upper Y bound paired with lowerLimitY. Both are computed only when the pressed interaction
     * use has related messages, and reset does not clear either.
     */
    private double upperLimitY;

    /**
     * Maps each message of a moved activation to the interaction operand its ends fall in, or to
     * null. MoveActivationCommand receives it, and mouseReleased clears it.
     */
    private Map activationOperands = new HashMap();

    /**
     * Highlight rectangles keyed by presentation. Its keys also record the drop context:
     * getClassifierRoles reads lifelines from it, findInterfacePresentation reads interfaces and
     * findCombinedFragmentWithOperand reads fragments. mouseReleased clears it.
     */
    private Map fragmentBounds = new HashMap();

    /**
     * 移動先となる複合状態。
     */
    private UCompositeState compositeState = null;

    /**
     * 移動するアクティビティのパーティション。
     */
    private ISwimlanePresentation moveSwimlane = null;

    /**
     * 移動対象となるアクティビティのパーティション。
     */
    private ISwimlanePresentation swimlaneTarget = null;

    /**
     * 移動先の領域を示すBoundsRectオブジェクト。
     */
    protected BoundsRect regionBounds;

    /**
     * 移動先のライフラインやパーティションを示すBoundsRectオブジェクト。
     */
    protected BoundsRect timingBounds;

    /**
     * 移動先の親となるプレゼンテーション。
     */
    private IRectPresentation timingLifeline = null;
    /**
     * 移動時の補助表示。
     */
    private BoundsRect activationBounds;
    /**
     * 移動時の補助線。
     */
    private LineFigure extraBounds;

    /**
     * Helper for snapping and geometry. It gives the label-inclusive bounds (getMinX, getWidth and
     * so on), grid and snap deltas, and the start and step points for key moves, and it needs
     * setViewContext and start at press time.
     */
    private ModelCommand snapX = new ModelCommand();

    /**
     * Alignment-guide state. computeDragPoint resets and refills it on every drag, it draws the
     * guides, and it decides whether the highlight tracks the raw mouse (isMouseFollowing).
     */
    private SnapState snapState = new SnapState();

    /**
     * True only while keyPressed replays its synthetic press, drag and release. In that time
     * snapX.start, the pick-target check, the dragSupport update and most snapping are skipped, so
     * keyboard steps land exactly where snapX put them.
     */
    private boolean keyboardMode = false;

    /**
     * Mind-map guide helper. It creates the activationBounds and extraBounds figures, finds the
     * new parent topic, and shows or hides the guide lines.
     */
    private SnapGuide snapGuide = new SnapGuide();

    /**
     * Tracks a transition under the dragged state. When getTransition is non-null at release,
     * moveState wraps its command in an ElementInsertionCommand and mouseReleased consumes the raw
     * event.
     */
    protected DragSupport dragSupport;

    /**
     * インスタンスを生成します。
     */
    public MoveMode() {
        super();
        lastMousePoint = new Pnt2d();
        clients = new ArrayList();
        relationLinks = new ArrayList();
        moveOffset = new Vec2d();
        moveBase = new Pnt2d();

        // The size (0,0,-1,-1) is the value the code writes whenever there is no container to
        // highlight. reset and the update methods restore it, so the figure can stay in the view
        // context while nothing is found.
        regionBounds = new BoundsRect(0, 0, -1, -1);
        regionBounds.setFigureType((byte) 3);
        regionBounds.setLineWidth(2);
        regionBounds.setLineStyle((byte) 0);

        timingBounds = new BoundsRect(0, 0, -1, -1);
        timingBounds.setFigureType((byte) 5);
        timingBounds.setLineWidth(2);
        timingBounds.setLineStyle((byte) 0);

        // These two guide figures come from snapGuide so that showGuides and hideGuides can later
        // change them, as in updateMMTopic and resetMMTopicState.
        activationBounds = snapGuide.createBounds((byte) 4);
        extraBounds = snapGuide.createLine((byte) 4);

        arrowLine = new LineFigure();
        // A single point gives nothing to draw until updateLifelineAt sets two lifeline points.
        arrowLine.setPoints(new Pnt2d[] { new Pnt2d() });
        arrowLine.setFigureType((byte) 3);
        arrowLine.setLineWidth(3);
        arrowLine
                .setArrowStyle((byte) 3);
        arrowLine.setLineStyle((byte) 0);
        dragSupport = new DragSupport();
        dragSupport.reset();
    }

    /**
     * マウスボタンがクリックされた時に呼び出されるメソッドです。
     * 
     * @param event マウスボタンのイベントオブジェクト
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * マウスボタンが押された時に呼び出されるメソッドです。
     * 
     * @param event マウスボタンのイベントオブジェクト
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // isDragged reports diagramView.isBusy(), so input is ignored while the view is busy and
        // no gesture state is started.
        if (isDragged()) {
            return;
        }

        // From here on, view coordinates go into lastMousePoint and model coordinates into
        // pressPoint. pressOrigin is a separate copy because mouseDragged later moves it to each
        // drag point.
        this.dragging = true;

        lastMousePoint.x = event.getX();
        lastMousePoint.y = event.getY();
        this.pressPoint = toModelPoint(event);
        pressOrigin = new Pnt2d(this.pressPoint);

        // keyPressed has already set selectedItem, so the hit test runs only for real mouse
        // presses. It runs with edit flags switched off, and they are restored before the result
        // is used.
        if (this.selectedItem == null) {
            saveAndSetEditFlags(false);

            List item = findNodesAtPress(event);
            restoreEditFlags();
            // Frames are never moved: a press on a box in a selected frame takes the box.
            if (item != null) {
                item.removeIf(node ->
                        getPresentation((DiagramContext) node) instanceof IFramePresentation);
            }
            if (item == null || item.isEmpty()) {
                return;
            }
            // findTargetNode picks one node out of the hits that remain after frames are removed.
            // An empty result ends the press with dragging set and no preview, so later drag
            // events do nothing.
            this.selectedItem = findTargetNode(item);
        }
        PresentationHolder info = (PresentationHolder) selectedItem.getPresentationHolder();
        if (info == null) {
            return;
        }
        IJomtPresentation ps = (IJomtPresentation) info.getPresentation();

        if (ps instanceof IFramePresentation) {
            return;
        }
        // When an interaction use has related messages, the Y range for moving it comes from the
        // first message at its top gate. This assumes that gate has at least one message. The
        // limits are kept for clampToInteractionUse at release.
        if (ps instanceof IInteractionUsePresentation) {
            IInteractionUsePresentation iup = (IInteractionUsePresentation) ps;
            if (iup.getAllRelatedMessages().size() > 0) {
                LimitCalculator lc = new LimitCalculator(
                        ((IMessagePresentation) iup.getTopGatePs()
                                .getAllMessages().get(0)), iup
                                .getAllRelatedMessages(), false);
                lowerLimitY = lc.getLowerLimit();
                upperLimitY = lc.getUpperLimit();
            }
        }

        UElement uElement = info.getElement();
        // The element decides the preview. An operand gets a separator across its fragment, a
        // duration constraint a line through its points, and a region of an orthogonal state its
        // separator line. These three branches skip setupDragTarget and snapX.start. Anything else
        // gets a full drag setup.
        if (uElement instanceof UInteractionOperand) {
            addOperandLine(info, ps);
        } else if (ps instanceof IDurationConstraintPresentation) {
            IDurationConstraintPresentation constraint = (IDurationConstraintPresentation) ps;
            lineHandle = new LineFigure(constraint.getAllPoints());
            lineHandle.setFigureType((byte) 3);
            lineHandle.setLineStyle((byte) 0);
        } else if (isOrthogonalState()) {
            addRegionLine(info, (ICompositeStatePresentation) ps);
        } else {
            if (DiagramTypeChecker.isMindMapDiagram(diagramView.getDiagram())
                    && ps instanceof IMMTopicPresentation) {
                IMMTopicPresentation mmtp = (IMMTopicPresentation) ps;

                // A root topic cannot be moved, so the press stops before any preview exists. For
                // other topics the subtree (children plus the topic itself) goes to snapGuide so
                // that the moving topics are not offered as new parents.
                if (mmtp.isRoot()) {
                    return;
                }
                List list = mmtp.getAllChildren();
                list.add(mmtp); // 自分も追加する。
                snapGuide.prepareMove(diagramView
                        .getDiagram().getPresentations(), list);
            }

            setupDragTarget(ps, info.getElement(), event);
            // snapX always receives the view context, but start runs only for mouse gestures.
            snapX.setViewContext(viewContext);
            if (!keyboardMode) {
                snapX.start(diagramView, ps, uElement);
            }
        }
    }

    /**
     * True when the pressed element is a composite state whose container is orthogonal, meaning
     * the press hit one region of an orthogonal state. It reads selectedItem, so it must not run
     * before a node is selected or after reset.
     */
    private boolean isOrthogonalState() {
        PresentationHolder info = (PresentationHolder) selectedItem.getPresentationHolder();
        if (info.getElement() instanceof UCompositeState) {
            UCompositeState compositeState = (UCompositeState) info
                    .getElement();
            if (compositeState.getContainer().isOrthogonal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false whenever a timing-duration constraint is selected, so this check and
     * isTimingConstraintSelected never both hold. computeMoveVector and computeMoveOffset depend
     * on that to lock exactly one axis.
     */
    private boolean isDurationConstraintSelected() {
        if (isTimingConstraintSelected()) {
            return false;
        }
        PresentationHolder info = (PresentationHolder) selectedItem
                .getPresentationHolder();
        return info.getPresentation() instanceof IDurationConstraintPresentation;
    }

    private boolean isTimingConstraintSelected() {
        PresentationHolder info = (PresentationHolder) selectedItem
                .getPresentationHolder();
        return info.getPresentation() instanceof ITimingDurationConstraintPresentation;
    }

    /**
     * Builds a horizontal line across the whole fragment at the operand's offset. For example,
     * location (100,50), width 200 and offset 40 give the line (100,90) to (300,90). The holder's
     * index must be an Integer.
     */
    private void addOperandLine(PresentationHolder info,
            IUPresentation ps) {
        Pnt2d location = ((ICombinedFragmentPresentation) ps)
                .getLocation();
        double width = ((ICombinedFragmentPresentation) ps).getWidth();
        int operandIndex = ((Integer) info.getIndex()).intValue();
        double offset = ((ICombinedFragmentPresentation) ps)
                .getOperandOffset(operandIndex);
        setLinePresentation(new LineFigure(new Pnt2d[] {
                new Pnt2d(location.x, location.y + offset),
                new Pnt2d(location.x + width, location.y + offset) }));
    }

    /**
     * The separator is the edge of region index+1. With more than one horizontal region it is the
     * region's top edge, otherwise its left edge. A region at (10,20) sized 100×50 in the
     * horizontal case gives (10,20) to (110,20).
     */
    private void addRegionLine(PresentationHolder info,
            ICompositeStatePresentation ps) {
        ICompositeStatePresentation sp = ps;
        Rectangle2d region = sp.getRegionBoundsRect(((Integer) info.getIndex())
                .intValue() + 1);
        Pnt2d point2 = (sp.getHorizontalRegionSize() > 1) ? new Pnt2d(
                region.getMaxX(), region.y) : new Pnt2d(region.x, region
                .getMaxY());
        setLinePresentation(new LineFigure(new Pnt2d[] {
                new Pnt2d(region.x, region.y), point2 }));
    }

    /**
     * Wraps the first two points of the line in a fresh LinePresentation so that release and move
     * code can treat a separator like a selected line. lineHandle gets its own figure built from
     * the same points. The line must have at least two points.
     */
    private void setLinePresentation(LineFigure line) {
        selectedLine = new LinePresentation();
        selectedLine.setStartLocation(line.getPoints()[0]);
        selectedLine.setEndLocation(line.getPoints()[1]);
        lineHandle = new LineFigure(line.getPoints());
        lineHandle.setFigureType((byte) 3);
        lineHandle.setLineStyle((byte) 0);
    }

    /**
     * Draws the message's link, name and stereotype outlines together, then commits all collected
     * label outlines to the view in one step.
     */
    private void prepareMessageCL(IMessageCLPresentation mps) {
        addMessageLinkBounds(mps);
        addNameBounds(mps);
        addStereotypeBounds(mps);
        commitLabelBounds();
    }

    /**
     * The first server of the message is taken as its link. Outer points are used when present,
     * otherwise all points. A curved link is approximated by a polyline through its first two and
     * last two points, so the link needs at least two points.
     */
    private void addMessageLinkBounds(IMessageCLPresentation ps) {
        ILinkPresentation lps = (ILinkPresentation) ps.getServers()
                .get(0);
        Pnt2d[] pt = lps.getOuterPoints();
        if (pt == null) {
            pt = lps.getAllPoints();
        }
        if (lps.isCurve()) {
            FixedPolyline line = new FixedPolyline(pt[0].x, pt[0].y,
                    pt[1].x, pt[1].y, pt[pt.length - 2].x,
                    pt[pt.length - 2].y, pt[pt.length - 1].x,
                    pt[pt.length - 1].y);
            line.setLineStyle((byte) 0);
            line.setFigureType((byte) 3);
            line.setLineWidth(2);
            viewContext.addFigure(line);
        } else {
            LineFigure b2 = new LineFigure(pt);
            b2.setLineStyle((byte) 0);
            b2.setFigureType((byte) 3);
            b2.setLineWidth(2);
            viewContext.addFigure(b2);
        }
    }

    /**
     * Null outlines are skipped. Every other outline gets the same style as the other previews
     * before it is drawn.
     */
    private void commitLabelBounds() {
        for (BoundsRect bnd : (List<BoundsRect>) labelBounds) {
            if (bnd != null) {
                bnd.setFigureType((byte) 3);
                bnd.setLineStyle((byte) 0);
                bnd.setLineWidth(2);
                viewContext.addFigure(bnd);
            }
        }
        viewUpdater.drawShapes(diagramComponent);
        viewUpdater.drawShapes(diagramComponent);
    }

    /**
     * A null or empty list adds nothing. Each entry must be an ILabelPresentation.
     */
    private void addLabelBoundsList(List labels) {
        if (labels != null && labels.isEmpty() == false) {
            for (Iterator i = labels.iterator(); i.hasNext();) {
                ILabelPresentation ip = (ILabelPresentation) i.next();
                addLabelBounds(ip);
            }
        }
    }

    private void addStereotypeBounds(IMessageCLPresentation ps) {
        if (ps.getStereotypeVisibility()) {
            addLabelBoundsList(ps.getStereotypePresentations());
        }
    }

    private void addNameBounds(IMessageCLPresentation ps) {
        ILabelPresentation lps = ps.getNamePresentation();
        if (lps.getVisibility()) {
            addLabelBounds(lps);
        }
    }

    /**
     * Labels with empty text get no outline, so an invisible empty name leaves no stray box.
     */
    private void addLabelBounds(ILabelPresentation lp) {
        if (!("".equals(lp.getLabel()))) {
            BoundsRect b = toLabelBounds(lp);
            labelBounds.add(b);
        }
    }

    /**
     * Uses the moved location rather than the base location, so the outline matches where the
     * label is drawn now.
     */
    private BoundsRect toLabelBounds(ILabelPresentation ps) {
        return new BoundsRect(ps.getMovedLocation().x, ps.getMovedLocation().y,
                ps.getWidth(), ps.getHeight());
    }

    /**
     * ドラッグオブジェクトを設定します。
     * 
     * @param ps プレゼンテーションオブジェクト
     * @param model モデルオブジェクト
     * @param event MouseEventオブジェクト
     */
    private void setupDragTarget(IUPresentation ps,
            UElement model, MouseEvent event) {
        // A presentation that cannot be moved leaves dragBounds and lineHandle null. mouseDragged
        // then ignores the gesture and mouseReleased dispatches nothing.
        if (!(isMovablePresentation(ps))) {
            return;
        }

        if (ps instanceof IRectPresentation) {
            selectedRect = (IRectPresentation) ps;

            // For a label on a mind-map link, the bounds come from snapX without extra labels. A
            // connector label is measured from its text. Any other rectangle uses the bounds of
            // the rectangle together with the labels snapX associates with it, so the preview
            // covers both.
            if (ps instanceof ILabelPresentation
                    && ((ILabelPresentation) ps).getCompositeParent() 
                        instanceof IMMLinkPresentation) {

                IMMLinkPresentation link = (IMMLinkPresentation) (((ILabelPresentation) ps)
                        .getCompositeParent());
                
                dragBounds = createMMLinkBounds(link, event);
            } else if (model instanceof UConnector) {
                dragBounds = createConnectorLabelBounds(ps);

            } else {
                List labelList = snapX.getLabels(selectedRect, model);
                dragBounds = new BoundsRect(snapX.getMinX(
                        selectedRect, labelList), snapX.getMinY(
                        selectedRect, labelList), snapX.getWidth(
                        selectedRect, labelList), snapX.getHeight(
                        selectedRect, labelList));
            }
            dragBounds.setFigureType((byte) 3);
            dragBounds.setLineStyle((byte) 0);

            // For a message label, the arrow stands in for the rectangle: the rectangle preview
            // gets size -1 and relation links are not collected. Other rectangles collect the
            // relation lines that must follow them.
            if (selectedRect instanceof IMessageCLPresentation) {
                arrowBounds = createArrowBounds((IMessageCLPresentation) selectedRect);
                prepareMessageCL((IMessageCLPresentation) selectedRect);
                dragBounds.setBounds(0.0, 0.0, -1.0, -1.0);
            } else {
                collectRelationLinks();
            }
            // A link end or association-end constraint shows an outline of its attached label. A
            // port shows its visible name label.
            if (isLinkElement(model)) {
                addLinkEndBounds((PresentationHolder) selectedItem.getPresentationHolder());
            } else if (isPortPresentation(ps)) {
                // ポートの場合はネーム・ラベルの動きを表示する。
                IPortPresentation port = (IPortPresentation) ps;
                addVisibleLabelBounds(port.getNamePresentation());
            }
        } else if (ps instanceof ILinePresentation) {
            selectedLine = (ILinePresentation) ps;
            // For a polyline wider than 5, the preview uses the node's drawn bounds, so
            // selectedItem must implement LineStyle. Thinner polylines use their bounds rectangle.
            // move later corrects the vector by the gap between the two rectangles.
            if (ps instanceof IPolyLinePresentation) {
                if (StyleSupport.getLineWidthWithAuto(ps) > 5) {
                    Rectangle2D bounds = ((LineStyle) selectedItem).getDrawBounds();
                    Rectangle2d rbounds = new Rectangle2d(bounds.getMinX(),
                            bounds.getMinY(), bounds.getWidth(), bounds
                                    .getHeight());
                    dragBounds = new BoundsRect(rbounds);
                    dragBounds.setFigureType((byte) 3);
                    dragBounds.setLineStyle((byte) 3);

                } else {
                    IPolyLinePresentation polyline = (IPolyLinePresentation) ps;
                    dragBounds = new BoundsRect(polyline.getBoundsRect());
                    dragBounds.setFigureType((byte) 3);
                    dragBounds
                            .setLineStyle((byte) 3);
                }
            } else {
                // A plain line is previewed by a two-point handle copied from its endpoints.
                // mouseReleased later reads back the first handle point.
                lineHandle = new LineFigure(new Pnt2d[] {
                        new Pnt2d(selectedLine.getStartLocation()),
                        new Pnt2d(selectedLine.getEndLocation()) });
                lineHandle.setFigureType((byte) 3);
                lineHandle.setLineStyle((byte) 0);
            }
        } else if (ps instanceof IERSubtypeRelationshipPresentation) {
            IERSubtypeRelationshipPresentation subType = (IERSubtypeRelationshipPresentation) ps;
            subtypeRelationship = (IERSubtypeRelationshipPresentation) ps;

            // Without outer points there is no line to slide along, so the press leaves no
            // preview. In a shared group the marker uses the first two of its own points when the
            // source rectangle contains its second point, and otherwise the first two outer
            // points.
            Pnt2d[] points = subType.getOuterPoints();
            if (points == null) {
                return;
            }
            if (subType.getSharedGroup() != null) {
                Pnt2d[] childPoints = subType.getAllPoints();
                if (subType.getSourceRect().contains(childPoints[1])) {
                    points = childPoints;
                }
                relationPoints = Arrays.copyOfRange(points, 0, 2);
            } else {
                relationPoints = points;
            }
            // A null point in the segment would break the projection in computeDragPoint, so the
            // press stops without a preview.
            if (Arrays.asList(relationPoints).contains(null)) {
                return;
            }
            
            dragBounds = createSubtypeBounds(subtypeRelationship);
            dragBounds.setFigureType((byte) 3);
            dragBounds.setLineStyle((byte) 0);

            // 以後の処理のために自Rect(subtypeRelationship.getRect())をselectedRectに設定する。
            selectedRect = subtypeRelationship.getRect();
        }
    }

    /**
     * The bounds use only the rectangle, because null is passed for the label list. The link and
     * event arguments are not read.
     */
    private BoundsRect createMMLinkBounds(IMMLinkPresentation link, MouseEvent event) {
        return new BoundsRect(snapX.getMinX(selectedRect, null), 
                snapX.getMinY(selectedRect, null), 
                snapX.getWidth(selectedRect, null), 
                snapX.getHeight(selectedRect, (List)null));
    }

    private boolean isPortPresentation(IUPresentation ps) {
        return ps instanceof IPortPresentation;
    }

    /**
     * Skips null, empty and hidden labels. The outline is added to the view directly, not to
     * labelBounds.
     */
    private void addVisibleLabelBounds(ILabelPresentation lps) {
        if (lps == null || lps.getLabel().equals("") || !lps.getVisibility()) {
            return;
        }
        BoundsRect b = toLabelBounds(lps);
        b.setFigureType((byte) 3);
        b.setLineStyle((byte) 0);
        viewContext.addFigure(b);
    }

    /**
     * Sizes the outline from the connector's text in its name font, placed at the name's moved
     * location. Any other presentation gets a zero-size outline at the origin.
     */
    private BoundsRect createConnectorLabelBounds(IUPresentation ps) {
        BoundsRect old = new BoundsRect(0, 0, 0, 0);
        if (ps instanceof ILabelPresentation) {
            ILabelPresentation label = (ILabelPresentation) ps;
            if (label.getCompositeParent() instanceof IConnectorPresentation) {

                IConnectorPresentation originalConnector = (IConnectorPresentation) label
                        .getCompositeParent();
                ILabelPresentation nameRect = originalConnector
                        .getNamePresentation();
                double height = TextSizeUtil.getStringHeight(nameRect.getFont(),
                        originalConnector.getLabel());
                double width = TextSizeUtil.getStringWidth(nameRect.getFont(),
                        originalConnector.getLabel());
                old.setBounds(originalConnector.getNamePresentation()
                        .getMovedLocation().x, originalConnector.getNamePresentation()
                        .getMovedLocation().y, width, height);

            }
        }
        return old;
    }

    private boolean isLinkElement(UElement model) {
        return (model instanceof UAssociationEnd)
                || (model instanceof UConstraint) || (model instanceof ULinkEnd);
    }

    /**
     * Draws an outline of the label found for a link end or association end. When no label is
     * found, boundsPreview stays null and nothing is drawn.
     */
    private void addLinkEndBounds(PresentationHolder info) {
        ILabelPresentation lp = findLabelOf(info);
        if (lp == null) {
            return;
        }
        boundsPreview = new BoundsRect(lp.getRect());
        boundsPreview.setFigureType((byte) 3);
        boundsPreview.setLineWidth(2);
        boundsPreview.setLineStyle((byte) 0);
        viewContext.addFigure(boundsPreview);
    }

    /**
     * A direct association end is returned as is. For a constraint, its first constrained element
     * is used when that is an association end, so the constraint must have at least one
     * constrained element. Anything else gives null.
     */
    private UAssociationEnd getAssociationEnd(PresentationHolder info) {
        UElement item = info.getElement();
        UAssociationEnd end = null;
        if (item instanceof UAssociationEnd) {
            end = (UAssociationEnd) item;
        } else if (item instanceof UConstraint) {
            UConstraint constraint = (UConstraint) item;
            if (constraint.getConstrainedElements().get(0) instanceof UAssociationEnd) {
                end = (UAssociationEnd) constraint.getConstrainedElements().get(
                        0);
            }
        }
        return end;
    }

    /**
     * Uses the first presentation of the instance at this link end, and casts it to a label.
     */
    private ILabelPresentation getLinkEndLabel(PresentationHolder info) {
        return (ILabelPresentation) ((ULinkEnd) info
                .getElement()).getInstance().getPresentations().get(0);
    }

    private ILabelPresentation findLabelOf(PresentationHolder info) {
        ILabelPresentation found = null;
        if (info.getElement() instanceof ULinkEnd) {
            found = getLinkEndLabel(info);
        } else if (info.getPresentation() instanceof ILabelPresentation) {
            found = findAssociationEndLabel(info);
        }
        return found;
    }

    /**
     * Looks at the association's source and target. Both must be labels with classifier models.
     * The end belongs to the source when the source classifier owns it, otherwise to the target.
     * The source is checked first, and a missing composite parent gives null.
     */
    private ILabelPresentation findAssociationEndLabel(PresentationHolder info) {
        ILabelPresentation found = null;
        UAssociationEnd associationEnd = getAssociationEnd(info);
        if (associationEnd != null) {
            AssociationPresentation associationRelation = (AssociationPresentation) ((ILabelPresentation) info
                    .getPresentation()).getCompositeParent();
            if (associationRelation == null) {
                return null;
            }
            IUPresentation northEnd = (associationRelation)
                    .getSourcePresentation();
            IUPresentation southEnd = (associationRelation)
                    .getTargetPresentation();
            if (northEnd instanceof ILabelPresentation
                    && southEnd instanceof ILabelPresentation
                    && northEnd.getModel() instanceof UClassifier
                    && southEnd.getModel() instanceof UClassifier) {
                if (((UClassifier) northEnd.getModel()).getAssociationEnds()
                        .contains(associationEnd)) {
                    found = (ILabelPresentation) northEnd;
                } else if (((UClassifier) southEnd.getModel())
                        .getAssociationEnds().contains(associationEnd)) {
                    found = (ILabelPresentation) southEnd;
                }
            }
        }
        return found;
    }

    /**
     * Arrow from the message's point 0 to point 1 with a head of size 5. It serves as the message
     * preview at press time and as a relation preview for message labels.
     */
    private ArrowFigure createArrowBounds(IMessageCLPresentation mps) {
        Pnt2d[] points = mps.getArrowPoints();
        ArrowFigure boundsArrow = new ArrowFigure(points, 0, 1);
        boundsArrow.setFigureType((byte) 3);
        boundsArrow.setLineStyle((byte) 0);
        boundsArrow.setArrowStyle((byte) 0);
        boundsArrow.setArrowSize(5);
        return boundsArrow;
    }

    /**
     * ドラッグオブジェクトを検索します。
     * 
     * @return 検索したオブジェクトのリスト（ない場合はnull）
     */
    protected List findNodesAtPress(MouseEvent event) {
        // Only a single left click starts a move. Any pending edit is committed first. Other
        // buttons and multi-clicks return null, so mousePressed ends at once.
        if (event.getClickCount() <= 1
                && MouseEventUtil.isLeftButton(event)) {
            commitEdit(event, false);
            // What a click there picks: lines too, so that a line keeps the box it lies in (a
            // combined fragment) from the press; lines are not moved here.
            List found = findNodesAtEvent(event, 260 | 8, true);
            found.removeIf(node -> !((DiagramContext) node).hasFlag(260));
            return found;
        }
        return null;
    }

    private void collectRelationLinks() {
        // Rebuilt on each press. Skipped are non-binary clients, mind-map links, hidden
        // dependencies, invisible relations, and relations that stay inside the moved rectangle,
        // because both of their ends move with it. Each remaining relation gets a LineHandle
        // anchored to the moved rectangle.
        relationLinks = new ArrayList();
        clients = new ArrayList(selectedRect.getClients());
        for (int i = 0; i < clients.size(); i++) {
            Object client = clients.get(i);
            if (!(client instanceof IBinaryRelationPresentation)) {
                continue;
            }
            if (client instanceof IMMLinkPresentation) {
                continue;
            } else if (client instanceof IDependencyPresentation
                    && SimpleDependency.isHideDependency((UDependency) ((IDependencyPresentation) client)
                            .getModel())) {
                continue;
            }
            IBinaryRelationPresentation binRelation = (IBinaryRelationPresentation) client;
            if (isRelationInside(selectedRect, binRelation)) {
                continue;
            }

            if (!binRelation.getVisibility()) {
                continue;
            }

            relationLinks.add(LineHandle.create(binRelation, selectedRect));
        }
        PresentationHolder info = (PresentationHolder) selectedItem
                .getPresentationHolder();
        if (info.getPresentation() instanceof ILabelPresentation) {
            addCompositeLabelBounds((ILabelPresentation) info.getPresentation());
        }
    }

    /**
     * A label nested in a message label adds the message arrow. A label nested in another label
     * shows that parent's outline. A label whose parent is not a label adds its relation line.
     */
    private void addCompositeLabelBounds(ILabelPresentation lp) {
        if (lp.getCompositeParent() instanceof ILabelPresentation) {
            if (lp.getCompositeParent() instanceof IMessageCLPresentation) {
                addRelationLink(lp);
            } else {
                BoundsRect b = toLabelBounds((ILabelPresentation) lp
                        .getCompositeParent());
                b.setFigureType((byte) 3);
                b.setLineStyle((byte) 0);
                viewContext.addFigure(b);
            }
        } else {
            addRelationLink(lp);
        }
    }

    /**
     * Returns the points of a BinaryRelationPresentation parent, the arrow points of a message
     * parent, or null for any other parent or none.
     */
    private Pnt2d[] getLabelPoints(ILabelPresentation lp) {
        Pnt2d[] points = null;
        if (lp.getCompositeParent() != null) {

            if (lp.getCompositeParent() instanceof BinaryRelationPresentation) {

                BinaryRelationPresentation brp = (BinaryRelationPresentation) lp
                        .getCompositeParent();
                points = (brp.getAllPoints());
            } else if (lp.getCompositeParent() instanceof IMessageCLPresentation) {
                IMessageCLPresentation mcp = (IMessageCLPresentation) lp
                        .getCompositeParent();
                points = (mcp.getArrowPoints());
            }

        }
        return points;
    }

    /**
     * A label on a relation adds a fixed handle for that relation. A label on a message adds a new
     * arrow figure. Because updateRelations is then false, these figures do not follow the drag
     * and only the label moves. Message labels also get their link outline.
     */
    private void addRelationLink(ILabelPresentation lp) {
        Pnt2d[] labelPoints = getLabelPoints(lp);
        if (labelPoints == null) {
            return;
        }
        IUPresentation paletteEditPart = lp.getCompositeParent();
        if (paletteEditPart instanceof IBinaryRelationPresentation) {
            relationLinks.add(new LineHandle(
                    (IBinaryRelationPresentation) paletteEditPart));
        } else if (paletteEditPart instanceof IMessageCLPresentation) {

            ArrowFigure msgline = createArrowBounds((IMessageCLPresentation) paletteEditPart);

            relationLinks.add(msgline);
        }
        updateRelations = false;

        if (lp.getCompositeParent() != null
                && lp.getCompositeParent() instanceof IMessageCLPresentation) {
            addMessageLinkBounds((IMessageCLPresentation) lp
                    .getCompositeParent());
        }
    }

    /**
     * Removes the moved rectangle from the relation's servers and checks whether the first
     * remaining server lies inside it. Packages, nodes, components and their instances search
     * their nested elements. Composite states collect the presentations of their subvertices. For
     * example, a relation from package P to class C inside P gives servers [P, C], then [C], which
     * is found, so true. Other cases return false.
     */
    private boolean isRelationInside(IRectPresentation rect,
            IBinaryRelationPresentation binRel) {
        boolean isRelationInside = false;
        List servers = new ArrayList();
        servers.addAll(binRel.getServers());
        List children = new ArrayList();
        Object parent;
        if (rect instanceof IPackagePresentation) {
            parent = rect;
            servers.remove(parent);
            if (!(servers.isEmpty())) {
                List subs = ((IPackagePresentation) parent)
                        .getAllSubSubElements(new ArrayList());
                if (subs.contains(servers.get(0))) {
                    return true;
                }
            }
        } else if (rect instanceof INodePresentation) {
            parent = rect;
            servers.remove(parent);
            if (!(servers.isEmpty())) {
                List subs = ((INodePresentation) parent)
                        .getAllSubSubElements(children);
                if (subs.contains(servers.get(0))) {
                    return true;
                }
            }
        } else if (rect instanceof IComponentPresentation) {
            parent = rect;
            servers.remove(parent);
            if (!(servers.isEmpty())) {
                List subs = ((IComponentPresentation) parent)
                        .getAllSubSubElements(children);
                if (subs.contains(servers.get(0))) {
                    return true;
                }
            }
        } else if (rect instanceof INodeInstancePresentation) {
            parent = rect;
            servers.remove(parent);
            if (!(servers.isEmpty())) {
                List subs = ((INodeInstancePresentation) parent)
                        .getAllSubSubElements(children);
                if (subs.contains(servers.get(0))) {
                    return true;
                }
            }
        } else if (rect instanceof IComponentInstancePresentation) {
            parent = rect;
            servers.remove(parent);
            if (!(servers.isEmpty())) {
                List subs = ((IComponentInstancePresentation) parent)
                        .getAllSubSubElements(children);
                if (subs.contains(servers.get(0))) {
                    return true;
                }
            }
        } else if (rect instanceof ICompositeStatePresentation
                && rect.getModel() instanceof UCompositeState) {
            parent = rect;
            servers.remove((ICompositeStatePresentation) parent);
            if (!(servers.isEmpty())) {
                UCompositeState comState = (UCompositeState) rect.getModel();
                List semTops = ModelElementCollector.getSubvertices(comState);
                for (int i = 0; i < semTops.size(); i++) {
                    children.addAll(((UModelElement) semTops.get(i))
                            .getPresentations());
                }
                if (children.contains(servers.get(0))) {
                    return true;
                }
            }
        }
        return isRelationInside;
    }

    /**
     * Shifts the arrow start by the drag distance, snaps that point, and adds the snap correction
     * to point. With the arrow start at (100,50), a press at (110,60) and a point at (130,75), the
     * shifted start is (120,65). A snap delta of (0,-5) then gives (130,70).
     */
    private void adjustArrowPoint(IMessageCLPresentation last, Pnt2d point) {
        Pnt2d org = ((IMessageCLPresentation) selectedRect)
                .getArrowPoints()[0];
        org.x += point.x - pressPoint.x;
        org.y += point.y - pressPoint.y;
        Vec2d delta = snapX.snapPoint(org,
                getLayoutSettings());
        point.x += delta.x;
        point.y += delta.y;
    }

    /**
     * マウスボタンが解放された時に呼び出されるメソッドです。
     * 
     * @param event マウスボタンのイベントオブジェクト
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        // A busy view skips the release completely. dragging is cleared and nothing else changes.
        if (isDragged()) {
            return;
        }

        dragging = false;

        // consumeKeyEvents is set only by the first mouseDragged. A press and release with no drag
        // therefore just resets and moves nothing.
        if (!(consumeKeyEvents)) {
            reset();
            return;
        }

        PresentationHolder info = (PresentationHolder) selectedItem
                .getPresentationHolder();
        if (info == null) {
            return;
        }
        IJomtPresentation ps = (IJomtPresentation) info.getPresentation();

        // Shapes are erased only for events that carry a button.
        if (event.getButton() != MouseEvent.NOBUTTON) {
            viewUpdater.eraseShapes(diagramComponent);
        }

        MouseEvent evt = event;
        // The other branches build a replacement event at the view position that keeps the grab
        // offset relative to the final preview. For a message label the release point is snapped
        // like its arrow during the drag.
        if (selectedRect instanceof IMessageCLPresentation) {
            Pnt2d end = toModelPoint(event);
            if (snapX.isSnapEnabled(event)) {
                adjustArrowPoint(
                        (IMessageCLPresentation) selectedRect, end);
            }

            SampleEntity.Pnt p = new SampleEntity.Pnt(
                    coordinateConverter.toViewX(end.x),
                    coordinateConverter
                            .toViewY(end.y));
            evt = new MouseEvent((Component) (event.getSource()),
                    event.getID(), event.getWhen(),
                    InputEvent.BUTTON1_MASK, p.x, p.y, 1, false);
        } else if (selectedRect != null) {
            // The position is the preview location plus the press's offset from the rectangle's
            // minimum corner, including labels. For example, preview x 200, press x 150 and
            // minimum x 120 give model x 230, which is then converted to view pixels.
            UElement element = info.getElement();
            List labelList = snapX.getLabels(selectedRect, element);
            SampleEntity.Pnt p = new SampleEntity.Pnt(
                    coordinateConverter.toViewX(dragBounds.getX()
                            + pressPoint.x
                            - snapX.getMinX(selectedRect, labelList)),
                    coordinateConverter.toViewY(dragBounds.getY()
                            + pressPoint.y
                            - snapX.getMinY(selectedRect, labelList)));

            // With a transition under the drop, the raw event is consumed. The command still goes
            // out through the synthetic event below.
            if (isDragSupportActive(dragSupport)) {
                event.consume();
            }

            evt = new MouseEvent((Component) (event.getSource()),
                    event.getID(), event.getWhen(),
                    InputEvent.BUTTON1_MASK, p.x, p.y, 1, false);
            
        } else if (ps instanceof IPolyLinePresentation) {

            SampleEntity.Pnt p = new SampleEntity.Pnt(
                    coordinateConverter.toViewX(dragBounds.getX()
                            + pressPoint.x - ps.getBoundsRect().x),
                    coordinateConverter.toViewY(dragBounds.getY()
                            + pressPoint.y - ps.getBoundsRect().y));
            evt = new MouseEvent((Component) (event.getSource()),
                    event.getID(), event.getWhen(),
                    InputEvent.BUTTON1_MASK, p.x, p.y, 1, false);
        } else if (ps instanceof ILinePresentation) {

            // A line uses the first point of its moved handle against the line's current start
            // point.
            Pnt2d[] p2d = lineHandle.getPoints();
            SampleEntity.Pnt p = new SampleEntity.Pnt(
                    coordinateConverter.toViewX(p2d[0].x + pressPoint.x
                            - selectedLine.getStartLocation().x),
                    coordinateConverter.toViewY(p2d[0].y + pressPoint.y
                            - selectedLine.getStartLocation().y));
            evt = new MouseEvent((Component) (event.getSource()),
                    event.getID(), event.getWhen(),
                    InputEvent.BUTTON1_MASK, p.x, p.y, 1, false);
        } else if (ps instanceof IDurationConstraintPresentation) {
        }

        // For an interface that has no partner, every presentation is checked against the drop
        // point with error dialogs enabled, before the move is dispatched.
        if (ps instanceof IClassifierPresentation
                && StereotypeUtil.isInterface(ps.getModel())
                && (((IClassifierPresentation) ps).getPartner().isEmpty()))
            addInterfaceBoundsAll((IClassifierPresentation) ps);

        dispatchDrag(evt);
        // Classifiers with notation type 3 and ER entities have their observers notified after the
        // move.
        if (ps instanceof IClassifierPresentation) {
            IClassifierPresentation cp = (IClassifierPresentation) ps;
            if (cp.getNotationType() == 3) {
                notifyPresentationChanged(cp);
            } else if (cp instanceof IEREntityPresentation) {
                notifyPresentationChanged(cp);
            }
        }

        // The moved presentation is reselected only when the final vector is non-zero. The vector
        // is computed from the synthetic event before reset clears pressPoint and the selection
        // fields it needs.
        IUPresentation[] presentations = new IUPresentation[1]; 
        
        if (this.selectedRect != null) {
            presentations[0] = this.selectedRect;
        } else if (this.selectedLine != null) {
            presentations[0] = this.selectedLine;
        }
        
        Vec2d moveVec = computeMoveVector(evt);
        
        if ((moveVec.x != 0.0) || (moveVec.y != 0.0)) {
            selectPresentations(presentations, evt);
        }

        // reset clears the selection and previews. The two maps, the figures and the snap state
        // are cleared separately, and then the view is redrawn.
        reset();
        activationOperands.clear();
        fragmentBounds.clear();
        viewContext.clearFigures();

        snapX.clear();
        snapState.clear();
        viewUpdater.updateSelection();
        viewUpdater.updateStatus();
        viewUpdater.drawShapes(diagramComponent);
    }

    private boolean isDragSupportActive(DragSupport ds) {
        return ds.getTransition() != null;
    }

    /**
     * Routes the release to one command. With a rectangle preview the first matching test wins, so
     * reordering the branches changes which command a presentation that fits several tests gets.
     * With only a line handle, timing constraints go to their own command and everything else to
     * move. With neither preview, nothing is fired.
     */
    protected void dispatchDrag(MouseEvent event) {        
        
        if (dragBounds != null) {
            // In state-chart diagrams, state vertices and partitions take this path, except entry
            // and exit points. Partitions move as swimlanes. A vertex that cannot enter the
            // highlighted composite state triggers an invalid-move notice. In activity diagrams a
            // swimlane-independent element moves normally, and any other element moves only when
            // the drop point is a valid partition position.
            if (selectedRect != null
                    && (selectedRect.getModel() instanceof UStateVertex 
                            || selectedRect.getModel() instanceof UPartition) 
                    && diagramView.getDiagram() instanceof UStateChartDiagram
                    && !(((selectedRect instanceof IEntryPointPresentation)) 
                            || ((selectedRect instanceof IExitPointPresentation)))) {
                
                if (selectedRect.getModel() instanceof UPartition) {
                    moveSwimlane(event);
                } else if (snapX.canMoveInto(
                        (IStateVertexPresentation) selectedRect,
                        compositeState) == false) {
                    viewUpdater.notifyInvalidMove();
                } else if (diagramView.getDiagram() instanceof UActivityDiagram  
                        && selectedRect instanceof SwimlaneIndependentPresentation
                        && ((SwimlaneIndependentPresentation) selectedRect).isSwimlaneIndependent()) {
                    // スイムレーンに依存しない要素は通常の移動を行う
                    move(event);
                } else {

                    if (!(diagramView.getDiagram() instanceof UActivityDiagram 
                            && !PartitionUtil.isValidPosition(
                                        toModelPoint(event),
                                        (UActivityDiagram) diagramView.getDiagram()))) {
                        moveState(event);
                    }
                }
            } else if (selectedRect instanceof IMessageCLPresentation) {
                moveMessageCL(event);
            } else if (selectedRect instanceof IPackagePresentation
                    || selectedRect instanceof IInstancePresentation) {
                moveCompositePattern(event);
            } else if (selectedRect instanceof IPartPresentation) {
                moveCompositePattern(event);
            } else if (selectedRect instanceof IClassifierPresentation) {
                moveCompositePattern(event);
            } else if (selectedRect instanceof IObjectPresentation) {
                move(event);
            } else if (selectedItem.hasFlag(64)
                    && !((selectedRect instanceof IClassifierRolePresentation))
                    && !(((PresentationHolder) selectedItem.getPresentationHolder())
                            .getPresentation() instanceof ICombinedFragmentPresentation)) {
                shiftLocalMovement(event);

            } else if (selectedRect instanceof IActivationPresentation) {
                moveActivation(event);
            } else if (selectedRect instanceof IMMTopicPresentation) {

                // A topic with a new parent that differs from its old one is reparented. A topic
                // over an unchanged parent, or a topic with no parent, gets a plain move. A topic
                // that has a parent but no target found gets no command.
                if ((timingLifeline != null)
                        && !(snapGuide
                                .isParentUnchanged((IMMTopicPresentation) selectedRect))) {

                    moveMMTopic(event);
                } else if ((timingLifeline != null)
                        || (((IMMTopicPresentation) selectedRect).getParent() == null)) {

                    move(event);
                }
            } else if (subtypeRelationship != null) {
                moveSubtypeRelationship(event);
            } else if (selectedRect != null
                    && selectedRect.getCompositeParent() instanceof IObjectFlowStatePresentation) {

                shiftLocalMovement(event);
            } else {
                move(event);
            }
        } else if (lineHandle != null) {
            if (isTimingConstraintSelected()) {
                ITimingDurationConstraintPresentation constraintPsm = (ITimingDurationConstraintPresentation) ((PresentationHolder) selectedItem
                        .getPresentationHolder()).getPresentation();

                moveTimingDurationConstraint(event, constraintPsm);
            } else {
                move(event);
            }
        }
    }

    /**
     * Only vertical movement counts, so a zero Y vector fires nothing. The lifeline is whatever
     * updateTimingLifeline last found under the drag point, cast to ILifelinePresentation.
     */
    private void moveTimingDurationConstraint(MouseEvent event,
            ITimingDurationConstraintPresentation constraintPsm) {
        Vec2d moveVec = computeMoveVector(event);
        if (moveVec.y == 0.0) {
            return;
        }
        MoveTimingDurationConstraintCommand command = new MoveTimingDurationConstraintCommand();
        command.setPresentation(constraintPsm);
        command.setLifeline((ILifelinePresentation) timingLifeline);
        command.setMoveVector(moveVec);
        fireCommand(new CommandEvent(event.getSource(), event.getID(),
                "MoveTimingDurationConstraint", command, event.getModifiers()));
    }

    private void moveActivation(MouseEvent event) {
        // The lifeline is looked up under the release. An invalid target fires nothing. The
        // operand map is updated for the new position, and only the horizontal distance from the
        // press is sent: a press at x 100 and a release at x 160 give 60.
        List item = findNodesAtEvent(event, 4, false);
        IClassifierRolePresentation lifelineSp = findClassifierRole(item);
        IActivationPresentation aps = (IActivationPresentation) selectedRect;

        if (!isActivationMoveValid(aps, lifelineSp)) {
            return;
        }
        updateActivationOperands(aps, lifelineSp);
        MoveActivationCommand undoCommand = new MoveActivationCommand();
        undoCommand.setOperandMap(activationOperands);
        undoCommand.setLifeline(lifelineSp);
        undoCommand.setActivation(aps);
        double distance = toModelPoint(event).x - pressPoint.x;
        undoCommand.setDistance(distance);
        fireCommand(new CommandEvent(event.getSource(), event.getID(),
                "MoveActivation", undoCommand, event.getModifiers()));
    }

    /**
     * A normal activation needs a lifeline other than its current father. Any other activation may
     * only be dropped where no lifeline is found.
     */
    private boolean isActivationMoveValid(IActivationPresentation aps,
            IClassifierRolePresentation lifelineSp) {
        if (aps.isNormalActivationPresentation()) {
            if (lifelineSp == null || lifelineSp == aps.getFather()) {
                return false;
            }
        } else if (lifelineSp != null) {
            return false;
        }
        return true;
    }

    /**
     * Checks every combined fragment against every message of the activation. A message whose
     * moved end lies in a fragment is mapped to that fragment's operand, and later fragments
     * overwrite earlier ones. Otherwise null is stored, but only when no entry exists yet, so an
     * operand found earlier is kept.
     */
    private void updateActivationOperands(IActivationPresentation aps,
            IClassifierRolePresentation lifelineSp) {
        List activationMessages = aps.getAllMessages();
        List diagramElements = diagramView.getDiagram().getPresentations();
        for (Object element : diagramElements) {
            if (element instanceof ICombinedFragmentPresentation) {
                ICombinedFragmentPresentation combined = (ICombinedFragmentPresentation) element;
                for (int i = 0; i < activationMessages.size(); i++) {
                    IMessagePresentation message = (IMessagePresentation) activationMessages
                            .get(i);
                    if (containsMessageEnds(combined, messageEndPoints(
                            message, aps, lifelineSp))) {
                        UInteractionOperand uiop = findOperandFor(combined,
                                message);
                        activationOperands.put(activationMessages.get(i), uiop);
                    } else {
                        if (!activationOperands
                                .containsKey(activationMessages.get(i))) {
                            activationOperands.put(activationMessages.get(i),
                                    null);
                        }
                    }
                }
            } else {
                continue;
            }
        }
    }

    /**
     * Works out where the message would run after the move. pt1 is the moved end, at the
     * lifeline's center x or at the mouse x when no lifeline is found, and at the other end's y.
     * pt2 is the other end's center. Both ends must be activations.
     */
    private Pnt2d[] messageEndPoints(IMessagePresentation message,
            IActivationPresentation aps, IClassifierRolePresentation lifelineSp) {
        
        Pnt2d pt1 = new Pnt2d(0, 0);
        Pnt2d pt2 = new Pnt2d(0, 0);
        if (((IActivationPresentation) (message).getSourcePresentation()) == aps) {
            IActivationPresentation targetSp = ((IActivationPresentation) (message)
                    .getTargetPresentation());
            if (lifelineSp == null) {
                pt1.setLocation(coordinateConverter.toModelX((int) lastMousePoint.x),
                        targetSp.getLocation().getY());
            } else {
                pt1.setLocation(lifelineSp.getCenterX(), targetSp.getLocation()
                        .getY());
            }
            pt2.setLocation(targetSp.getCenterX(), targetSp.getLocation().getY());
        } else {
            IActivationPresentation sourceSp = ((IActivationPresentation) (message)
                    .getSourcePresentation());
            if (lifelineSp == null) {
                pt1.setLocation(coordinateConverter.toModelX((int) lastMousePoint.x),
                        sourceSp.getLocation().getY());
            } else {
                pt1.setLocation(lifelineSp.getCenterX(), sourceSp.getLocation().getY());
            }
            pt2.setLocation(sourceSp.getCenterX(), sourceSp.getLocation().getY());
        }
        return new Pnt2d[] { pt1, pt2 };
    }

    /**
     * pt[0] must lie fully inside the fragment, but pt[1] is checked only on x. For a fragment at
     * (0,0) sized 200×100, the points (50,40) and (150,300) count as contained.
     */
    private boolean containsMessageEnds(ICombinedFragmentPresentation combined,
            Pnt2d[] pt) {

        Pnt2d location = combined.getLocation();
        double width = combined.getWidth();
        double height = combined.getHeight();
        if ((pt[0].getX() >= location.getX()
                && pt[0].getX() <= location.getX() + width
                && pt[0].getY() >= location.getY()
                && pt[0].getY() <= location.getY() + height
                && pt[1].getX() >= location.getX() && pt[1].getX() <= location
                .getX()
                + width)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the first operand band whose range holds the message's first judge point. The band
     * runs from offset k+1 to offset k+2, and a next offset of 0 means the band has no bottom.
     * With y 100, offsets 30 and 70, and a message at y 150, index 1 is returned. A message above
     * every band falls back to index 0.
     */
    private UInteractionOperand findOperandFor(
            ICombinedFragmentPresentation combined, IMessagePresentation message) {
        int nbrOfOperands = combined.getOperandOffsets().size();
        Pnt2d bounds = combined.getLocation();
        int operandNbr = 0;
        Pnt2d[] points = message.getPointsForJudge();
        for (int k = 0; k < nbrOfOperands; k++) {
            double offset = combined.getOperandOffset(k + 1);
            double nextOffset = combined.getOperandOffset(k + 2);
            if ((points[0].getY() > bounds.y + offset)
                    && ((nextOffset == 0) || (points[0].getY() < bounds.y
                            + nextOffset))) {
                operandNbr = k + 1;
                break;
            }
        }
        UInteractionOperand uiop = (UInteractionOperand) ((UCombinedFragment) combined
                .getModel()).getOperands().get(operandNbr);
        return uiop;
    }

    /**
     * Returns the first node whose presentation is a classifier role, or null when there is none.
     */
    private IClassifierRolePresentation findClassifierRole(List item) {
        for (DiagramContext node : (List<DiagramContext>) item) {
            PresentationHolder info = (PresentationHolder) node
                    .getPresentationHolder();
            if (info.getPresentation() instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation lifelineSp = (IClassifierRolePresentation) info
                        .getPresentation();
                return lifelineSp;
            }
        }
        return null;
    }

    /**
     * Fires a shift for the name target from getNameRectTargets, using the total vector from the
     * press.
     */
    private void shiftLocalMovement(MouseEvent event) {
        Vec2d moveVec = computeMoveVector(event);
        ShiftLocalMovementCommand localMovementCommand = new ShiftLocalMovementCommand();
        localMovementCommand.setPresentations(getNameRectTargets());
        localMovementCommand.setMoveVector(moveVec);
        fireCommand(new CommandEvent(event.getSource(), event.getID(),
                "ShiftLocalMovement", localMovementCommand, event
                        .getModifiers()));
    }

    /**
     * The command receives the rectangle, the container found during the drag (timingLifeline),
     * the drop point and vector, any highlighted interface, and the current preview points of each
     * attached subtype relationship. Handles that are not subtype relationships are skipped.
     */
    private void moveCompositePattern(MouseEvent event) {
        Vec2d moveVec = computeMoveVector(event);
        Pnt2d dragEnd = toModelPoint(event);
        List presentations = new ArrayList();
        presentations.add(selectedRect);
        MoveCompositePatternCommand command = new MoveCompositePatternCommand();
        List list = new ArrayList(1);
        list.add(selectedRect);
        command.setPresentations(list);
        command.setParent(timingLifeline);
        command.setDropPoint(dragEnd);
        command.setMoveVector(moveVec);
        IClassifierPresentation clsPs = findInterfacePresentation();
        command.setInterface(clsPs);
        for (DiagramContext relationLink : (List<DiagramContext>) relationLinks) {
            if (!(relationLink instanceof LineHandle)) {
                continue;
            }
            LineHandle handle = (LineHandle) relationLink;
            IBinaryRelationPresentation relation = handle.getRelation();
            if (!(relation instanceof IERSubtypeRelationshipPresentation)) {
                continue;
            }
            command.addSubtypeRelationship(
                    (IERSubtypeRelationshipPresentation) relation, handle
                            .getPoints());
        }
        fireCommand(new CommandEvent(event.getSource(), event.getID(),
                "MoveCompositePattern", command, event.getModifiers()));
    }

    /**
     * Returns the first interface classifier among the fragmentBounds keys. HashMap order is
     * unspecified, so with several highlighted interfaces the choice is arbitrary.
     */
    private IClassifierPresentation findInterfacePresentation() {
        for (Object element : fragmentBounds.keySet()) {
            if (element instanceof IClassifierPresentation) {
                if (StereotypeUtil
                        .isInterface(((IClassifierPresentation) element)
                                .getModel())) {
                    return (IClassifierPresentation) element;
                }
            }
        }
        return null;
    }

    /**
     * Reparents the topic under the parent found during the drag and passes the release point in
     * model coordinates.
     */
    private void moveMMTopic(MouseEvent event) {
        List list = new ArrayList(1);
        list.add(selectedRect);

        fireCommand(new CommandEvent(event.getSource(), event.getID(), "MoveMMtopic",
                new JP.co.obnevio.caddies.jomt.jcontrol.MoveMMtopicCommand((IMMTopicPresentation) selectedRect,
                        (IMMTopicPresentation) timingLifeline, toModelPoint(event)), event.getModifiers()));
    }

    /**
     * The drop point is shifted by the offset from the press to the arrow midpoint, so it names
     * the new arrow center. Arrow (0,0) to (100,0) gives center (50,0). A press at (40,5) gives
     * offset (10,-5), and a release at (140,25) gives drop point (150,20).
     */
    private void moveMessageCL(MouseEvent event) {
        Vec2d moveVec = computeMoveVector(event);
        IMessageCLPresentation imcp = (IMessageCLPresentation) selectedRect;
        Pnt2d dropEnd = toModelPoint(event);
        Vec2d offset = getMessageCenterOffset(imcp);
        dropEnd.x += offset.x;
        dropEnd.y += offset.y;
        MoveMessageCLCommand command = new MoveMessageCLCommand();
        command.setPresentation((IMessageCLPresentation) selectedRect);
        command.setMoveVector(moveVec);
        command.setDropPoint(dropEnd);
        fireCommand(new CommandEvent(event.getSource(), event.getID(), 
                "MoveMessageCL", command,
                event.getModifiers()));
    }

    /**
     * A plain state move carries the composite state highlighted during the drag. When dragSupport
     * has found a transition, the same move command is wrapped in an insertion command together
     * with the insertion target and the Shift state.
     */
    private void moveState(MouseEvent event) {
        Vec2d moveVec = computeMoveVector(event);
        Pnt2d dropEnd = toModelPoint(event);
        MoveStateCommand moveCommand = new MoveStateCommand();
        List list = new ArrayList(1);
        list.add(selectedRect);
        moveCommand.setSelected(list);
        moveCommand.setCompositeState(compositeState);
        moveCommand.setStartPoint(dropEnd);
        moveCommand.setMoveVector(moveVec);

        ITransitionPresentation ts = dragSupport.getTransition();
        if (ts == null) {
            fireCommand(new CommandEvent(event.getSource(),
                    event.getID(), 
                    "MoveState", moveCommand, event.getModifiers()));
            return;
        }

        ElementInsertionCommand insertionCommand = new ElementInsertionCommand();
        insertionCommand.setMoveCommand(moveCommand);
        insertionCommand.setInsertionTarget(dragSupport.getInsertionTarget());
        insertionCommand.setTransition(ts);
        insertionCommand.setShiftDown(event.isShiftDown());
        insertionCommand.setPresentations(list);
        insertionCommand.setDropPoint(dropEnd);
        fireCommand(new CommandEvent(event.getSource(),
                        event.getID(),
                        "ElementInsertion", insertionCommand, event
                                .getModifiers()));
    }

    /**
     * A swimlane moves only after the pointer has left the lane along the lane's axis. Otherwise
     * the user gets an invalid-move notice. The drop point comes straight from the event
     * coordinates.
     */
    private void moveSwimlane(MouseEvent event) {
        if ((isOverSwimlaneVertical(event) || isOverSwimlaneHorizontal(event))) {
            MoveSwimlaneCommand command = new MoveSwimlaneCommand();
            command.setSwimlane((ISwimlanePresentation) selectedRect);
            command.setDropPoint(new Pnt2d(coordinateConverter.toModelX(event
                    .getX()), coordinateConverter.toModelY(event.getY())));
            fireCommand(new CommandEvent(event.getSource(),
                            event.getID(), "MoveSwimlane",
                            command, event.getModifiers()));

        } else {
            viewUpdater.notifyInvalidMove();
        }

    }

    /**
     * A zero vector fires nothing. Operands, interaction constraints and orthogonal regions add
     * their owning presentation as a partial move with the index from the holder. Duration
     * constraints add their presentation, and ports add the presentations that move with them.
     */
    private void move(MouseEvent event) {
        Vec2d moveVec = computeMoveVector(event);
        if ((moveVec.x == 0.0)
                && (moveVec.y == 0.0)) {
            return;
        }
        List allMoveNodes = new ArrayList();
        if (selectedRect != null) {
            allMoveNodes.add(selectedRect);
        } else if (selectedLine != null) {
            allMoveNodes.add(selectedLine);
        }

        MoveCommand moveCommand = new MoveCommand();
        int operandIndex = -1;
        PresentationHolder info = (PresentationHolder) selectedItem
                .getPresentationHolder();
        UElement uElement = info.getElement();
        if ((uElement instanceof UInteractionOperand)
                || (uElement instanceof UInteractionConstraint)
                || this.isOrthogonalState()) {
            operandIndex = ((Integer) info.getIndex()).intValue();
            allMoveNodes.add(info.getPresentation());
            moveCommand.setPartial(true);
        } else if (info.getPresentation() instanceof IDurationConstraintPresentation) {
            allMoveNodes.add(info.getPresentation());
        }

        if (selectedRect instanceof IPortPresentation) {
            allMoveNodes
                    .addAll(((PortPresentation) selectedRect).getAllMoveTogether());
        }

        // A thick polyline was previewed by its drawn bounds, which can differ from its bounds
        // rectangle. The gap is added to the vector: drawn minimum x 95, bounds x 100 and a vector
        // of 20 give 25.
        if (selectedLine instanceof IPolyLinePresentation
                && (StyleSupport.getLineWidthWithAuto(selectedLine) > 5)) {
            Rectangle2D bounds = ((LineStyle) selectedItem).getDrawBounds();
            Rectangle2d rbounds = ((IPolyLinePresentation) selectedLine)
                    .getBoundsRect();
            moveVec = new Vec2d(moveVec.getX()
                    + (rbounds.x - bounds.getMinX()), moveVec.getY()
                    + (rbounds.y - bounds.getMinY()));
        }

        // An interaction fragment that is not an operand needs at least one lifeline highlighted
        // in fragmentBounds, or the move is dropped. Combined fragments lose their horizontal
        // movement, and state invariants are clamped to their lifeline.
        if (uElement instanceof UInteractionFragment
                && !(uElement instanceof UInteractionOperand)) {
            if (getClassifierRoles().isEmpty()) {
                return;
            }
            moveCommand.setClassifierRoles(getClassifierRoles());
        }
        if (uElement instanceof UCombinedFragment) {
            moveVec.x = 0;
        }
        if (uElement instanceof UStateInvariant) {
            moveVec = adjustStateInvariant(info, moveVec);
        }
        // A mind-map topic with a found parent moves to the guide position in activationBounds
        // rather than following the mouse vector.
        if ((selectedRect instanceof IMMTopicPresentation)
                && (timingLifeline != null) && (activationBounds != null)) {
            moveVec.x = activationBounds.getX()
                    - selectedRect.getMinX();
            moveVec.y = activationBounds.getY()
                    - selectedRect.getMinY();
        }
        moveCommand.setMoveVector(moveVec);
        // Interaction uses are clamped first. applyFragmentRules may then change the vector again
        // or cancel the whole move.
        adjustInteractionUse(info, moveVec);
        if (!(applyFragmentRules(moveCommand, info, moveVec))) {
            return;
        }
        moveCommand.setOperandIndex(operandIndex);
        moveCommand.setPresentations(PresentationUtil
                .toPresentationArray(allMoveNodes));

        // When a fragment is highlighted, the command also receives that fragment and the mouse Y
        // in model units.
        if (findCombinedFragmentWithOperand() != null) {
            moveCommand
                    .setCombinedFragment(findCombinedFragmentWithOperand());
            moveCommand.setMouseY(coordinateConverter
                    .toModelY((int) lastMousePoint.y));
        }

        fireCommand(new CommandEvent(event.getSource(),
                        event.getID(), 
                        "Move", moveCommand, event.getModifiers())); 
    }

    /**
     * Uses the first highlighted lifeline. If the new top would rise above the lifeline's top Y,
     * it is pushed down: lifeline 80, top 100 and a move of -30 give -20. Otherwise, if the bottom
     * would pass the destroy activation's top, it is pulled up: activation 200, top 150, height 30
     * and a move of +40 give +20.
     */
    private Vec2d adjustStateInvariant(PresentationHolder info, Vec2d moveVec) {
        UStateInvariant invariant = (UStateInvariant) info.getElement();
        if (this.getClassifierRoles().get(0) instanceof IClassifierRolePresentation) {
            IClassifierRolePresentation clRolePs = (IClassifierRolePresentation) getClassifierRoles()
                    .get(0);
            double lifelineMaxY = clRolePs.getLifelineLocY();
            IStateInvariantPresentation sip = (IStateInvariantPresentation) invariant
                    .getPresentations().get(0);
            double siPsmMinY = sip.getLocation().y + moveVec.y;
            if (lifelineMaxY > siPsmMinY) {
                double moveY = moveVec.y + (lifelineMaxY - siPsmMinY);
                // 最大Yの調整
                return new Vec2d(moveVec.x, moveY);
            }
            // デストロイアクティベーションとの重なり判定
            IActivationPresentation active = clRolePs
                    .getDestroyActivation();
            if (active != null
                    && active.getMinY() < siPsmMinY + sip.getHeight()) {
                double moveY = moveVec.y
                        + (active.getMinY() - siPsmMinY - sip.getHeight());
                return new Vec2d(moveVec.x, moveY);
            }
        }
        return moveVec;
    }

    private void adjustInteractionUse(PresentationHolder info, Vec2d moveVec) {
        if (!(info.getPresentation() instanceof IInteractionUsePresentation)) {
            return;
        }
        IInteractionUsePresentation iup = (IInteractionUsePresentation) info
                .getPresentation();
        clampToInteractionUse(moveVec, iup);
    }

    /**
     * For each attached activation whose opposite end lies in an interaction use, the vector is
     * limited so that the end stays inside that use, and minDeltaY keeps the tightest limit. Use
     * top 100, height 200 and an end at 260 limit a downward move of 70 to 40. Other activations
     * are held to the press-time limits, and the loop stops at the first one clamped.
     */
    private void clampToInteractionUse(Vec2d moveVec,
            IInteractionUsePresentation iup) {
        List clients = iup.getClients();
        double minDeltaY = Double.MAX_VALUE;
        for (int j = 0; j < clients.size(); j++) {
            if (clients.get(j) instanceof IActivationPresentation) {
                IActivationPresentation sp = (IActivationPresentation) clients
                        .get(j);
                IActivationPresentation opApSp = sp.getOppositeAp();
                if ((opApSp.getFather()) instanceof IInteractionUsePresentation) {
                    Pnt2d clPsmLocation = opApSp.getFather().getLocation();
                    double clPsmHeight = opApSp.getFather().getHeight();
                    double cVal = 0.0;
                    if (moveVec.y > 0) {
                        cVal = (clPsmLocation.y + clPsmHeight)
                                - opApSp.getLocation().y;
                        if (moveVec.y > cVal) {
                            minDeltaY = Math.min(cVal, minDeltaY);
                            moveVec.y = minDeltaY;
                        }
                    } else {
                        cVal = opApSp.getLocation().y - clPsmLocation.y;
                        if (Math.abs(moveVec.y) > cVal) {
                            minDeltaY = Math.min(cVal, minDeltaY);
                            moveVec.y = -minDeltaY;
                        }
                    }
                } else {
                    if (moveVec.y > 0) {
                        double clIPsmDeltaY = moveVec.y
                                + sp.getLocation().y;
                        if (clIPsmDeltaY > upperLimitY) {
                            moveVec.y = upperLimitY
                                    - sp.getLocation().y;
                            break;
                        }
                    } else {
                        double clIPsmDeltaY = moveVec.y
                                + sp.getLocation().y;
                        if (clIPsmDeltaY < lowerLimitY) {
                            moveVec.y = lowerLimitY
                                    - sp.getLocation().y;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first combined fragment key that has a non-null highlight, in the unspecified
     * HashMap order, or null when there is none.
     */
    private ICombinedFragmentPresentation findCombinedFragmentWithOperand() {
        for (int i = 0; i < fragmentBounds.keySet().size(); i++) {
            if (fragmentBounds.keySet().toArray()[i] instanceof ICombinedFragmentPresentation
                    && fragmentBounds.get(fragmentBounds.keySet().toArray()[i]) != null) {
                return (ICombinedFragmentPresentation) fragmentBounds.keySet().toArray()[i];
            }
        }
        return null;
    }

    /**
     * Collects every lifeline key of fragmentBounds, which updateFragmentsAndRoles,
     * updateStateRegion and updateLifelineAt fill during the drag. It returns a new list each
     * call.
     */
    private List getClassifierRoles() {
        List roleList = new ArrayList(0);
        for (Object element : fragmentBounds.keySet()) {
            if (element instanceof IClassifierRolePresentation) {
                roleList.add(element);
            }
        }
        return roleList;
    }

    /**
     * Applies only to combined-fragment presentations. A constraint label moves freely. An operand
     * or a whole fragment is checked by applyOperandMove, whose false result cancels the move.
     * Other presentations always pass.
     */
    private boolean applyFragmentRules(MoveCommand moveCommand,
            PresentationHolder info, Vec2d moveVec) {
        if (info.getPresentation() instanceof ICombinedFragmentPresentation) {
            if (info.getElement() instanceof UInteractionConstraint) {
                moveCommand.setMoveType(MoveCommand.MOVE_CONSTRAINT);
                return true;
            } else if (info.getElement() instanceof UInteractionOperand) {
                moveCommand.setMoveType(MoveCommand.MOVE_OPERAND);
                return (applyOperandMove(moveCommand, info, moveVec));
            }
            moveCommand.setMoveType(MoveCommand.MOVE_FRAGMENT);
            return (applyOperandMove(moveCommand, info, moveVec));
        }
        return true;
    }

    /**
     * Removes horizontal movement. offset is the distance to the closest message above, plus the
     * operand's own offset for operands, and negative values become 0. Only upward moves are
     * checked. When adjustToClosestMessage reduces the move to zero, the command is marked
     * clamped, unless offset plus the move is below operandTopMargin, which cancels it.
     */
    private boolean applyOperandMove(MoveCommand moveCommand,
            PresentationHolder info, Vec2d moveVec) {
        moveVec.x = 0;
        ICombinedFragmentPresentation cf = (ICombinedFragmentPresentation) info
                .getPresentation();
        double operandTopMargin = 0.0;
        double offset;
        if (info.getElement() instanceof UInteractionOperand) {
            int nbrOfOperand = ((Integer) info.getIndex()).intValue();
            offset = cf.getOffset2ClosestAboveMessage()
                    + cf.getOperandOffset(nbrOfOperand);
        } else {
            offset = cf.getOffset2ClosestAboveMessage();
        }

        if (offset < 0) {
            offset = 0;
        }

        if (moveVec.y < 0) {
            adjustToClosestMessage(cf, moveVec, info);
            if (moveVec.y == 0) {
                if ((moveVec.y + offset) < operandTopMargin) {
                    return false;
                }
                moveCommand.setClamped(true);
            }
        }
        return true;
    }

    /**
     * Acts only when the top message touches a lifeline at either end. For an upward operand move,
     * a fragment that would pass above the message, or a fragment that gets too close to the
     * message above, the move is limited so the message stays below Y 60. A message at 100 moved
     * by -50 gives -40, and a message already at 60 gives 0. The vector is changed in place.
     */
    private Vec2d adjustToClosestMessage(ICombinedFragmentPresentation cf,
            Vec2d moveVec, PresentationHolder info) {
        IMessagePresentation topMsg = cf.getMsgClosest2TopOfLifeline();

        double baseLine = 0.0;
        if (topMsg == null) {
            return moveVec;
        }
        IActivationPresentation asourceSp = (IActivationPresentation) topMsg
                .getSourcePresentation();
        IActivationPresentation atragetSp = (IActivationPresentation) topMsg
                .getTargetPresentation();
        if (asourceSp.getFather() instanceof IClassifierRolePresentation
                || atragetSp.getFather() instanceof IClassifierRolePresentation) {
            double msgMinY = topMsg.getPointsForJudge()[0].y;
            double cfMinYAfterMove = cf.getLocation().y + moveVec.y;
            if ((moveVec.y < 0 && info.getElement() instanceof UInteractionOperand)
                    || msgMinY >= cfMinYAfterMove
                    || (cf.getOffset2ClosestAboveMessage() + moveVec.y) < baseLine) {
                double lifelineLimit = getLifelineLimit(topMsg);
                double diff = lifelineLimit - msgMinY;

                if (msgMinY == lifelineLimit) {
                    moveVec.y = 0.0;
                } else if (Math.abs(moveVec.y) >= Math.abs(diff)) {
                    moveVec.y = diff; 
                }
            }
        }
        return moveVec;
    }

    /**
     * A fixed limit of 60, whatever the message.
     */
    private double getLifelineLimit(IMessagePresentation topMsg) {
        return 60;
    }

    /**
     * ドラッグベクトル（移動量）を計算します。
     * 
     * @param event MouseEventオブジェクト
     * @return Vec2d移動量
     */
    protected Vec2d computeMoveVector(MouseEvent event) {
        // Total movement from the press in model units, not the last step. Lifelines and duration
        // constraints move only on x, and terminations and timing constraints only on y. Ports and
        // similar elements use the preview's offset from the element. With Shift held the larger
        // component wins, and a tie keeps y: (30,-10) gives (30,0) and (10,10) gives (0,10).
        double modelX = coordinateConverter.toModelX(event
                .getX());
        double modelY = coordinateConverter.toModelY(event.getY());
        double deltaX = modelX - pressPoint.x;
        double deltaY = modelY - pressPoint.y;
        Vec2d moveVec = new Vec2d(0, 0);
        if (selectedRect instanceof IClassifierRolePresentation
                || isDurationConstraintSelected()) {
            moveVec.x = deltaX;
        } else if (selectedRect instanceof ITerminationPresentation
                || isTimingConstraintSelected()) {
            moveVec.y = deltaY;
        } else if (selectedRect instanceof IPortPresentation
                || selectedRect instanceof IEntryPointPresentation
                || selectedRect instanceof IExitPointPresentation
                || selectedRect instanceof IActivityParameterNodePresentaion) {
            // These elements were previewed snapped to their owner's edge, so the vector comes
            // from the preview, not from the mouse.
            moveVec.x = dragBounds.getX() - selectedRect.getMinX();
            moveVec.y = dragBounds.getY() - selectedRect.getMinY();
        } else if (lineHandle != null && isOrthogonalState()) {
            // A region separator moves by the handle's end point minus the press point.
            moveVec.x = lineHandle.getPoints()[1].x - pressPoint.x;
            moveVec.y = lineHandle.getPoints()[1].y - pressPoint.y;
        } else {
            if (constrainAxis) {
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    deltaY = 0.0;
                } else {
                    deltaX = 0.0;
                }
            }
            moveVec.x = deltaX;
            moveVec.y = deltaY;
        }
        return moveVec;
    }

    /**
     * ドラッグアクションを行います。
     * 
     * @param event マウスボタンのイベントオブジェクト
     */
    @Override
    public void mouseDragged(MouseEvent event) {      
        if (isDragged()) {
            return;
        }

        // Dragging needs the left button, a selected node and some preview. A press that built no
        // preview makes every drag a no-op.
        if (!(MouseEventUtil.isLeftButton(event) 
                && selectedItem != null && (dragBounds != null || ovalBounds != null || lineHandle != null))) {
            return;
        }

        // For a pick element, the node under the original press point is looked up again. When the
        // target has changed, this drag event is skipped and nothing moves.
        if (!keyboardMode && selectedItem.getViewElement() instanceof PickViewElement) {
            PickViewElement pve = (PickViewElement) selectedItem
                    .getViewElement();
            List item = findNodesAtPoint(pressPoint, 260,
                    true);
            DiagramContext atTarget = findTargetNode(item);
            if (this.isDragTargetChanged(pressPoint, selectedItem, pve, atTarget)) {

                // ターゲットが変化した場合、DnD処理は行わない
                return;
            }
        }

        // Read on every event, so pressing or releasing Shift in the middle of a drag takes effect
        // at once.
        constrainAxis = (event.isShiftDown());
        PresentationHolder info = (PresentationHolder) selectedItem
                .getPresentationHolder();
        if (info == null) {
            return;
        }
        IUPresentation ps = info.getPresentation();

        // Mouse drags let dragSupport look for a transition under the point. For an orthogonal
        // region it is reset instead, so a region move never becomes an insertion.
        if (!(keyboardMode)
                && ps instanceof IJomtPresentation) {
            {
                dragSupport.setViewContext(viewContext);
                if (isOrthogonalState()) {
                    dragSupport.reset();
                } else {
                    dragSupport.update(toModelPoint(event), 
                                    (IJomtPresentation) ps, 
                                    findNodesAtEventDefault(event, 1));
                }
            }
        }

        // The preview figures are added once, on the first drag. Setting consumeKeyEvents marks
        // the gesture as a real drag for mouseReleased and reset. Later drags only redraw.
        if (!(consumeKeyEvents)) {
            if (dragBounds != null) {
                viewContext.addFigure(dragBounds);
                viewContext.addFigure(regionBounds);
                viewContext.addFigure(timingBounds);
                viewContext.addFigure(activationBounds);
                viewContext.addFigure(arrowLine);
                if (extraBounds != null) {
                    viewContext.addFigure(extraBounds);
                }

                for (DiagramContext item : (List<DiagramContext>) relationLinks) {
                    viewContext.addFigure(item);
                }
                if (selectedRect instanceof IMessageCLPresentation) {
                    viewContext.addFigure(arrowBounds);
                }
            } else if (lineHandle != null) {
                viewContext.addFigure(lineHandle);
                if (isTimingConstraintSelected()) {
                    viewContext.addFigure(timingBounds);
                }
            }
            consumeKeyEvents = true;

        } else {
            viewUpdater.drawShapes(diagramComponent);
        }

        // Must run before the highlight updates below, which read lastMousePoint for hit tests.
        trackMouseDirection(event);
        
        Pnt2d end = computeDragPoint(event);

        // For a rectangle preview: take this step's offset, move the preview, and highlight the
        // target at the snapped or raw point. An oval rectangle type swaps the rectangle preview
        // for a SizedShape the first time and resizes it afterwards.
        if (dragBounds != null) {
            computeMoveOffset(info, end);
            updateBoundsOffset(end);
            updateTargetBounds(chooseSnapPoint(end, toModelPoint(event)));
            if ("oval".equals(StyleSupport
                    .getRectTypeWithAuto(ps))) {
                if (ovalBounds == null) {
                    ovalBounds = new SizedShape(dragBounds.getX(),
                            dragBounds.getY(), dragBounds.getWidth(), dragBounds.getHeight());
                    ovalBounds.setFigureType((byte) 3);
                    ovalBounds.setLineStyle((byte) 0);
                    viewContext.addFigure(ovalBounds);
                    viewContext.removeFigure(dragBounds);
                } else {
                    ovalBounds.setLocation(new Pnt2d(dragBounds.getX(),
                            dragBounds.getY()));
                    ovalBounds.setWidth(dragBounds.getWidth());
                    ovalBounds.setHeight(dragBounds.getHeight());
                }
            }

            updateRelationLinks();
            updateRelatedPresentations(info);
        } else if (lineHandle != null) {
            computeMoveOffset(info, end);
            updateLineHandle(end);
            updateTimingLifeline(info.getPresentation(), chooseSnapPoint(end, toModelPoint(event)));
        }

        snapState.drawHorizontalGuides(dragBounds);
        snapState.drawVerticalGuides(dragBounds);

        viewUpdater.drawShapes(diagramComponent);
        // The next step is measured from here. Without this, offsets would add up and the preview
        // would run away: a press at x 100 and drags at 110 then 115 give steps of 10 then 5.
        pressOrigin = end;
        viewUpdater.drawShapes(diagramComponent);
        viewUpdater.drawShapes(diagramComponent);
        event.consume();
    }

    /**
     * ドラッグ中にターゲットが変化したか
     * 
     * @return ドラッグ中にターゲットが変化した場合true
     */
    protected boolean isDragTargetChanged(Pnt2d startPoint,
            DiagramContext original, PickViewElement pve, DiagramContext atTarget) {
        // Same node means no change. A missing pick element, missing selection area or null area
        // also counts as no change. When the press lies outside the area and the new target is a
        // direct child of the original, there is no change either. Every other case, including a
        // press inside the area, reports a change.
        if (original == atTarget) {
            return false;
        }

        if (pve == null) {
            return false;
        }

        if (pve.hasSelectionArea() == false) {
            return false;
        }

        // 選択領域はあるのか。
        Rectangle2d selected = pve.getSelectionArea();
        if (selected == null) {
            return false;
        }

        // スタート地点が選択領域の中にある？
        if (selected.contains(startPoint) == false) {

            // 選択要素の配下に変わった場合はターゲット変化にしない
            IJomtPresentation ps0 = getPresentation(original);
            IJomtPresentation ps1 = getPresentation(atTarget);
            if (ps1 != null && ps1.getCompositeParent() == ps0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Ports, activations, swimlanes, pins, entry and exit points, parameter nodes and ER subtype
     * relationships are never grid-snapped. Their positions come from other rules.
     */
    private boolean isSnappableRect(IRectPresentation rect) {
        if ((rect instanceof IPortPresentation)
                || (rect instanceof IActivationPresentation)
                || (rect instanceof ISwimlanePresentation)
                || (rect instanceof IPinPresentation)
                || (rect instanceof IEntryPointPresentation)
                || (rect instanceof IExitPointPresentation)
                || (rect instanceof IActivityParameterNodePresentaion)) {
            return false;
        }
        PresentationHolder info = (PresentationHolder) selectedItem
                .getPresentationHolder();
        if (info.getElement() instanceof ERSubtypeRelationship) {
            return false;
        }
        return true;
    }

    /**
     * Dragging a lifeline updates the fragments it falls into. Dragging a fragment or interaction
     * use updates the lifelines and enclosing fragments under it. Dragging an iconic interface
     * without a partner updates which interfaces it can connect to.
     */
    private void updateRelatedPresentations(PresentationHolder info) {
        if (info.getElement() instanceof UClassifierRole) {
            updateFragmentsForRole((UClassifierRole) info.getElement());
        } else if (info.getPresentation() instanceof ICombinedFragmentPresentation
                || info.getPresentation() instanceof IInteractionUsePresentation) {
            updateFragmentsAndRoles((ILabelPresentation) info.getPresentation());

        } else if ((info.getPresentation() instanceof IClassifierPresentation)
                && (((IClassifierPresentation) info.getPresentation())
                        .isInterfaceAndInIconStatus())
                && (((IClassifierPresentation) info.getPresentation()).getPartner()
                        .isEmpty())) {
            updateInterfaceOverlap((IClassifierPresentation) info.getPresentation());
        }
    }

    /**
     * Highlights interfaces under the mouse that accept a connection and removes the highlight
     * from every other label. Error dialogs stay off while dragging.
     */
    private void updateInterfaceOverlap(IClassifierPresentation icp) {
        List<IUPresentation> list = diagramView.getDiagram()
                .getPresentations();
        for (IUPresentation elementPsm : list) {
            if (checkInterfaceConnection(icp, elementPsm, false)) {
                addFragmentBounds((IClassifierPresentation) elementPsm);
            } else {
                if (elementPsm instanceof ILabelPresentation) {
                    removeFragmentBounds((ILabelPresentation) elementPsm);
                }
            }
        }
    }

    /**
     * Runs the connection check for every presentation with dialogs enabled, so errors appear only
     * at release. The results are not used.
     */
    private void addInterfaceBoundsAll(IClassifierPresentation icp) {
        List<IUPresentation> list = diagramView.getDiagram()
                .getPresentations();
        for (IUPresentation elementPsm : list) {
            checkInterfaceConnection(icp, elementPsm, true);
        }
    }

    /**
     * マウス位置にあるインタフェースと接続できるか判定します。
     * 
     * @param icp
     *            選択要素IClassifierPresentationオブジェクト
     * @param element
     *            リスト中の要素
     * @param createImplBox
     *            接続できない場合にエラーを表示するか
     * @return 接続できる場合true
     */
    protected boolean checkInterfaceConnection(IClassifierPresentation icp,
            IUPresentation element, boolean createImplBox) {
        // The point checked is the last mouse position, and a partner's rectangle is used when one
        // exists. Dropping on itself fails. A different model or the same notation without a
        // partner fails and may show an error. Any other interface under the mouse accepts.
        if (element instanceof IClassifierPresentation
                && (((IClassifierPresentation) element)
                        .isInterfaceAndInIconStatus())) {
            IClassifierPresentation elementPsm = (IClassifierPresentation) element;
            Pnt2d moveEnd = new Pnt2d(coordinateConverter
                    .toModelX((int) lastMousePoint.x), coordinateConverter
                    .toModelY((int) lastMousePoint.y));
            if (getPartnerOrSelf(elementPsm).getRect().contains(moveEnd)) {
                if (elementPsm == icp) {
                    return false;
                } 
                if (elementPsm.getModel() != icp.getModel()) {
                    showInterfaceError(icp, element, createImplBox,
                            "connect_different_model_interface_error.message");
                    return false;
                }
                if (icp.getNotationType() == elementPsm.getNotationType()
                        && (elementPsm.getPartner().isEmpty())) {
                    showInterfaceError(icp, element, createImplBox,
                            "connect_same_type_interface_error.message");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first partner when the list is non-empty, otherwise the classifier itself.
     */
    private IClassifierPresentation getPartnerOrSelf(
            IClassifierPresentation icp) {
        if ((icp.getPartner() != null) && !(icp.getPartner().isEmpty())) {
            return (IClassifierPresentation) icp.getPartner().get(0);
        } else {
            return icp;
        }
    }

    /**
     * A lifeline is highlighted when its center x lies in the preview's horizontal span and its
     * vertical extent overlaps the range from the preview top down by the fragment's height.
     * Combined fragments other than the moved one and those it owns are highlighted when they are
     * the innermost fragment under the mouse. Removing and re-adding refreshes the operand band.
     */
    private void updateFragmentsAndRoles(ILabelPresentation cf) {
        List diagramElements = diagramView.getDiagram().getPresentations();
        for (Object element : diagramElements) {
            if (element instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation role = (IClassifierRolePresentation) element;
                double width = dragBounds.getWidth();
                double xCenter = role.getCenterX();
                if ((xCenter >= dragBounds.getX()
                        && xCenter <= dragBounds.getX() + width && role
                        .getLocation().y <= dragBounds.getY() + cf.getHeight()
                        && role.getLifelineLocY() + role.getLifelineLength() >= dragBounds
                        .getY())) {
                    addFragmentBounds(role);
                } else {
                    removeFragmentBounds(role);
                }
            } else if (element instanceof ICombinedFragmentPresentation) {
                // 自身と自身が含むフラグメントは対象外
                if (element != cf) {
                    if (cf instanceof ICombinedFragmentPresentation) {
                        ICombinedFragmentPresentation cfp = (ICombinedFragmentPresentation) cf;
                        List<ICombinedFragmentPresentation> onwedCfs = cfp
                                .getAllOwnedFragmentsRecursively();
                        if (onwedCfs
                                .contains((ICombinedFragmentPresentation) element)) {
                            continue;
                        }
                    }
                    ICombinedFragmentPresentation cf2 = (ICombinedFragmentPresentation) element;
                    if (containsPointRecursively(cf2, cf)) {
                        removeFragmentBounds(cf2);
                        addFragmentBounds(cf2);
                    } else {
                        removeFragmentBounds(cf2);
                    }
                }
            }
        }
    }

    /**
     * False when a nested fragment other than the moved one also encloses it and holds the mouse,
     * so only the innermost enclosing fragment is highlighted.
     */
    private boolean containsPointRecursively(
            ICombinedFragmentPresentation cfPsm, ILabelPresentation fragmentPsm) {
        List allOwnedPsms = cfPsm.getAllOwnedFragmentsRecursively();
        for (int i = 0; i < allOwnedPsms.size(); i++) {
            if (allOwnedPsms.get(i) instanceof ICombinedFragmentPresentation) {
                ICombinedFragmentPresentation ownedPsm = (ICombinedFragmentPresentation) allOwnedPsms
                        .get(i);
                if (containsPointInFragment(ownedPsm, fragmentPsm)) {
                    if (ownedPsm != fragmentPsm) {
                        return false;
                    }
                }
            }
        }
        return containsPointInFragment(cfPsm, fragmentPsm);
    }

    /**
     * The fragment must span the moved fragment's full width, and the last mouse position must lie
     * in its rectangle. For example, a fragment from x 0 to 300 holds one from 50 to 200, but not
     * one from 50 to 350.
     */
    private boolean containsPointInFragment(ICombinedFragmentPresentation cf,
            ILabelPresentation fragmentPsm) {
        if ((cf.getMinX() > fragmentPsm.getMinX())
                || (cf.getMaxX() < fragmentPsm.getMaxX())) {
            return false; 
        }

        return cf.getRect().contains(
                coordinateConverter.toModelX((int) lastMousePoint.x),
                coordinateConverter.toModelY((int) lastMousePoint.y));
    }

    /**
     * Finds the operand band under the mouse. If the offsets are 0, 40 and 90 and then 0, a
     * fragment at y 100 with the mouse at 160 gives the band y 140, height 50. A mouse in the last
     * band gets the remaining height, and a mouse above every band gets the whole fragment.
     */
    private BoundsRect getOperandBounds(ICombinedFragmentPresentation cf) {
        int nbrOfOperands = cf.getOperandOffsets().size();
        Pnt2d bounds = cf.getLocation();
        double width = cf.getWidth();
        double height = cf.getHeight();
        double moveLoc = coordinateConverter
                .toModelY((int) lastMousePoint.y);
        for (int i = 0; i <= nbrOfOperands; i++) {
            double currentOffset = cf.getOperandOffset(i);
            double nextOffset = cf.getOperandOffset(i + 1);
            if (moveLoc > bounds.y + currentOffset) {
                if (nextOffset == 0) {
                    return new BoundsRect(bounds.x, bounds.y
                            + currentOffset, width, height - currentOffset);
                } else if (moveLoc < bounds.y + nextOffset) {
                    return new BoundsRect(bounds.x, bounds.y
                            + currentOffset, width, nextOffset - currentOffset);
                }
            }
        }
        return new BoundsRect(bounds.x, bounds.y, width, height);
    }

    /**
     * Skips fragments that cover only this lifeline. A fragment is highlighted when the preview's
     * center x lies in it and the lifeline overlaps it vertically, or whenever it already covers
     * the lifeline.
     */
    private void updateFragmentsForRole(UClassifierRole ucl) {
        List fragmentList = diagramView.getDiagram().getPresentations();
        for (Object elementPsm : fragmentList) {
            if ((elementPsm instanceof ICombinedFragmentPresentation)
                    || (elementPsm instanceof IInteractionUsePresentation)) {
                ILabelPresentation fragmentPsm = (ILabelPresentation) elementPsm;
                UInteractionFragment fragment = (UInteractionFragment) fragmentPsm
                        .getModel();
                if ((fragment.getCovereds().size() == 1)
                        && (fragment.getCovereds().get(0) == ucl)) {
                    continue;
                }
                Pnt2d cfLocation = fragmentPsm.getLocation();
                double width = fragmentPsm.getWidth();
                double cfMiddleX = dragBounds.getX() + dragBounds.getWidth()
                        / 2.0;
                boolean midPointInFragment = ((cfMiddleX >= cfLocation.x) && (cfMiddleX <= cfLocation.x
                        + width));
                if (!(ucl.getPresentations().isEmpty())
                        && ucl.getPresentations().get(0) instanceof IClassifierRolePresentation) {
                    IClassifierRolePresentation roleSp = IClassifierRolePresentation.class
                            .cast(ucl.getPresentations().get(0));
                    midPointInFragment = (fragment.getCovereds().contains(ucl) ? true
                            : midPointInFragment
                                    && (roleSp.getLocation().y <= cfLocation.y
                                            + fragmentPsm.getHeight() && roleSp
                                            .getLifelineLocY()
                                            + roleSp.getLifelineLength() >= cfLocation.y));
                }
                if (midPointInFragment) {
                    addFragmentBounds(fragmentPsm);
                } else {
                    removeFragmentBounds(fragmentPsm);
                }
            }
        }
    }

    /**
     * Adds nothing for a key that is already present. Combined fragments highlight the operand
     * band under the mouse instead of the whole box.
     */
    private void addFragmentBounds(ILabelPresentation fragmentPsm) {
        if (fragmentBounds.containsKey(fragmentPsm)) {
            return;
        }
        Pnt2d fragmentLocation = fragmentPsm.getLocation();
        double width = fragmentPsm.getWidth();
        double height = fragmentPsm.getHeight();
        BoundsRect b = new BoundsRect(fragmentLocation.x,
                fragmentLocation.y, width, height);
        if (fragmentPsm instanceof ICombinedFragmentPresentation) {
            b = getOperandBounds((ICombinedFragmentPresentation) fragmentPsm);
            if (b == null) {
                return;
            }
        }
        fragmentBounds.put(fragmentPsm, b);
        b.setFigureType((byte) 11);
        b.setLineStyle((byte) 0);
        b.setLineWidth(2);
        viewContext.addFigure(b);
        viewUpdater.drawShapes(diagramComponent);
        viewUpdater.drawShapes(diagramComponent);
    }

    /**
     * Does nothing for missing keys. Otherwise the figure is removed and dragSupport redraws its
     * own figures.
     */
    private void removeFragmentBounds(ILabelPresentation fragmentPsm) {
        if (!(fragmentBounds.containsKey(fragmentPsm))) {
            return;
        }
        BoundsRect b;
        b = (BoundsRect) fragmentBounds.remove(fragmentPsm);
        viewContext.removeFigure(b);
        dragSupport.repaint(viewContext);
        b = null;
        viewUpdater.drawShapes(diagramComponent);
        viewUpdater.drawShapes(diagramComponent);
    }

    /**
     * Translates the first two handle points by this step's offset. The handle must have at least
     * two points.
     */
    private void updateLineHandle(Pnt2d movePoint) {
        Pnt2d[] oldPoints = lineHandle.getPoints();
        Pnt2d[] newPoints = new Pnt2d[oldPoints.length];
        for (int i = 0; i < 2; i++) {
            newPoints[i] = new Pnt2d(oldPoints[i]);
            newPoints[i].add(moveOffset);
        }
        lineHandle.setPoints(newPoints);
    }

    // マウスの移動方向を判定して通知する
    private void trackMouseDirection(MouseEvent event) {
        // Lifelines never report vertical movement. No horizontal change counts as leftward, and
        // no vertical change counts as upward.
        boolean left = true;
        boolean right = true;
        boolean down = true;
        boolean up = true;

        if (selectedRect instanceof IClassifierRolePresentation) {
            up = false;
            down = false;
        }

        if (event.getX() > lastMousePoint.x) {
            left = false;
        } else {
            right = false;
        }

        if (event.getY() > lastMousePoint.y) {

            up = false;
        } else {

            down = false;
        }

        updateSelection(event, left, right, up, down);
        lastMousePoint.x = event.getX();
        lastMousePoint.y = event.getY();
    }

    /**
     * Uses the shape rectangle for rectangles and the bounds rectangle for anything else, as the
     * reference for the grid snap deltas.
     */
    private Rectangle2d getRectBounds(IJomtPresentation ps) {        
        if (ps instanceof IRectPresentation) {
            return ((IRectPresentation) ps).getRect();
        } else {
            return ps.getBoundsRect();
        }
    }

    /**
     * ドラッグオブジェクトの終点を計算します。
     * 
     * @param event マウスボタンのイベントオブジェクト
     * @return Pnt2d 変更後のドラッグオブジェクトの終点
     */
    private Pnt2d computeDragPoint(MouseEvent event) {
        // vertical=true keeps y at the press and horizontal=true keeps x. Lifelines always keep y.
        // With Shift, a mostly horizontal drag keeps y and any other drag keeps x. Keyboard moves
        // skip all snapping except for message labels.
        boolean horizontal = false;
        boolean vertical = false;
        Pnt2d end = toModelPoint(event);

        if (keyboardMode && !(selectedRect instanceof IMessageCLPresentation)) {
            return end;
        }

        if (selectedRect instanceof IClassifierRolePresentation) {
            vertical = true;
        } else if (selectedRect instanceof IPortPresentation
                || selectedRect instanceof IPinPresentation
                || selectedRect instanceof IEntryPointPresentation
                || selectedRect instanceof IExitPointPresentation 
                || selectedRect instanceof IActivityParameterNodePresentaion) {
            end = snapToServerRect(selectedRect, end);

        } else if (subtypeRelationship != null) {
            // The subtype marker is projected onto its relation segment and centered there. It is
            // then shifted by the press's offset from the marker corner, so the later drag
            // arithmetic treats it like any other grabbed rectangle.
            double width = dragBounds.getWidth();
            double height = dragBounds.getHeight();
            if (relationPoints != null) {
                JomtUtilities.getNearestPointOnLine(relationPoints, end, end);
            }
            end.x -= width / 2.0;
            end.y -= height / 2.0;

            // 微小な誤差を補正する
            if (Math.abs(end.x - dragBounds.getX()) < 1e-13) {
                end.x = dragBounds.getX();
            }

            double dx = subtypeRelationship.getRect().getMinX()
                    - pressPoint.x;
            double dy = subtypeRelationship.getRect().getMinY()
                    - pressPoint.y;

            end.x -= dx;
            end.y -= dy;

        } else if (constrainAxis) {
            if (Math.abs(end.x - pressPoint.x) > Math
                    .abs(end.y - pressPoint.y)) {
                vertical = true;
            } else {
                horizontal = true;
            }
        }

        // The snapper and the guide state are rebuilt each event from the current total delta and
        // the bounds the preview would have at end.
        snapX.reset();
        snapX.setDelta(end.x - pressPoint.x, end.y - pressPoint.y);

        BoundsRect b = computeBoundsAt(end);
        snapState.setViewContext(viewContext);
        snapState.reset();
        snapState.collect(diagramView, getTargetPresentation(), b,
                new ArrayList(0), end);
        boolean snaped = false;
        if (snapX.isSnapEnabled(event) && isSnappableRect(selectedRect)) {
            snaped = true;
        }
        if (selectedRect instanceof IMessageCLPresentation) {
            if (horizontal) {
                end.x = pressPoint.x;
            }
            if (vertical) {
                end.y = pressPoint.y;
            }
            if (snaped) {
                adjustArrowPoint((IMessageCLPresentation) selectedRect, end);
            }
        } else {
            IJomtPresentation ps = (IJomtPresentation) ((PresentationHolder) selectedItem
                    .getPresentationHolder()).getPresentation();
            // On each free axis: with neither snapper nor guide, the grid delta applies. With both
            // and equal magnitude, the guide wins. Otherwise the smaller delta wins: snapper 3
            // against guide -5 moves x by 3. With only one of them, that one applies.
            if (horizontal) {
                end.x = pressPoint.x;
            } else {
                boolean usesSnapper = snapX.checkX(end.x - pressPoint.x);
                boolean usesSnapGuide = snapState.checkX(b);
                if (!(usesSnapper) && !(usesSnapGuide)) {
                    if (snaped) {
                        end.x += snapX.getSnapDeltaX(
                                getRectBounds(ps),
                                end.x - pressPoint.x,
                                getLayoutSettings());
                    }
                } else if (usesSnapper && usesSnapGuide) {
                    double deltaX = snapX.getSnapDelta();
                    double deltaXSnapGuide = snapState.getDeltaX();
                    if (isSameMagnitude(deltaX, deltaXSnapGuide)) {
                        snapX.clearX();
                        snapXToGrid(end);
                    } else if (Math.abs(deltaX) < Math.abs(deltaXSnapGuide)) {
                        end.x += deltaX;
                        snapX.clearX();
                        snapState.clearX();
                    } else {
                        snapXToGrid(end);
                    }
                } else {
                    if (usesSnapper) {
                        end.x += snapX.getSnapDelta();
                        snapX.clearX();
                    }
                    if (usesSnapGuide) {
                        snapXToGrid(end);
                    }
                }
            }
            
            // The y axis follows the same rules as x, with snapX.getSnapDelta reused after checkY.
            if (vertical) {
                end.y = pressPoint.y;
            } else {
                boolean usesSnapper = snapX.checkY(end.y - pressPoint.y);
                boolean usesSnapGuide = snapState.checkY(b);
                if (!(usesSnapper) && !(usesSnapGuide)) {
                    if (snaped) {
                        end.y += snapX.getSnapDeltaY(
                                        getRectBounds(ps),
                                        end.y - pressPoint.y, 
                                        getLayoutSettings());
                    }
                } else if (usesSnapper && usesSnapGuide) {
                    double deltaY = snapX.getSnapDelta();
                    double deltaYSnapGuide = snapState.getDeltaY();
                    if (isSameMagnitude(deltaY, deltaYSnapGuide)) {
                        snapX.clearY();
                        snapYToGrid(end);
                    } else if (Math.abs(deltaY) < Math.abs(deltaYSnapGuide)) {
                        end.y += deltaY;
                        snapX.clearY();
                        snapState.clearY();
                    } else {
                        snapYToGrid(end);
                    }
                } else {
                    if (usesSnapper) {
                        end.y += snapX.getSnapDelta();
                        snapX.clearY();
                    }
                    if (usesSnapGuide) {
                        snapYToGrid(end);
                    }
                }
            }
        }
        return end;
    }

    /**
     * Keeps a port-like element on its owner's edge. The owner's rectangle is shifted by the
     * press's offset from the element center, or from its bottom-right for pins, which also
     * enlarge it by the pin size. A point inside moves to the nearest side. A point outside is
     * brought onto the side for each axis that is out of range.
     */
    private Pnt2d snapToServerRect(IRectPresentation rectSp, Pnt2d end) {
        Rectangle2d start = rectSp.getRect();
        IRectPresentation serverPs = (IRectPresentation) rectSp
                .getServer(0);
        Rectangle2d server = serverPs.getRect();
        if (rectSp instanceof IPortPresentation
                || rectSp instanceof IEntryPointPresentation
                || rectSp instanceof IExitPointPresentation
                || rectSp instanceof IActivityParameterNodePresentaion) {
            double dx = pressPoint.x - start.getCenterX();
            double dy = pressPoint.y - start.getCenterY();
            server.x += dx;
            server.y += dy;
        } else if (rectSp instanceof IPinPresentation) {
            double dxLeft = pressPoint.x - start.getMaxX();
            double dyHeight = pressPoint.y - start.getMaxY();
            server.x += dxLeft;
            server.y += dyHeight;
            server.width += start.getWidth();
            server.height += start.getHeight();
        }

        Pnt2d minusPortReversedPoint = new Pnt2d(end);

        double toLeftSide = Math.abs(end.x - server.getMinX());
        double toRightSide = Math.abs(end.x + start.getWidth()
                - server.getMaxX());
        double toTopSide = Math.abs(end.y - server.getMinY());
        double toBottomSide = Math.abs(end.y + start.getHeight()
                - server.getMaxY());
        double toHorizontalSide = toLeftSide < toRightSide ? server.getMinX()
                : server.getMaxX();
        double toVerticalSide = toTopSide < toBottomSide ? server.getMinY()
                : server.getMaxY();

        if (server.contains(end)) {
            if (Math.min(toLeftSide, toRightSide) < Math.min(toTopSide,
                    toBottomSide)) {
                minusPortReversedPoint.setLocation(toHorizontalSide,
                        minusPortReversedPoint.y);

            } else {
                minusPortReversedPoint.setLocation(minusPortReversedPoint.x,
                        toVerticalSide);
            }
        } else {
            if (end.x < server.getMinX() || end.x > server.getMaxX()) {

                minusPortReversedPoint.setLocation(toHorizontalSide,
                        minusPortReversedPoint.y);
            }
            if (end.y < server.getMinY() || end.y > server.getMaxY()) {

                minusPortReversedPoint.setLocation(minusPortReversedPoint.x,
                        toVerticalSide);
            }
        }

        // ピンは角に来た場合の位置を補正する
        if (rectSp instanceof IPinPresentation) {
            Rectangle2d bound = serverPs.getRect();

            double popuptopPinLeft = start.getMinX()
                    + minusPortReversedPoint.x - pressPoint.x;

            double popuptopPinTop = start.getMinY()
                    + minusPortReversedPoint.y - pressPoint.y;

            if ((popuptopPinLeft <= bound.x)
                    && (popuptopPinTop <= bound.y)) {
                // 左上コーナー
                if (toLeftSide <= toTopSide) {
                    minusPortReversedPoint
                            .setLocation(server.getMinX(), minusPortReversedPoint.y
                                    + start.height);
                } else {
                    minusPortReversedPoint
                            .setLocation(minusPortReversedPoint.x
                                    + start.width, server.getMinY());
                }
            } else if (((popuptopPinLeft + start.width) >= bound.getMaxX())
                    && ((popuptopPinTop + start.height) >= bound.getMaxY())) {
                // 右下コーナー
                if (toRightSide <= toBottomSide) {
                    minusPortReversedPoint.setLocation(server.getMaxX()
                            - start.width, server.getMaxY());
                } else {
                    minusPortReversedPoint.setLocation(server.getMaxX(),
                            server.getMaxY() - start.height);
                }
            } else if ((popuptopPinLeft <= bound.x)
                    && ((popuptopPinTop + start.height) >= bound.getMaxY())) {
                // 左下コーナー
                if (toLeftSide <= toBottomSide) {
                    minusPortReversedPoint.setLocation(server.getMinX(),
                            minusPortReversedPoint.y - start.height);
                } else {
                    minusPortReversedPoint.setLocation(minusPortReversedPoint.x
                            + start.width, server.getMaxY());
                }
            } else if (((popuptopPinLeft + start.width) >= bound.getMaxX())
                    && (popuptopPinTop <= bound.y)) {
                // 右上コーナー
                if (toRightSide < toTopSide) {
                    minusPortReversedPoint.setLocation(server.getMaxX(),
                            minusPortReversedPoint.y + start.height);
                } else {
                    minusPortReversedPoint.setLocation(server.getMaxX(),
                            server.getMinY() + start.height);
                }
            }

        }
        return minusPortReversedPoint;
    }

    /**
     * Only for timing constraints on timing diagrams. The lifeline at end's Y becomes the target
     * and its rectangle is highlighted, and when none is found the highlight is hidden.
     */
    protected void updateTimingLifeline(IUPresentation cp, Pnt2d end) {
        UDiagram model = diagramView.getDiagram();
        if (model instanceof UTimingDiagram
                && cp instanceof ITimingDurationConstraintPresentation) {
            timingLifeline = ((UTimingDiagram) model)
                    .getLifelinePresentation(end.y);
            if (timingLifeline != null) {
                timingBounds.setRect(timingLifeline.getRect());
            } else {
                timingBounds.setBounds(0, 0, -1, -1);
            }
        }
    }

    /**
     * Chooses the drop-target logic by diagram type. State charts track the composite state and,
     * in activity diagrams, the swimlanes. Sequence diagrams track the lifeline for activations
     * and state invariants. Diagram types that isSupportedDiagram accepts track the container or
     * mind-map parent.
     */
    protected void updateTargetBounds(Pnt2d end) {
        UDiagram model = diagramView.getDiagram();
        if (model instanceof UStateChartDiagram) {
            if (selectedRect instanceof IStateVertexPresentation
                    && !(selectedRect instanceof IEntryPointPresentation)
                    && !(selectedRect instanceof IExitPointPresentation)
                    && !(selectedRect instanceof IActivityParameterNodePresentaion)) {

                updateStateContainer(end);

                if (model instanceof UActivityDiagram && 
                        (!(selectedRect instanceof SwimlaneIndependentPresentation)
                        || !((SwimlaneIndependentPresentation) selectedRect).isSwimlaneIndependent())) {
                    updateMoveInSwimlane(end);
                    updateMoveOutSwimlane(end);
                }
            }
        } else if (model instanceof USequenceDiagram) {
            if (selectedRect instanceof IActivationPresentation) {
                updateLifelineAt(end);
            } else if (selectedRect instanceof IStateInvariantPresentation) {
                updateStateRegion(end);
            }
        } else if (isSupportedDiagram(model)) {
            updateMMTopicTarget(end);
        }
    }

    /**
     * Stores the lifeline under end as the only fragmentBounds key, with compositeState as its
     * value. Only the key is read later.
     */
    private void updateStateRegion(Pnt2d end) {
        IClassifierRolePresentation roleSp = PresentationUtil
                .getFronterEnteredClassifierRole(diagramView.getDiagram()
                        .getPresentations(), end);

        fragmentBounds.clear();
        if (roleSp != null) {

            fragmentBounds.put(roleSp, compositeState);
            regionBounds.setBounds(roleSp.getLocation().x,
                    roleSp.getLocation().y, roleSp.getWidth(), roleSp
                            .getHeight());
        } else {
            regionBounds.setBounds(0, 0, -1, -1);
        }
    }

    /**
     * Hit-tests a 10×10 box around end. No lifeline, or one the activation may not move to, hides
     * the highlight and the guide. A valid lifeline is highlighted and the guide is drawn down its
     * length.
     */
    private void updateLifelineAt(Pnt2d end) {
        Rectangle cursorRect = new Rectangle();
        cursorRect.setBounds((int) end.x - 5, (int) end.y - 5, 10, 10);
        List item = viewOperations.findNodes(cursorRect, 4, false);
        IClassifierRolePresentation roleSp = findClassifierRole(item);

        fragmentBounds.clear();
        if ((roleSp == null)
                || (selectedRect instanceof IActivationPresentation && !isActivationMoveValid(
                        (IActivationPresentation) selectedRect, roleSp))) {
            regionBounds.setBounds(0, 0, -1, -1);
            arrowLine.setPoints(new Pnt2d[] { new Pnt2d() });
            return;
        }

        fragmentBounds.put(roleSp, compositeState);
        regionBounds.setBounds(roleSp.getLocation().x, roleSp
                .getLocation().y, roleSp.getWidth(), roleSp.getHeight());
        Pnt2d[] points = new Pnt2d[] {
                new Pnt2d(roleSp.getLifelineLocX(),
                        roleSp.getLifelineLocY()),
                new Pnt2d(roleSp.getLifelineLocX(),
                        roleSp.getLifelineMaxY()) };
        arrowLine.setPoints(points);
    }

    /**
     * Incremental step from pressOrigin. Timing constraints and combined fragments, but not their
     * constraint labels, keep x. Duration constraints keep y. An orthogonal separator is clamped
     * to its neighbours: a line at y 100 with limits 60 and 140 turns a step of 50 into 40.
     */
    private void computeMoveOffset(PresentationHolder info, Pnt2d modelPoint) {
        if (isTimingConstraintSelected()
                || ((info.getPresentation() instanceof ICombinedFragmentPresentation) && !(info
                        .getElement() instanceof UInteractionConstraint))) {
            moveOffset.x = 0;
        } else {
            moveOffset.x = modelPoint.x - pressOrigin.x;
        }

        if (isDurationConstraintSelected()) {
            moveOffset.y = 0;
        } else {
            moveOffset.y = modelPoint.y - pressOrigin.y;
        }
        if (isOrthogonalState()) {
            ICompositeStatePresentation csp = (ICompositeStatePresentation) info
                    .getPresentation();
            int index = ((Integer) info.getIndex()).intValue();
            Pnt2d[] bounds = lineHandle.getPoints();
            if (csp.getHorizontalRegionSize() > 1) {
                moveOffset.x = 0;
                moveOffset.y = Math.max(moveOffset.y, csp
                        .getHorizontalRegionLineMinY(index)
                        - bounds[0].y);
                moveOffset.y = Math.min(moveOffset.y, csp
                        .getHorizontalRegionLineMaxY(index)
                        - bounds[0].y);

            } else if (csp.getVerticalRegionSize() > 1) {
                moveOffset.x = Math.max(moveOffset.x, csp
                        .getVerticalRegionLineMinX(index)
                        - bounds[0].x);
                moveOffset.x = Math.min(moveOffset.x, csp
                        .getVerticalRegionLineMaxX(index)
                        - bounds[0].x);
                moveOffset.y = 0;
            }
        }
    }

    /**
     * BoundsRectsオブジェクトを更新します。
     * 
     * @param modelPoint ドラッグ位置
     */
    protected void updateBoundsOffset(Pnt2d modelPoint) {
        // A message label moves both arrow points. Every other preview moves dragBounds by the
        // step.
        if (selectedRect instanceof IMessageCLPresentation) {
            Pnt2d[] arrowBPoints = arrowBounds.getPoints();
            arrowBPoints[0].x += moveOffset.x;
            arrowBPoints[0].y += moveOffset.y;
            arrowBPoints[1].x += moveOffset.x;
            arrowBPoints[1].y += moveOffset.y;
            arrowBounds.setPoints(arrowBPoints);
        } else {
            moveBase.x = dragBounds.getX();
            moveBase.y = dragBounds.getY();
            moveBase.add(moveOffset);
            dragBounds.setLocation(moveBase);
        }
    }

    /**
     * Offset from the press point to the arrow midpoint. moveMessageCL adds it to the drop point.
     */
    private Vec2d getMessageCenterOffset(IMessageCLPresentation mcp) {
        Pnt2d[] points = mcp.getArrowPoints();
        Pnt2d messageCenter = new Pnt2d((points[1].x + points[0].x) / 2.0, 
                (points[1].y + points[0].y) / 2.0);
        return new Vec2d(messageCenter.x - pressPoint.x, messageCenter.y
                - pressPoint.y);
    }

    /**
     * Only LineHandle entries move, and only while updateRelations is true.
     */
    private void updateRelationLinks() {
        if (!(updateRelations)) {
            return;
        }
        for (int i = 0; i < relationLinks.size(); i++) {
            Object link = relationLinks.get(i);
            if (link instanceof LineHandle) {
                ((LineHandle) link).translate(moveOffset);
            }
        }
    }

    /**
     * Matches diagram type names exactly. Any other type returns false, and updateTargetBounds
     * then skips container tracking.
     */
    protected boolean isSupportedDiagram(UDiagram diagram) {
        String diagramType = diagram.getDiagramType();
        if (!(diagramType.equals("Class Diagram") 
                || diagramType.equals("Component Diagram")
                || diagramType.equals("Deployment Diagram") 
                || diagramType.equals("UseCase Diagram")
                || diagramType.equals("MindMap")
                || diagramType.equals("CompositeStructure Diagram")
                || diagramType.equals("Requirement Diagram"))) {
            return false;
        }
        return true;
    }

    /**
     * このインスタンスの保持している情報を初期化します。
     */
    protected void reset() {
        // Restores the no-gesture state. Because consumeKeyEvents becomes false, a later release
        // without a drag does nothing. The interaction-use limits and the two maps are not cleared
        // here.
        consumeKeyEvents = false;
        updateRelations = true;
        boundsPreview = null;
        dragBounds = null;
        ovalBounds = null;
        lineHandle = null;
        relationLinks.clear();
        labelBounds.clear();
        selectedItem = null;
        selectedRect = null;
        selectedLine = null;
        clients.clear();
        compositeState = null;
        timingLifeline = null;
        moveSwimlane = null;
        swimlaneTarget = null;
        subtypeRelationship = null;
        relationPoints = null;
        regionBounds.setBounds(0, 0, -1, -1);
        timingBounds.setBounds(0, 0, -1, -1);
        arrowLine.setPoints(new Pnt2d[] { new Pnt2d(0, 0) });
        snapGuide.hideGuides(regionBounds, activationBounds,
                extraBounds);
        dragSupport.reset();
        viewContext.clearFigures();
        snapGuide.clear();
    }

    /**
     * A stub state's target is its own container. Other vertices use the composite state found at
     * end. The highlight changes only when the target changes or none was set yet.
     */
    private void updateStateContainer(Pnt2d end) {
        UCompositeState psm = null;
        if (selectedRect instanceof IStubStatePresentation) {
            psm = ((UStubState) selectedRect.getModel()).getContainer();
        } else {
            List list = new ArrayList();
            list.add(selectedRect);
            psm = ModelElementCollector.findCompositeState(
                    (UStateChartDiagram) diagramView.getDiagram(), list, end);
        }
        if (compositeState == null || psm != compositeState) {
            compositeState = psm;
            regionBounds.setRect(RegionUtil
                    .getRect(compositeState));
        }
    }

    /**
     * Looks for a lane to move into with flag false and highlights it in regionBounds.
     * updateMoveOutSwimlane does the same with flag true in timingBounds. Each updates only when
     * its lane changes.
     */
    private void updateMoveInSwimlane(Pnt2d end) {
        UActivityDiagram activity = (UActivityDiagram) diagramView.getDiagram();
        ISwimlanePresentation newSwimlane = PartitionUtil
                .getReferedSwimlanePsToMoveIn(activity, end, false);
        if (newSwimlane != moveSwimlane) {
            moveSwimlane = newSwimlane;
            if (newSwimlane != null) {
                regionBounds.setBounds(newSwimlane.getLocation().x,
                        newSwimlane.getLocation().y,
                        newSwimlane.getWidth(),
                        newSwimlane.getHeight());
            } else {
                regionBounds.setBounds(0, 0, -1, -1);
            }
        }
    }

    private void updateMoveOutSwimlane(Pnt2d end) {
        UActivityDiagram activity = (UActivityDiagram) diagramView.getDiagram();
        ISwimlanePresentation newSwimlane = PartitionUtil
                .getReferedSwimlanePsToMoveIn(activity, end, true);
        if (newSwimlane != swimlaneTarget) {
            swimlaneTarget = newSwimlane;
            if (newSwimlane != null) {
                timingBounds.setBounds(newSwimlane.getLocation().x,
                        newSwimlane.getLocation().y,
                        newSwimlane.getWidth(),
                        newSwimlane.getHeight());
            } else {
                timingBounds.setBounds(0, 0, -1, -1);
            }
        }
    }

    /**
     * Topics use the mind-map parent logic. Other elements are tracked only when they are
     * instances, classifiers, packages or parts that can be moved. Icon labels cannot contain
     * anything, and a part with no container found stays in its current classifier.
     */
    private void updateMMTopicTarget(Pnt2d end) {
        // マインドマップ移動ラインの表示切替
        if ((selectedRect instanceof IMMTopicPresentation)) {
            updateMMTopic((IMMTopicPresentation) selectedRect, end);
        } else {
            List stSelectedNodes = new ArrayList();
        
            stSelectedNodes.add(selectedRect);
                if (!(isGroupedPresentation(stSelectedNodes)) 
                        || !isMovablePresentation(selectedRect)) {
                    return;
            }
            IRectPresentation hp = PropertyConflictChecker.findContainer(this.diagramView.getDiagram(), 
                                stSelectedNodes, end);
            if (PresentationUtil.isLabelPresentation(hp)) {
                ILabelPresentation lbl = (ILabelPresentation) hp;
                if (lbl.isIconDisp()) {
                    hp = null;
                }
            }
            // 移動先が見つからない場合、パートはクラスの中に留める。
            if (hp == null && this.timingLifeline instanceof ClassifierPresentation
                    && selectedRect instanceof PartPresentation) {
                hp = this.timingLifeline;
            }
            
            if ((timingLifeline == null) || (hp != timingLifeline)) {
                timingLifeline = hp;
                if (timingLifeline != null) {
                    regionBounds.setBounds(timingLifeline.getLocation().x,
                            timingLifeline.getLocation().y, timingLifeline
                                    .getWidth(), timingLifeline.getHeight());
                } else {
                    resetMMTopicState();
                }
            }
        }
    }
    
    /**
     * Clears the parent target and hides the timing highlight, the guide line and the mind-map
     * guides.
     */
    private void resetMMTopicState() {
        timingLifeline = null;
        timingBounds.setBounds(0, 0, -1, -1);
        arrowLine.setPoints(new Pnt2d[] { new Pnt2d(0, 0) });
        snapGuide.hideGuides(regionBounds, activationBounds, extraBounds);
    }
    
    /**
     * When no parent is found, the preview goes back to the topic's location (except for a top
     * topic) and floats. Otherwise the guides are drawn using the total vector from the press.
     */
    private void updateMMTopic(IMMTopicPresentation cursorMMTp, 
                                    Pnt2d end) {
        // マインドマップの移動ラインの制御
        IMMTopicPresentation mmtp = cursorMMTp;
        timingLifeline = snapGuide.findParent(mmtp, end);
        if (timingLifeline == null) {
            if (!(mmtp.isTop())) {
                dragBounds.setLocation(mmtp.getLocation());
            }
            dragBounds.setFloating(true);
            resetMMTopicState();
        } else {
            dragBounds.setFloating(false);
            snapGuide.showGuides(mmtp, new Vec2d(end.x - pressPoint.x,
                    end.y - pressPoint.y), regionBounds, activationBounds,
                    extraBounds);
        }
    }

    /**
     * True when any node in the list is an instance, classifier, package or part.
     */
    private boolean isGroupedPresentation(List selectedNodes) {
        for (int i = 0; i < selectedNodes.size(); i++) {
            UPresentation pNode = (UPresentation) selectedNodes.get(i);
            if ((pNode instanceof IInstancePresentation)
                    || (pNode instanceof IClassifierPresentation)
                    || (pNode instanceof IPackagePresentation)
                    || (pNode instanceof IPartPresentation)
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only for vertical lanes in activity diagrams. True when the pointer's model x lies outside
     * the lane's x range. isOverSwimlaneHorizontal does the same for y on horizontal lanes.
     */
    private  boolean isOverSwimlaneVertical(MouseEvent event) {
        if (!(diagramView.getDiagram() instanceof UActivityDiagram)
                || !(selectedRect instanceof ISwimlanePresentation)
                || (((ISwimlanePresentation) selectedRect)
                        .isHorizontal())) {
            return false;
        }
        double x = coordinateConverter.toModelX(event.getX());
        ISwimlanePresentation sl = (ISwimlanePresentation) selectedRect;

        if (x < sl.getMinX() || x > sl.getMaxX()) {
            return true;
        }
        return false;
    }

    private boolean isOverSwimlaneHorizontal(MouseEvent event) {
        if (!(diagramView.getDiagram() instanceof UActivityDiagram)
                || !(selectedRect instanceof ISwimlanePresentation)
                || (!(((ISwimlanePresentation) selectedRect)
                        .isHorizontal()))) {
            return false;
        }
        double y = coordinateConverter.toModelY(event.getY());
        ISwimlanePresentation sl = (ISwimlanePresentation) selectedRect;

        if (y < sl.getMinY() || y > sl.getMaxY()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts Jomt presentations other than qualifier boxes, binary relations and terminations,
     * and also accepts ER subtype relationships.
     */
    private boolean isMovablePresentation(IUPresentation ps) {
        if (ps instanceof IJomtPresentation
                && !(ps instanceof IQualifierBoxPresentation)
                && !(ps instanceof IBinaryRelationPresentation) 
                && !(ps instanceof ITerminationPresentation)) {
            if (ps == null) {
                return false;
            }
            return true;
        } else if (ps instanceof IERSubtypeRelationshipPresentation) {
            return true;
        }
        return false;
    }

    /**
     * キーがタイプされると呼び出されます。
     * 
     * @param event キーボードイベント
     */
    @Override
    public void keyPressed(KeyEvent event) {
        // Only mind-map keys count, and Alt or Shortcut+Shift leaves them to other handlers.
        // Exactly one node must be selected.
        if (!(DiagramTypeChecker.isMindMapKey(event))) {
            return;
        }
        if (event.isAltDown()) {
            return;
        }

        if ((JP.co.obnevio.caddies.golf.view.swing.KeyEventUtil.isShortcutDown(event))
                && event.isShiftDown()) {
            return;
        }
        List selectedNodes = findSelectedNodes();
        if (selectedNodes.size() != 1) {
            return;
        }

        selectedItem = (DiagramContext) selectedNodes.get(0);
        IUPresentation ps = ((PresentationHolder) selectedItem
                .getPresentationHolder()).getPresentation();
        if (!(isKeyMovable(ps))) {
            selectedItem = null;
            return;
        }
        if (JomtUtilities.isSortTextNode(selectedItem)) {
            selectedItem = null;
            return;
        }
        // Because && binds tighter than ||, ER subtype relationships are rejected on any diagram,
        // and mind-map elements only on mind-map diagrams.
        if (DiagramTypeChecker.isMindMapDiagram(diagramView.getDiagram())
                && DiagramTypeChecker.isMindMapKey(event)
                && ps instanceof IMindMapElementPresentation
                || ps instanceof IERSubtypeRelationshipPresentation) {
            selectedItem = null;
            return;
        }
        IJomtPresentation pp = (IJomtPresentation) ps;
        // Replays press, drag and release at synthetic points. The loop asks for further steps
        // until the drag point falls on a different view pixel from the press, for example at a
        // small zoom. Otherwise the release would see no movement.
        keyboardMode = true;
        Pnt2d pressEnd = snapX.getStartPoint(pp);
        MouseEvent mousePress = snapX.toMouseEvent(event,
                coordinateConverter, pressEnd);
        mousePressed(mousePress);
        Pnt2d dragEnd = snapX.getKeyMovePoint(event, pp);

        if (!(pressEnd.equals(dragEnd))) {
            while (coordinateConverter.toViewX(dragEnd.getX()) == mousePress.getX()
                    && coordinateConverter.toViewY(dragEnd.getY()) == mousePress.getY()) {
                dragEnd = snapX.getNextKeyMovePoint(event, pp, dragEnd);
            }
        }
        MouseEvent mouseDrag = snapX.toMouseEvent(event,
                coordinateConverter, dragEnd);
        mouseDragged(mouseDrag);
        MouseEvent mouseRelease = snapX.toMouseEvent(event,
                coordinateConverter, dragEnd);
        mouseReleased(mouseRelease);
        keyboardMode = false;
        event.consume(); 
    }

    /**
     * キー操作で移動できるプレゼンテーションか判定します。
     * 
     * @param dsp プレゼンテーションオブジェクト
     * @return 該当すればtrue
     */
    protected boolean isKeyMovable(IUPresentation dsp) {
        // Elements bound to an owner or a lifeline are excluded from key moves. All other elements
        // fall back to the mouse rules.
        if ((dsp instanceof IEntryPointPresentation)
                || (dsp instanceof IExitPointPresentation)
                || (dsp instanceof IPinPresentation)
                || (dsp instanceof IActivityParameterNodePresentaion)
                || (dsp instanceof IPortPresentation)
                || (dsp instanceof ILifelinePresentation)
                || (dsp instanceof IStateLinePresentation)
                || (dsp instanceof ITimeUnitPresentation)) {
            return false;
        }
        return isMovablePresentation(dsp);
    }

    /**
     * Returns the selected items. With no selection, every active view element is added to the
     * returned list.
     */
    private List findSelectedNodes() {
        List rt = viewUpdater
                .getSelectedItems(1);
        if (rt.isEmpty()) {
            List all = viewUpdater.getAllItems();
            for (DiagramContext item : (List<DiagramContext>) all) {
                if (item instanceof ActiveViewElement) {
                    rt.add(item);
                }
            }
        }
        return rt;
    }

    /**
     * Shows the error only when dialogs are enabled and both ends are interface classifiers.
     */
    private void showInterfaceError(IClassifierPresentation icp,
            IUPresentation element, boolean createImplBox, String messageKey) {
        if (createImplBox
                && isInterfaceConnectable(icp,
                        (IClassifierPresentation) element)) {
            MessageDialogs.showError(
                    "app", messageKey); 
        }
    }

    private boolean isInterfaceConnectable(IClassifierPresentation src,
            IClassifierPresentation target) {
        return isInterfaceClassifier(src) && isInterfaceClassifier(target);
    }

    /**
     * True for notation type 1 or 3 with the interface stereotype.
     */
    private boolean isInterfaceClassifier(IClassifierPresentation cp) {
        if ((cp.getNotationType() == 1 || cp
                .getNotationType() == 3)
                && StereotypeUtil.isInterface(cp.getModel())) {
            return true;
        }
        return false;
    }

    /**
     * Copies the size and moved location of the marker's rectangle.
     */
    private BoundsRect createSubtypeBounds(IERSubtypeRelationshipPresentation sub) {
        BoundsRect old = new BoundsRect(0, 0, 0, 0);
        double width = sub.getRect().getWidth();
        double height = sub.getRect().getHeight();
        old.setBounds(sub.getRect().getMovedLocation().x,
                sub.getRect().getMovedLocation().y, width, height);
        return old;
    }

    /**
     * The marker's new location is the final preview corner.
     */
    private void moveSubtypeRelationship(MouseEvent evt) {
        MoveSubtypeRelationshipCommand command = new MoveSubtypeRelationshipCommand();
        command.setPresentation(subtypeRelationship);
        command.setLocation(new Pnt2d(dragBounds.getX(), dragBounds
                .getY()));
        fireCommand(new CommandEvent(evt.getSource(),
                        evt.getID(),
                        "MoveSubtypeRelationship", command, evt
                                .getModifiers()));

    }

    /**
     * Marks the presentation changed and notifies its observers with a null argument.
     */
    private void notifyPresentationChanged(IUPresentation psmt) {
        psmt.setChanged();
        psmt.notifyObservers(null);
    }

    @Override
    protected boolean isDragged() {
        return this.diagramView.isBusy();
    }
    
    /**
     * Returns the preview as it would be at end. Steps smaller than 1 unit on an axis are ignored:
     * a step of 0.6 gives 0. Without a preview it returns null.
     */
    private BoundsRect computeBoundsAt(Pnt2d end) {
        
        if (dragBounds == null) {
            return null;
        }
        Vec2d delta = new Vec2d();
        delta.x = end.x - pressOrigin.x;
        if (Math.abs(delta.x) < 1.0) {
            delta.x = 0;
        }
        delta.y = end.y - pressOrigin.y;
        if (Math.abs(delta.y) < 1.0) {
            delta.y = 0;
        }
        Pnt2d newLocation = new Pnt2d();
        newLocation.x = dragBounds.getX();
        newLocation.y = dragBounds.getY();
        newLocation.add(delta);
        double newX = newLocation.x;
        double newY = newLocation.y;
        double width = dragBounds.getWidth();
        double height = dragBounds.getHeight();
        return new BoundsRect(newX, newY, width, height);
    }
    
    /**
     * Align values 3 and 1 subtract the guide delta, and any other value adds it. snapYToGrid does
     * the same with 6 and 4.
     */
    private void snapXToGrid(Pnt2d end) {
        if (3 == snapState
                .getAlignX()) {
            end.x -= snapState.getDeltaX();
        } else if (1 == snapState
                .getAlignX()) {
            end.x -= snapState.getDeltaX();
        } else {
            end.x += snapState.getDeltaX();
        }
    }

    private void snapYToGrid(Pnt2d end) {
        if (6 == snapState.getAlignY()) {
            end.y -= snapState.getDeltaY();
        } else if (4 == snapState.getAlignY()) {
            end.y -= snapState.getDeltaY();
        } else {
            end.y += snapState.getDeltaY();
        }
    }

    /**
     * Compares absolute values only, so 3 and -3 are equal.
     */
    private boolean isSameMagnitude(double a, double b) {
        return Math.abs(a) == Math.abs(b);
    }

    /**
     * A rectangle, then a polyline, then null. This is the element snapState compares against the
     * guides.
     */
    private IJomtPresentation getTargetPresentation() {
        if (selectedRect != null) {
            return selectedRect;
        } else if (selectedLine instanceof IPolyLinePresentation) {
            return selectedLine;
        } else {
            return null;
        }
    }

    /**
     * Uses the raw mouse point when the snap state follows the mouse, otherwise the snapped point.
     */
    private Pnt2d chooseSnapPoint(Pnt2d moveEnd, Pnt2d mouseEnd) {
        if (snapState.isMouseFollowing()) {
            return mouseEnd;
        } else {
            return moveEnd;
        }
    }

    /**
     * For a label inside a message, the message's name label is shifted instead of the pressed
     * label.
     */
    private IRectPresentation[] getNameRectTargets() {
        IRectPresentation rectSp = selectedRect;
        IUPresentation compositeParent = rectSp.getCompositeParent();
        if (compositeParent != null) {
            if (compositeParent instanceof IMessagePresentation) {
                rectSp = ((IMessagePresentation) compositeParent)
                        .getNamePresentation();
            } else if (compositeParent instanceof IMessageCLPresentation) {
                rectSp = ((IMessageCLPresentation) compositeParent)
                        .getNamePresentation();
            }
        }
        return new IRectPresentation[] { rectSp };
    }
}
