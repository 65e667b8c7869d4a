/*
 * Decides which context menu a right-click on a diagram canvas opens, sets that menu's check marks
 * and enabled states from the clicked presentation, and also handles drag-scrolling, drag-zooming
 * and wheel scrolling or zooming. A right-click goes from mouseClicked through hit testing into
 * one of three paths: the hyperlink customize menu, the plural menu that
 * createPopupMenu(MouseEvent, List) picks for a multi-selection, or showPopup for a single node or
 * the empty canvas. Each path gets a menu by key from the diagram view or PopupMenuFactory,
 * adjusts items through the setMenuItem helpers and the add...Items helpers, then adds the view's
 * event items and shows the menu at the click. Drag state lives in pressPoint, zoomScale,
 * hoverDelay and dragOffset: beginDrag fills them on a press, mouseDragged updates them on each
 * event, and mouseReleased clears pressPoint.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.MenuSupport;
import JP.co.obnevio.caddies.golf.util.MenuUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtonUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.golf.view.swing.SwingEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.MMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jviewElement.ActionStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.AssociationView;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassView;
import JP.co.obnevio.caddies.jomt.jviewElement.CollaborationMessageView;
import JP.co.obnevio.caddies.jomt.jviewElement.CollaborationObjectView;
import JP.co.obnevio.caddies.jomt.jviewElement.CombinedFragmentView;
import JP.co.obnevio.caddies.jomt.jviewElement.ComponentInstanceView;
import JP.co.obnevio.caddies.jomt.jviewElement.ComponentView;
import JP.co.obnevio.caddies.jomt.jviewElement.ConnectorView;
import JP.co.obnevio.caddies.jomt.jviewElement.DataStoreView;
import JP.co.obnevio.caddies.jomt.jviewElement.DependencyView;
import JP.co.obnevio.caddies.jomt.jviewElement.DurationConstraintView;
import JP.co.obnevio.caddies.jomt.jviewElement.ElementView;
import JP.co.obnevio.caddies.jomt.jviewElement.EntryPointView;
import JP.co.obnevio.caddies.jomt.jviewElement.EnumerationView;
import JP.co.obnevio.caddies.jomt.jviewElement.EREntityView;
import JP.co.obnevio.caddies.jomt.jviewElement.ERRelationshipView;
import JP.co.obnevio.caddies.jomt.jviewElement.ERSubtypeView;
import JP.co.obnevio.caddies.jomt.jviewElement.ExitPointView;
import JP.co.obnevio.caddies.jomt.jviewElement.ExternalEntityView;
import JP.co.obnevio.caddies.jomt.jviewElement.GeneralizationView;
import JP.co.obnevio.caddies.jomt.jviewElement.InteractionOccurrenceView;
import JP.co.obnevio.caddies.jomt.jviewElement.InteractionOperandView;
import JP.co.obnevio.caddies.jomt.jviewElement.LifelineView;
import JP.co.obnevio.caddies.jomt.jviewElement.LinkView;
import JP.co.obnevio.caddies.jomt.jviewElement.MessageLineView;
import JP.co.obnevio.caddies.jomt.jviewElement.MessageView;
import JP.co.obnevio.caddies.jomt.jviewElement.NoteAnchorView;
import JP.co.obnevio.caddies.jomt.jviewElement.NoteView;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectFlowStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.ObjectView;
import JP.co.obnevio.caddies.jomt.jviewElement.PartView;
import JP.co.obnevio.caddies.jomt.jviewElement.ProcessView;
import JP.co.obnevio.caddies.jomt.jviewElement.RealizationView;
import JP.co.obnevio.caddies.jomt.jcontrol.RectangleUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.StructureTreeUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomInViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomOutViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.ViewResources;
import JP.co.obnevio.caddies.jomt.jviewElement.RequirementView;
import JP.co.obnevio.caddies.jomt.jviewElement.StateLineView;
import JP.co.obnevio.caddies.jomt.jviewElement.StateView;
import JP.co.obnevio.caddies.jomt.jviewElement.SubmachineStateView;
import JP.co.obnevio.caddies.jomt.jviewElement.SubsystemView;
import JP.co.obnevio.caddies.jomt.jviewElement.SwimlaneView;
import JP.co.obnevio.caddies.jomt.jviewElement.TestCaseView;
import JP.co.obnevio.caddies.jomt.jviewElement.TimeConstraintView;
import JP.co.obnevio.caddies.jomt.jviewElement.TimeUnitView;
import JP.co.obnevio.caddies.jomt.jviewElement.TransitionView;
import JP.co.obnevio.caddies.jomt.jviewElement.UseCaseView;
import JP.co.obnevio.caddies.jomt.jviewElement.VerifyView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import com.change_vision.judebiz.model.FlowChartUtil;
import com.change_vision.judebiz.model.FlowDiagramUtil;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.CursorWrapper;
import unnamed.DefaultViewSettings;
import unnamed.DiagramComponent;
import unnamed.DiagramContext;
import unnamed.MenuIcon;
import unnamed.PopupMenu;
import unnamed.PopupMenuImpl;
import unnamed.PopupMenuItem;
import unnamed.PresentationFigure;
import unnamed.ProjectViewState;
import unnamed.ShowInStructTreeAction;
import unnamed.StyledFigure;
import unnamed.SwingPopupMenu;

/**
 * A diagram mode that uses the inherited diagramView for hit testing, selection and menu lookup,
 * and fires zoom, hyperlink and property-view commands through the inherited fireCommand.
 */
public class DiagramPopupMode extends DiagramMode {
    /**
     * Starts at 400, but beginDrag and every plain drag overwrite it with the mouse y in view
     * pixels. zoomView measures a Ctrl-drag's vertical travel from this y, so it is the row the
     * zoom scale is anchored to.
     */
    private int hoverDelay = 400;

    /**
     * 拡大率。<br>
     */
    private double zoomScale = 1.0;
	
    /**
     * マウスプレスした座標を記憶する.
     */
    private Point pressPoint = null;
	
    /**
     * Reused by every scrollView call to carry one scroll step in model units, so no vector is
     * allocated per drag event. Its value is only meaningful right after scrollView sets it.
     */
    private Vec2d dragOffset = new Vec2d();
	
    /**
     * The single Point that beginDrag hands to pressPoint. After that both fields refer to the
     * same object, so moving pressPoint also moves mousePoint, and mousePoint keeps the last drag
     * position after pressPoint is set back to null.
     */
    private Point mousePoint = new Point();
	
    /**
     * Read when the class is initialized, here and again in the static block below, so a later
     * change to the preference is not seen by this class. isIconStereotypeWithDomain uses it to
     * decide whether the domain stereotype counts as an icon stereotype.
     */
    private static boolean usePackageIconDomainBaseClass =
    AppContext.preferences
    .getBoolean("basic.seq_col.use_package_icon_domain_base_class");
	
	static{
		usePackageIconDomainBaseClass = AppContext.preferences.getBoolean("basic.seq_col.use_package_icon_domain_base_class");
	}

	/**
	 * When false, mouseClicked lets a left double-click in the "J" edition open the property view.
	 * When true, such a click does nothing in this handler.
	 */
	private boolean popupEnabled = true;
	
    /**
     * クリック箇所のターゲット。<br>
     */
    protected DiagramContext currentTarget = null;

    /**
     * このクラスのロガーです。<br>
     */
    private static final Logger logger = LoggerFactory.getLogger(DiagramPopupMode.class);

	/**
	 * Handles the right-click that opens a menu and the double-click that opens the property view.
	 * For a right-click it first clears marks on the kept menus, then tries the hyperlink menu,
	 * then takes the topmost node in the hit rectangle and chooses between the plural menu and a
	 * single-node menu. A right-click with Shift or Ctrl opens nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent me) {
		logger.trace("me = {}", me);
		// While the view reports busy, the click is dropped entirely: no selection change and no
		// menu.
		if (DiagramView.isBusy())
		{
			return;
		}
		// The double-click needs a click count of 2 or more, popups switched off and the "J"
		// edition. Any other left click falls through and, not being a right click, does nothing
		// here.
		if (MouseEventUtil.isLeftButton(me)
				&& popupEnabled == false && AppEdition.getEdition().equals("J") && me.getClickCount() >= 2)
		{
			openPropertyView(me);

			return;
		}
		// A right-click with Shift skips this block and nothing happens. With Ctrl the handler
		// returns just below, before any selection change or menu work.
		if (MouseEventUtil.isRightButton(me) && !me.isShiftDown()) {

			if (me.isControlDown()) {

				return;
			}
			// The hit rectangle is built once from the event and reused by findNodesInRect below.
			// showCustomizePopup builds its own rectangle from the same event.
			Rectangle rect = getEventHitBounds(me);
			// A kept menu shows only the marks set below for the element it opens on.
			for (PopupMenu kept : diagramView.getPopupMenus().values()) {
				unmarkItems(kept);
			}
			// The hyperlink menu comes first. When it opens, showCustomizePopup has already set
			// the selection to the clicked element, and nothing below runs.
			if (showCustomizePopup(me)) {
				return;
			}
			// マルチ選択中は複数要素選択のポップアップメニューを出す
			try {
				// Edit flags are switched off for the hit test and the whole menu build. The
				// finally block restores them even when building the menu throws.
				saveAndSetEditFlags(false);
				// An empty or null hit list means the click landed on bare canvas, so showPopup
				// gets a null node and opens the diagram's own menu.
				List nodes = findNodesInRect(rect, 1, true);
				if(nodes == null || nodes.isEmpty()){
					handleEventSafely(me, null);
					return;
				}
				// The first hit node becomes the click target and is kept in the protected
				// currentTarget field.
				currentTarget = (DiagramContext) nodes.get(0); 
				// The plural path needs at least two selected nodes, with the clicked node among
				// them. Otherwise the old selection is replaced in the else branch below.
				List<DiagramContext> selectedNodes = this.diagramView.getSelectedElements(1);
				if(selectedNodes != null && selectedNodes.size() > 1
										 && selectedNodes.contains(currentTarget)){
					// isSubtypeTargetSelected decides whether the selection is really plural. When
					// it is not, for example several nodes of one ER subtype relationship or nodes
					// that merge into one element, the selection collapses to the clicked node and
					// that node's own menu opens.
					if(isSubtypeTargetSelected(currentTarget, nodes)){
						this.showPluralPopup(me, selectedNodes);
					}else{
						// Both calls on this line and the next must come before the menu is built,
						// because showPopup and the menu factories read the selection the view
						// holds.
						this.diagramView.clearSelection(); // 選択をリセット
						this.diagramView.select(this.currentTarget);
						handleEventSafely(me, this.currentTarget);
					}
				}else{
					// The old selection is replaced by the topmost nodes in the hit rectangle, those
					// found above (a state's entry point, not the state under it). Only the first
					// node of the new selection gets the popup.
					this.diagramView.clearSelection(); // 選択をリセット
					// Each hit node is cast to DiagramContext, so findNodesInRect must return only
					// canvas nodes.
					for (Object node : nodes) {
						this.diagramView.select((DiagramContext) node);
					}
					// The selection is read back from the view rather than taken from nodes. If
					// the view ends with nothing selected, the diagram menu opens instead.
					List<DiagramContext> selectedNodes2 = this.diagramView.getSelectedElements();
					if (selectedNodes2 != null && selectedNodes2.size() > 0) {
						handleEventSafely(me, selectedNodes2.get(0));
					} else {
						handleEventSafely(me, null);
					}
				}
			} finally {
				restoreEditFlags();
			}
		}
	}
	
	/** Unmarks the check-mark items of the menu and of its submenus. */
	private static void unmarkItems(MenuElement menu) {
		// Walks the whole menu tree depth first. Each check-box item is cleared, then every
		// element's own sub-elements are visited, so marks inside submenus at any depth are
		// cleared too.
		for (MenuElement element : menu.getSubElements()) {
			if (element instanceof JCheckBoxMenuItem) {
				((JCheckBoxMenuItem) element).setSelected(false);
			}
			unmarkItems(element);
		}
	}

	/**
	 * Opens the hyperlink menu for the element under the click when a node matches filter 512. It
	 * returns false, with the selection untouched, when no node matches or the view has no
	 * customize menu, and mouseClicked then goes on to the normal menus.
	 */
	private boolean showCustomizePopup(MouseEvent me) {
		Rectangle rect = getEventHitBounds(me);
		List list = findNodesInRect(rect, 512, false);
		if (list == null || list.size() == 0) {
			return false;
		}
		// findTargetNode picks one node from the hits. The result is cast to StyledFigure, so
		// every node this filter returns must be one.
		StyledFigure styledfigure = (StyledFigure) findTargetNode(list);
		PresentationHolder presentationholder = (PresentationHolder) styledfigure.getPresentationHolder();
		IUPresentation iupresentation = presentationholder.getPresentation();
		// Hyperlinks come from the presentation when the holder has one, otherwise from the
		// holder's element.
		List hyperlinks = iupresentation != null ? HyperlinkHelper.getHyperlinks(iupresentation) : HyperlinkHelper.getHyperlinks(presentationholder.getElement());
		final PopupMenu popup = diagramView
				.getPopupMenu("diagramview.popupmenu.customize_popup");
		if (popup == null)
			return false;
		// The selection changes only after the menu is known to exist. The clicked presentation is
		// selected, or the figure itself when it has no presentation.
		diagramView.clearSelection();
		if (iupresentation != null) {
			diagramView.selectPresentation(iupresentation);
		} else {
			diagramView.setSelection(new DiagramContext[] { styledfigure });
		}
		// The shared PopupMenu must be a SwingPopupMenu wrapping a JPopupMenu, since items are
		// added to the Swing component directly.
		final JPopupMenu jPopup = (JPopupMenu) ((SwingPopupMenu) popup).getComponent();
		// All items are removed first, so the menu holds only this element's hyperlinks, the
		// optional edit item and the event items added next.
		jPopup.removeAll();
		addHyperlinkItems(hyperlinks, jPopup);
		addEventItems(popup, me);
		popup.show(me.getComponent(), me.getX(), me.getY());
		return true;
	}

	/**
	 * Adds one item per hyperlink, in list order, with the hyperlink's description and icon. The
	 * action command carries the list index after '%': the third hyperlink, for example, gets
	 * "OpenHyperlinkFromIcon%2". An empty or null list adds nothing, not even the edit item.
	 */
	private void addHyperlinkItems(List list, JPopupMenu jpopupmenu) {
		if (list == null || list.isEmpty())
			return;
		int i = 0;
		for (int j = list.size(); i < j; i++) {
			Hyperlink hyperlink = (Hyperlink) list.get(i);
			jpopupmenu
					.add(MenuUtil.createMenuItem(HyperlinkHelper.getHyperlinkDescription(hyperlink),
							(new StringBuilder())
									.append("OpenHyperlinkFromIcon")
									.append("%").append(i).toString(),
							new MenuIcon(hyperlink.getDisplayIcon())));
		}

		// The edit-hyperlink item, after a separator, is offered only on an editable diagram and
		// outside the "J" edition.
		if (!diagramView.getDiagram().isReadOnly()
				&& !AppEdition.getEdition().equals("J")) {
			jpopupmenu.addSeparator();
			jpopupmenu.add(MenuUtil.createMenuItem(getMessage("diagramview.popupmenu.edit_hyperlink.label"),
					"HyperlinkInfoFromDgm", null));
		}
	}
	
	/**
	 * Looks a key up in the current edition's resources. enableMenuItems compares action commands
	 * with strings looked up here, so those items depend on the edition's resource text.
	 */
	protected static String getMessage(String s) {
		return AppEdition.getResources().getProperty(s);
	}

	/**
	 * Shows the menu for a multi-selection at the click. Only DiagramContext nodes take part in
	 * the relation check. A failed check, an exception while building, or a null menu (for example
	 * on a read-only diagram) each end without showing anything. After a menu is shown, the view
	 * is refreshed.
	 */
	private void showPluralPopup(MouseEvent me, List<DiagramContext> selectedNodes2) {
		List<?> nodes = selectedNodes2.stream().filter(n -> n instanceof DiagramContext).map(n -> (DiagramContext) n).collect(Collectors.toList());
		if (isRelationBetweenSelected(nodes) == false) {
			return;
		}
		final PopupMenu popup;
		try {
			// Any exception while choosing or filling the plural menu is printed, and no menu
			// appears; the click handler itself does not see it.
			popup = createPopupMenu(me, selectedNodes2);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (popup == null) {
			return;
		}
		MenuUtil.preparePopupMenu(popup);
		addEventItems(popup, me);
		popup.show(me.getComponent(), me.getX(), me.getY());
		diagramView.refresh();
	}

	/**
	 * Returns false only on a traceability map when some node's view class, as getViewClass gives
	 * it, is ElementView. An empty or null list passes.
	 */
	private boolean isRelationBetweenSelected(List<?> nodes) {
		if (nodes == null || nodes.isEmpty()) {
			return true;
		}
		if (isMindMapDiagram()
				&& containsAnyOfClasses(nodes, new Class[] { ElementView.class })) {
			return false;
		}
		return true;
	}

	/**
	 * Tests for a traceability map in the same way createPopupMenu tests for its mind-map branch.
	 */
	private boolean isMindMapDiagram() {
		return ClassifierUtil2.isTraceabilityMap(diagramView.getDiagram());
	}
	
	/**
	 * Picks the multi-selection menu from the kinds of the selected nodes. Each flag below is true
	 * when at least one node's view class (see getViewClass) equals the class listed; read each
	 * flag by the class it tests, not by its name. Branches are tried in a fixed order: read-only
	 * or compact, traceability map, no node bound to a model, then diagram type, then node kinds.
	 * The first branch that matches picks the menu, and the branches that call
	 * addPresentationListItems add per-presentation items.
	 */
	protected PopupMenu createPopupMenu(MouseEvent me, List<?> nodes) {
		boolean topicContains = containsAnyOfClasses(nodes, new Class[] { SubsystemView.class });
		boolean classifierContains = containsAnyOfClasses(nodes, new Class[] { ClassView.class });
		boolean hyperContains = containsAnyOfClasses(nodes, new Class[]  { EnumerationView.class });
		boolean bpContains = containsAnyOfClasses(nodes, new Class[] { RectangleUtil.class } );
		boolean connectionContains = containsAnyOfClasses(nodes, new Class[] { ComponentView.class })
				|| containsAnyOfClasses(nodes, new Class[] { ComponentInstanceView.class });
		boolean oContains = containsAnyOfClasses(nodes, new Class[] { ObjectView.class });  
		boolean instanceContains = containsAnyOfClasses(nodes, new Class[] { LifelineView.class })
				|| containsAnyOfClasses(nodes, new Class[] { CollaborationObjectView.class });
		boolean nestContains = containsAnyOfClasses(nodes, new Class[] { CombinedFragmentView.class })
				|| containsAnyOfClasses(nodes, new Class[] { InteractionOccurrenceView.class })
				|| containsAnyOfClasses(nodes, new Class[] { InteractionOperandView.class });
		boolean stateNodeContains = containsAnyOfClasses(nodes, new Class[] { StateView.class });
		boolean partContains = containsAnyOfClasses(nodes, new Class[] { UseCaseView.class });
		// True when no node's holder has a binding. For an empty list it is true as well.
		boolean unboundContains = isAllUnbound(nodes);
		boolean actContains = containsAnyOfClasses(nodes, new Class[] { ActionStateView.class });
		boolean subMachineContains = containsAnyOfClasses(nodes, new Class[] { SubmachineStateView.class });
		boolean pointContains = containsAnyOfClasses(nodes, new Class[] { ObjectFlowStateView.class });
		boolean swimlaneContains = containsAnyOfClasses(nodes, new Class[] { SwimlaneView.class });
		boolean stateContains = containsAnyOfClasses(nodes, new Class[] { EREntityView.class });
		boolean generalContains = containsAnyOfClasses(nodes, new Class[] { ERSubtypeView.class });
		boolean activContains = containsAnyOfClasses(nodes, new Class[] { AssociationView.class });
		boolean dependencyContains = containsAnyOfClasses(nodes, new Class[] { DependencyView.class });
		boolean realizeContains = containsAnyOfClasses(nodes, new Class[] { RealizationView.class });
		boolean abstractContains = containsAnyOfClasses(nodes, new Class[] { TransitionView.class });
		boolean linkContains = containsAnyOfClasses(nodes, new Class[] { MessageView.class })
				|| containsAnyOfClasses(nodes, new Class[] { MessageLineView.class });
		boolean messageContains = containsAnyOfClasses(nodes, new Class[] { LinkView.class });
		boolean dfdNodeContains = containsAnyOfClasses(nodes, new Class[] { CollaborationMessageView.class });
		boolean classContains = containsAnyOfClasses(nodes, new Class[] { ConnectorView.class });
		boolean connectorContains = containsAnyOfClasses(nodes, new Class[] { ERRelationshipView.class });
		boolean generalizeContains = containsAnyOfClasses(nodes, new Class[] { GeneralizationView.class });
		boolean stateLineContains = containsAnyOfClasses(nodes, new Class[] { ProcessView.class });
		boolean processContains = containsAnyOfClasses(nodes, new Class[] { ExternalEntityView.class });
		boolean entContainse = containsAnyOfClasses(nodes, new Class[] { DataStoreView.class });
		boolean noteContains = containsAnyOfClasses(nodes, new Class[] { NoteView.class });
		boolean noteLinkContains = containsAnyOfClasses(nodes, new Class[] { NoteAnchorView.class });
		boolean testContains = containsAnyOfClasses(nodes, new Class[] { RequirementView.class });
		boolean testActivContains = containsAnyOfClasses(nodes, new Class[] { TestCaseView.class });
		boolean verifyContains = containsAnyOfClasses(nodes, new Class[] { VerifyView.class });
		boolean fragContains = containsAnyOfClasses(nodes, new Class[] { DurationConstraintView.class });
		boolean timeConstrContains = containsAnyOfClasses(nodes, new Class[] { TimeConstraintView.class  });
		boolean interactContains = containsAnyOfClasses(nodes, new Class[] { PartView.class  });
		boolean stateLifeContains = containsAnyOfClasses(nodes, new Class[] { StateLineView.class });
		boolean timeRulerContains = containsAnyOfClasses(nodes, new Class[] { TimeUnitView.class });
		
		PopupMenu popup = null;
		// A read-only diagram, or a timing diagram in compact mode, gets no plural menu. The null
		// makes showPluralPopup show nothing.
		if ((isReadOnlyOrCompact(diagramView.getDiagram()))) {
				return null;
		}else if(ClassifierUtil2.isTraceabilityMap(diagramView.getDiagram())){
			if(hasSingleTopic(nodes)){
				Object node = getReferredObject(findTopicPresentation(nodes));
				if(node instanceof UDiagram){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.mm_requirement_diagram_popup");
				}else if(isDeletableElement(node)){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.mm_requirement_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.mm_requirement_obj_popup");
				}
			}
		}else if(unboundContains){
			// The checks for unbound nodes run in order and the first true one wins.
			// isAllOfPresentationClass compares exact classes, so a subclass of
			// ActivationPresentation falls through to the later checks.
			if(isAllOfPresentationClass(nodes, ActivationPresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_activation_popup");
			}else if(findFirstRelation(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_link_popup");
			}else if(collectSortedDepthNodes(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_link_popup");
			}else if(isAllHighlighters(nodes)){
				// Only highlighter polylines reach this menu. A mix of highlighters and plain
				// polylines fails both this check and the one above.
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_highlighter_popup");
			}else if(isAllOfPresentationClass(nodes, MMTopicPresentation.class)){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_topic_popup");
					// Topic menus also receive the factory's items for every selected topic, in
					// selection order.
					addTopicListItems(nodes, popup);
			}else if(isAllOfPresentationClass(nodes, MMEdgePresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_edge_popup");
			}else if(isAllOfPresentationClass(nodes, MMLinkPresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_link_popup");
			}else if(isAllOfPresentationClass(nodes, MMBoundaryPresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_boundary_popup");
			}else if(isAllMmLinks(nodes)){
				// Every node is an edge, a boundary or a link in any mix. A selection of only one
				// of these kinds was already matched by the exact-class checks above.
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_line_popup");
			}else if(containsTopicAndMmElements(nodes)){
				// A mix of topics with edges, links or boundaries. This check requires at least
				// one topic, and every node must be a mind-map element.
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_topic_mm_edge_popup");
				addTopicListItems(nodes, popup);
			}else if(isAllOfPresentationClass(nodes, TextPresentation.class)){
				// When every node shows the very same text presentation, that text's own shape
				// menu is used as if it had been clicked alone.
				if(isSameTextPresentation(nodes)){
					popup = createShapeMenu(getTextPresentation(nodes.get(0)));
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_text_popup");
				}
				addPresentationListItems(nodes, popup);
			}else if(containsTopicAndText(nodes)){
				// At least one topic and at least one text that is not a topic. Other kinds of
				// nodes may be present too.
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_text_mindmap_popup");
				addPresentationListItems(nodes, popup);
			}else if(isAllOfPresentationClass(nodes, RectPresentation.class)){
				// isAllPlainRects accepts exact RectPresentation nodes not drawn as ovals. A
				// single oval among the rectangles switches to the oval menu.
				if(isAllPlainRects(nodes)){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_rect_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_oval_popup");
				}
			}else if(containsRectAndLine(nodes)){
				// A rectangle together with any kind of line. The rect-line menu needs every node
				// to be a non-oval rectangle, a plain line or a polyline; otherwise the oval-line
				// menu is used.
				if(isAllRectOrLine(nodes)){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_rect_line_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_oval_line_popup");
				}
			}else if(noteContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_note_popup");
				addPresentationListItems(nodes, popup);
			}else if(noteLinkContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_note_anchor_popup");
			}else{
				// Unbound nodes of any other mix get the menu for nodes without a model, together
				// with their presentation items.
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_no_model_popup");
				addPresentationListItems(nodes, popup);
			}	
			}
		 else if (diagramView.getDiagram() instanceof UInteractionDiagram) {
			// On interaction diagrams the first kind found, in this order, decides: lifelines or
			// collaboration objects, fragments, messages, duration constraints, time constraints,
			// object links, collaboration messages, time units, state lines, notes.
			if(instanceContains){
				// Sequence diagrams use a second variant of the object menu; other interaction
				// diagrams use the first.
				if (diagramView.getDiagram().getDiagramType().equals("Sequence Diagram")) {
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_object_select_popup2");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_object_select_popup");
				}
				addPresentationListItems(nodes, popup);
			}else if(nestContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_interaction_fragment_popup");
			}else if(linkContains){
				popup = diagramView
						.getPopupMenu("diagramview.popupmenu.plural_message_select_popup");
				// The continuity item is enabled only when a state line is among the selected
				// nodes.
				setMenuItemEnabled(
						popup,
						"diagramview.popupmenu.set_continuous_on_off",
						stateLifeContains);
				addPresentationListItems(nodes, popup);
			}else if(fragContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_duration_constraint_select_popup");
			}else if(timeConstrContains){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_time_constraint_select_popup");
			}else if(messageContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_link_select_popup");
			}else if(dfdNodeContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_message_cl_select_popup");
				addPresentationListItems(nodes, popup);
			}else if(timeRulerContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_time_unit_popup");
			}else if(stateLifeContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_state_line_popup");
			}else if(noteContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_note_popup");
				addPresentationListItems(nodes, popup);
			}else{
				// Interaction-diagram selections with none of the kinds above get the generic menu
				// without the delete-from-diagram variant.
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_no_del_dgm_popup");
				addPresentationListItems(nodes, popup);
			}
		} else if (diagramView.getDiagram() instanceof UStateChartDiagram) {
			// On state chart and activity diagrams the order is: states, action states, object
			// flow states, swimlanes, submachine states, processes, external entities, data
			// stores, transitions, entry or exit points, notes.
			if(stateNodeContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_state_select_popup");
				addPresentationListItems(nodes, popup);
			}else if(actContains){
				// Action states on a flowchart get the flow variant of the menu.
				if (FlowChartUtil.isFlowChart(diagramView.getDiagram())) {
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_flow_action_state_select_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_action_state_select_popup");
				}
				addPresentationListItems(nodes, popup);
			}else if(pointContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_object_flow_state_select_popup");
				addPresentationListItems(nodes, popup);
			}else if(swimlaneContains){
				// Swimlanes on a flowchart get the flowchart lane menu.
				if(isFlowChartDiagram()){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_flow_chart_swim_lane_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_swim_lane_popup");
				}
			}else if(subMachineContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_sub_machine_state_popup");
				addPresentationListItems(nodes, popup);
			}else if(stateLineContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_process_select_popup");
				addPresentationListItems(nodes, popup);
			}else if(processContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_external_entity_select_popup");
				addPresentationListItems(nodes, popup);
			}else if(entContainse){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_data_store_select_popup");
				addPresentationListItems(nodes, popup);
			}else if(abstractContains){
				// The transition menu depends on the diagram: data flow, flowchart, or a plain
				// state chart or activity diagram.
				if(DataFlowUtil.isDataFlowDiagram(diagramView.getDiagram())){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_data_flow_select_popup");
				}else if(FlowChartUtil.isFlowChart(diagramView.getDiagram())){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_flow_chart_transition_select_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_transition_select_popup");
				}
			}else if(containsAnyOfClasses(nodes, EntryPointView.class, ExitPointView.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_entry_exit_point_popup");
			}else if(noteContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_note_popup");
				addPresentationListItems(nodes, popup);
			}else{
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_no_del_dgm_popup");
				addPresentationListItems(nodes, popup);
			}
		} else if (diagramView.getDiagram() instanceof UERDiagram) {
			// For several ER entities, all three display-level radios start unchecked.
			if(stateContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_er_entity_select_popup");
				setMenuItemFlag(popup, "SetDisplayLevelForEREntity"
						+ "%" + "entity", false);
				setMenuItemFlag(popup, "SetDisplayLevelForEREntity"
						+ "%" + "primarykey", false);
				setMenuItemFlag(popup, "SetDisplayLevelForEREntity"
						+ "%" + "attribute", false);
				addPresentationListItems(nodes, popup);
			}else if(generalContains){
				// Subtype relationships are only reached when no entity is selected.
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_er_subtype_select_popup");
			}else if(connectorContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_er_relationship_select_popup");
			}else if(noteContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_note_popup");
				addPresentationListItems(nodes, popup);
			}else{
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_er_select_no_del_dgm_popup");
				addPresentationListItems(nodes, popup);
			}
			
		} else if (diagramView.getDiagram().getDiagramType().equals("Deployment Diagram")) {
			// On deployment diagrams every selection gets the generic plural menu, whatever the
			// node kinds.
			popup = diagramView
					.getPopupMenu("diagramview.popupmenu.plural_select_popup");
			addPresentationListItems(nodes, popup);
		} else if (classifierContains && oContains) {
			// Outside the diagram types above, node kinds decide in this order: classes with
			// objects, requirements with test cases, requirements, test cases, use cases,
			// components or component instances, objects, then the rest.
			popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_popup");
			addPresentationListItems(nodes, popup);
		} else if (testContains && testActivContains) {
			// Requirements with test cases get the dependency variant when a dependency is also
			// selected.
			if (dependencyContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_requirement_testcase_dependency_popup");
			} else {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_requirement_testcase_popup");
			}
			addPresentationListItems(nodes, popup);
		} else if (testContains) {	
			// The plain requirement menu is used only when neither a dependency nor a verify
			// dependency is selected. The test-case branch below applies the same rule.
			if (!dependencyContains && !verifyContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_requirement_popup");
			}else{
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_requirement_dependency_popup");
			}
			addPresentationListItems(nodes, popup);
		} else if (testActivContains) {
			if (!dependencyContains && !verifyContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_testcase_popup");
			} else {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_testcase_dependency_popup");
			}
			addPresentationListItems(nodes, popup);
		} else if (partContains) {
			popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_usecase_select_popup");
			addPresentationListItems(nodes, popup);
		} else if (connectionContains) {
			popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_component_select_popup");
			addPresentationListItems(nodes, popup);
		} else if (oContains) {
			popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_object_class_select_popup");
			addPresentationListItems(nodes, popup);
		} else if (!classifierContains && !hyperContains) {
			// With no class and no enumeration selected, the first other kind found picks the
			// menu: subsystem, association, dependency, realization, connector, generalization,
			// package, note, part, else the generic one.
			if (topicContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_sub_system_select_popup");
				addPresentationListItems(nodes, popup);
			} else if (activContains) { 
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_association_select_popup");
			} else if (dependencyContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_dependency_select_popup");
			} else if (realizeContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_realization_select_popup");
			} else if (classContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_connector_select_popup");
			} else if (generalizeContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_generalization_select_popup");
			} else if (bpContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_package_select_popup");
				addPresentationListItems(nodes, popup);
			} else if (noteContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_note_popup");
				addPresentationListItems(nodes, popup);
			} else if (interactContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_part_popup");
				addPresentationListItems(nodes, popup);
			} else {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_popup");
				addPresentationListItems(nodes, popup);
			}
		} else {
			
			// With classes or enumerations selected, a dependency on a requirement diagram picks
			// the dependency variant. setEnumerationMenuVisible then enables the enumeration items
			// only when an enumeration is among the nodes, and the class items otherwise.
			if(dependencyContains && diagramView.getDiagram().getDiagramType().equals("Requirement Diagram") ){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_class_select_popup_dependency_popup");		
			}else {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_class_select_popup");
			}
			
			setEnumerationMenuVisible(popup, hyperContains);
			addPresentationListItems(nodes, popup);
		}
		if (popup == null) {
			return null;
		}
		// Every chosen menu gets the diagram-level setup, and its move-to-relation-end submenu is
		// rebuilt from all selected presentations.
		diagramView.setupDiagramPopup(diagramView.getDiagram(), popup);
		populateMoveToRelationEnd(findFirstLinkTarget(nodes), popup);
		return popup;
	}

    /**
     * Sets enabled state, not visibility, through setMenuItemEnabled: the enumeration items follow
     * visible and the class items follow its negation.
     */
    private void setEnumerationMenuVisible(final PopupMenu menu, final boolean visible) {
        setMenuItemEnabled(menu, "diagramview.popupmenu.literal_visible_on_off", visible);
        setMenuItemEnabled(menu, "diagramview.popupmenu.literal_value_visible_on_off", visible);
        setMenuItemEnabled(menu, "SetEnumerationLiteralValueVisible", visible);
        setMenuItemEnabled(menu, "CreateEnumerationLiteral", visible);
        setMenuItemEnabled(menu, "diagramview.popupmenu.delete_enumeration_literal", visible);
        setMenuItemEnabled(menu, "ShowDefinitionNote%enumeration", visible);
        // The class definition note and the class type item are always set opposite to the
        // enumeration items, so only one of the two groups is enabled at a time.
        setMenuItemEnabled(menu, "ShowDefinitionNote%class", !visible);
        setMenuItemEnabled(menu, "SetEnumerationLiteralVisible", visible);
        setMenuItemEnabled(menu, "diagramview.popupmenu.show_definition_note_for_enumeration_literals", visible);
        setMenuItemEnabled(menu, "ChangeClassType", !visible);
    }

    /**
     * True for a read-only diagram, or for a timing diagram shown in compact mode. Any other
     * diagram type is only checked for read-only.
     */
    private boolean isReadOnlyOrCompact(final UDiagram dia) {
        if (dia.isReadOnly()) {
            return true;
        }

        if (dia instanceof UTimingDiagram) {
            UTimingDiagram tdia = (UTimingDiagram) dia;
            if (tdia.isCompactMode()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps each DiagramContext to its presentation and drops other objects. Nodes without a
     * presentation add null. populateMoveToRelationEnd keeps only binary relations, which removes
     * nulls and every other kind.
     */
    private List findFirstLinkTarget(final List selection) {
        return (List) selection.stream().filter(DiagramContext.class::isInstance)
                .map(e -> ((PresentationHolder) ((DiagramContext) e).getPresentationHolder()).getPresentation())
                .collect(Collectors.toList());
    }

    /**
     * 選択対象がすべて直線(ポリライン、ハイライター以外の線)か
     */
    private boolean findFirstRelation(final List selection) {
        // Nodes without a holder and entries that are not DiagramContext are skipped, so a list
        // holding only such entries returns true.
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    if (!(obj instanceof ILinePresentation)) {
                        return false;
                    }
                    if (obj instanceof IPolyLinePresentation) {
                        return false;
                    }
                    if ("highlighter".equals(StyleSupport.getShape(obj))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 選択対象がすべてハイライター以外のポリラインか
     */
    private boolean collectSortedDepthNodes(final List selection) {
        // Same skipping rule as findFirstRelation. A highlighter polyline, or any presentation
        // that is not a polyline, makes the result false.
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    if (!(obj instanceof IPolyLinePresentation)) {
                        return false;
                    } else if ("highlighter".equals(StyleSupport.getShape(obj))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 選択対象がすべてハイライターか
     */
    private boolean isAllHighlighters(final List selection) {
        // True only when every node with a holder is a polyline whose shape style is
        // "highlighter".
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    if (!(obj instanceof IPolyLinePresentation)) {
                        return false;
                    } else if (!"highlighter".equals(StyleSupport.getShape(obj))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * デフォルトのパッケージ以外のパッケージ、または分類子ロール以外の分類子ならtrue.
     */
    private boolean isDeletableElement(final Object createNewUObject) {
        // Compares by identity with the five namespaces the provider hands out, so only those
        // exact packages count as not deletable. Any object that is neither a package nor a
        // classifier, including null and diagrams, gives false.
        if (createNewUObject instanceof UPackage) {
            if (createNewUObject == DefaultNamespaceProvider.getDefaultNamespace() ||
                    createNewUObject == DefaultNamespaceProvider.getExternalNamespace() ||
                    createNewUObject == DefaultNamespaceProvider.getSystemNamespace() ||
                    createNewUObject == DefaultNamespaceProvider.getLibraryNamespace() ||
                    createNewUObject == DefaultNamespaceProvider.getTemplateNamespace()) {
                return false;
            }
            return true;
        } else if (createNewUObject instanceof UClassifier) {
            // コラボレーションロール
            if (createNewUObject instanceof UClassifierRole) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first topic presentation in list order, or null when there is none.
     */
    private IMMTopicPresentation findTopicPresentation(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    if (obj instanceof IMMTopicPresentation) {
                        return (IMMTopicPresentation) obj;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when every node with a holder is an edge, a boundary or a link of a mind map, in any
     * mix.
     */
    private boolean isAllMmLinks(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    if (!(obj instanceof IMMEdgePresentation) &&
                            !(obj instanceof IMMBoundaryPresentation) &&
                            !(obj instanceof IMMLinkPresentation)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A single node whose holder has a binding makes this false. Nodes without a holder do not
     * count.
     */
    private boolean isAllUnbound(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if ((ph != null) && (ph.getBinding() != null)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Exact class comparison, not instanceof. For example, with cls set to TextPresentation, a
     * node whose presentation is a subclass of TextPresentation gives false.
     */
    private boolean isAllOfPresentationClass(final List selection, final Class cls) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if ((ph != null) && ph.getPresentation().getClass() != cls) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts only presentations of exactly RectPresentation whose rect type is not "oval".
     */
    private boolean isAllPlainRects(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation pres = ph.getPresentation();
                    if ((pres.getClass() != RectPresentation.class) ||
                            "oval".equals(StyleSupport.getRectTypeWithAuto(pres))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A node passes when it is a plain (exact, non-oval) RectPresentation, or exactly a
     * LinePresentation or a PolyLinePresentation. The first node that passes none of these makes
     * the result false.
     */
    private boolean isAllRectOrLine(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation pres = ph.getPresentation();
                    if (((pres.getClass() != RectPresentation.class) ||
                            "oval".equals(StyleSupport.getRectTypeWithAuto(pres))) &&
                            (pres.getClass() != LinePresentation.class) &&
                            (pres.getClass() != PolyLinePresentation.class)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Needs at least one topic, and every node must be a topic, an edge, a boundary or a mind-map
     * link.
     */
    private boolean containsTopicAndMmElements(final List selection) {
        final boolean hasTopic = containsTopic(selection);
        final boolean allMmElements = isAllMmElements(selection);

        return hasTopic && allMmElements;
    }

    /**
     * 選択矩形と矢印、Polyline、ハイライターを含むか.
     */
    private boolean containsRectAndLine(final List selection) {
        // Each node sets at most one of the four flags. The result needs a rectangle plus any kind
        // of line.
        boolean hasLine = false;
        boolean hasPolyline = false;
        boolean hasHighlighter = false;
        boolean hasRect = false;
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation pres = ph.getPresentation();
                    if (pres instanceof IRectPresentation) {
                        hasRect = true;
                    } else if ((pres instanceof ILinePresentation) && !(pres instanceof IPolyLinePresentation)) {
                        hasLine = true;
                    } else if ((pres instanceof IPolyLinePresentation) &&
                            !"highlighter".equals(StyleSupport.getShape(pres))) {
                        hasPolyline = true;
                    } else if ((pres instanceof IPolyLinePresentation) &&
                            "highlighter".equals(StyleSupport.getShape(pres))) {
                        hasHighlighter = true;
                    }
                }
            }
        }
        if (hasRect && (hasLine || hasPolyline || hasHighlighter)) {
            return true;
        }
        return false;
    }

    /**
     * Counts topic nodes. The result is true for exactly one; zero or two topics give false.
     */
    private boolean hasSingleTopic(final List selection) {
        int count = 0;
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if ((ph != null) && (ph.getPresentation() instanceof IMMTopicPresentation)) {
                    count++;
                }
            }
        }
        return (count == 1);
    }

    /**
     * A topic can itself be a text presentation, so it is excluded when looking for plain text.
     * Both a topic and a non-topic text must be present.
     */
    private boolean containsTopicAndText(final List selection) {
        boolean hasText = false;
        boolean hasTopic = false;
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation pres = ph.getPresentation();
                    if (pres instanceof IMMTopicPresentation) {
                        hasTopic = true;
                    }
                    if (!(pres instanceof IMMTopicPresentation) && (pres instanceof ITextPresentation)) {
                        hasText = true;
                    }
                }
            }
        }
        return hasText && hasTopic;
    }

    /**
     * Every node with a holder must be a topic, an edge, a boundary or a mind-map link.
     */
    private boolean isAllMmElements(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    if (!(obj instanceof IMMTopicPresentation) &&
                            !(obj instanceof IMMEdgePresentation) &&
                            !(obj instanceof IMMBoundaryPresentation) &&
                            !(obj instanceof IMMLinkPresentation)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Stops at the first topic found.
     */
    private boolean containsTopic(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if ((ph != null) && (ph.getPresentation() instanceof IMMTopicPresentation)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 構成要素に指定されたクラスが1つでも含まれるかを調べる
     */
    protected boolean containsAnyOfClasses(final List selection, final Class... classes) {
        // Only DiagramContext entries are examined. Each of them is compared by the exact view
        // class getViewClass returns.
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final DiagramContext node = (DiagramContext) selection.get(i);
                // This compares the kind of view the node is (see getViewClass). With no classes
                // given, it always returns false.
                if (Arrays.stream(classes).anyMatch(c -> getViewClass(node) == c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The kind of view a node of the canvas is, by the view classes the menus are chosen by: that
     * of the presentation the node shows, or null for a node of no such kind (the frame, a
     * feature row, a shape).
     */
    private static Class<?> getViewClass(final DiagramContext node) {
        // Figures whose holder is not a PresentationHolder have no view class.
        if (!(node.getPresentationHolder() instanceof PresentationHolder)) {
            return null;
        }
        final PresentationHolder holder = (PresentationHolder) node.getPresentationHolder();
        final IUPresentation p = holder.getPresentation();
        // When the holder's element differs from its presentation's model, the node shows a part
        // of a box rather than the box itself, so it never counts as the box's kind.
        if (p == null || holder.getElement() != p.getModel()) {
            return null;
        }
        // Tested before the table, so a process box is ProcessView even if it also implements an
        // interface listed there.
        if (DataFlowUtil.isProcessBox(p)) {
            return ProcessView.class;
        }
        // Rows are tried top to bottom and the first interface the presentation implements wins.
        // Where one interface extends another, the more specific one must stay above; a row placed
        // below a broader one would never be reached for that kind.
        final Object[][] kinds = {
            { ISubsystemPresentation.class, SubsystemView.class },
            { IComponentPresentation.class, ComponentView.class },
            { IComponentInstancePresentation.class, ComponentInstanceView.class },
            { IInstancePresentation.class, ObjectView.class },
            { ILifelinePresentation.class, LifelineView.class },
            { IClassifierRolePresentation.class, CollaborationObjectView.class },
            { ICombinedFragmentPresentation.class, CombinedFragmentView.class },
            { IInteractionUsePresentation.class, InteractionOccurrenceView.class },
            { ISubmachineStatePresentation.class, SubmachineStateView.class },
            { IEntryPointPresentation.class, EntryPointView.class },
            { IExitPointPresentation.class, ExitPointView.class },
            { ISwimlanePresentation.class, SwimlaneView.class },
            { IEREntityPresentation.class, EREntityView.class },
            { IRequirementPresentation.class, RequirementView.class },
            { ITestCasePresentation.class, TestCaseView.class },
            { IUseCasePresentation.class, UseCaseView.class },
            { INotePresentation.class, NoteView.class },
            { INoteAnchorPresentation.class, NoteAnchorView.class },
            { IPartPresentation.class, PartView.class },
            { IStateLinePresentation.class, StateLineView.class },
            { ITimeUnitPresentation.class, TimeUnitView.class },
            { IDurationConstraintPresentation.class, DurationConstraintView.class },
            { ITimeConstraintPresentation.class, TimeConstraintView.class },
            { IMessageCLPresentation.class, CollaborationMessageView.class },
            { IMessagePresentation.class, MessageView.class },
            { ITimingMessagePresentation.class, MessageLineView.class },
            { IERRelationshipPresentation.class, ERRelationshipView.class },
            { IERSubtypeRelationshipPresentation.class, ERSubtypeView.class },
            { IConnectorPresentation.class, ConnectorView.class },
            { IObjectLinkPresentation.class, LinkView.class },
            { IAssociationPresentation.class, AssociationView.class },
            { IGeneralizationPresentation.class, GeneralizationView.class },
            { ITransitionPresentation.class, TransitionView.class },
        };
        // Each row holds the presentation interface in slot 0 and the view class in slot 1.
        for (Object[] kind : kinds) {
            if (((Class<?>) kind[0]).isInstance(p)) {
                return (Class<?>) kind[1];
            }
        }
        // Kinds that share one presentation interface are split by their model: object flow states
        // into data store, external entity or plain object flow; dependencies into verify,
        // realization or plain; classifiers into enumeration or class.
        final UModelElement model = p.getModel();
        if (p instanceof IActionStatePresentation) {
            return ActionStateView.class;
        } else if (p instanceof IObjectFlowStatePresentation) {
            return ClassifierUtil2.isDataStore(model) ? DataStoreView.class
                    : ClassifierUtil2.isExternalEntity(model) ? ExternalEntityView.class : ObjectFlowStateView.class;
        } else if (p instanceof ISimpleStatePresentation || p instanceof ICompositeStatePresentation) {
            return StateView.class;
        } else if (p instanceof IDependencyPresentation) {
            return StereotypeUtil.isVerify(model) ? VerifyView.class
                    : StereotypeUtil.isRealization(model) ? RealizationView.class : DependencyView.class;
        } else if (p instanceof IClassifierPresentation) {
            return ClassifierUtil2.isEnumeration(model) ? EnumerationView.class : ClassView.class;
        }
        return null;
    }

    /**
     * True when the selection should get the plural menu: at least two selected nodes, not all
     * showing the same ER subtype relationship, not mergeable into one element
     * (canMergeSelection), and the target among the hit nodes. Here selection is the hit list from
     * mouseClicked, not the selected list.
     */
    private boolean isSubtypeTargetSelected(final DiagramContext target, final List selection) {
        List primary = diagramView.getSelectedElements(1);
        if (primary.size() >= 2 && !isAllSubtypeRelations(primary)) {
            if (primary.size() >= 2 && canMergeSelection(primary)) {
                return false;
            }
            for (int i = 0; i < selection.size(); i++) {
                if (selection.get(i).equals(target)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Delegates to hasSameModelSubtypeRelations with the same list.
     */
    private boolean isAllSubtypeRelations(final List selection) {
        if (hasSameModelSubtypeRelations(selection)) {
            return true;
        }
        return false;
    }

    /**
     * Every node must show an ER subtype relationship presentation, and all of them the same
     * model, compared by identity. A node without a holder or of another kind gives false; an
     * empty list gives true.
     */
    private boolean hasSameModelSubtypeRelations(final List selection) {
        UModelElement superModel = null;
        for (int i = 0; i < selection.size(); i++) {
            final DiagramContext n = (DiagramContext) selection.get(i);
            final PresentationHolder ph = (PresentationHolder) n.getPresentationHolder();
            if (ph == null) {
                return false;
            }
            final IUPresentation pres = ph.getPresentation();
            if (!(pres instanceof IERSubtypeRelationshipPresentation)) {
                return false;
            }
            final UModelElement model = pres.getModel();
            if (superModel == null) {
                superModel = model;
            } else {
                if (model != superModel) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A press with the drag button records the start of a possible drag. commitEdit is then called
     * for every press, whichever button was used.
     */
    @Override
    public void mousePressed(final MouseEvent me) {
        logger.trace("me = {}", me);
        if (SwingEventUtil.isDragButton(me)) {
            beginDrag(me);
        }
        commitEdit(me, true);

    }

    /**
     * Stores the press position, the current view scale and the press y. mouseDragged scrolls
     * relative to pressPoint, and zoomView scales zoomScale by the vertical travel from
     * hoverDelay.
     */
    private void beginDrag(final MouseEvent me) {
        pressPoint = mousePoint;
        pressPoint.setLocation(me.getX(), me.getY());
        zoomScale = diagramView.getViewSettings().getScale();
        hoverDelay = me.getY();
    }

    /**
     * Restores the default cursor after a drag-scroll or zoom left another cursor, unless the
     * cursor type is 0 or 3. Releasing the drag button also clears pressPoint, so the next drag
     * starts again through beginDrag.
     */
    @Override
    public void mouseReleased(final MouseEvent me) {
        logger.trace("me = {}", me);
        if (SwingEventUtil.isDragButton(me)) {
            if (isNonDefaultType(diagramView)) {
                setDefaultCursor();
            }
            // pressPointのリセット
            pressPoint = null;
        } else {
            if (isNonDefaultType(diagramView)) {
                setDefaultCursor();
            }
        }
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent me) {
        // Rotations of at most 0.001 in size are ignored, so neither a scroll nor a zoom happens
        // for them.
        if (Math.abs(me.getPreciseWheelRotation()) <= 0.001) {
            return;
        }
        final Point p = me.getPoint();
        final int x = p.x;
        final int y = p.y;

        // スクロール
        if (!SwingEventUtil.isModifierDown(me)) {
            final double interval = 20.0;
            // The scroll distance in view pixels is scroll amount times precise rotation times 20.
            // For example, 3 lines and a rotation of 1.0 give 60; newY is then p.y - 60, and
            // scrollView moves the view by 60 / scale model units, which is 30 at scale 2.
            final double amount = me.getScrollAmount() * me.getPreciseWheelRotation() * interval;
            // Shift turns the wheel into horizontal scrolling by the same amount.
            if (!me.isShiftDown()) {
                int newY = (int) (p.y - amount);
                scrollView(diagramView.getViewSettings(), x, newY, p.x, p.y, true);
            } else {
                int newX = (int) (p.x - amount);
                scrollView(diagramView.getViewSettings(), newX, y, p.x, p.y, true);
            }
            // Validation and repaint are queued on the Swing event thread after the scroll.
            javax.swing.SwingUtilities.invokeLater(() -> {
                diagramView.getCanvas().validate();
                diagramView.getCanvas().repaint();
            });
        } else {
            // ズーム
            zoomOnWheel(me);
        }
    }

    /**
     * Sets the zoom cursor and picks the direction: positive rotation (toward the user) zooms out
     * and negative zooms in, swapped when the zoom-reverse preference is on.
     */
    private void zoomOnWheel(final MouseWheelEvent me) {
        setZoomCursor();

        ZoomViewCommand command = null;
        if (me.getWheelRotation() > 0) {
            if (isZoomReversed()) {
                command = new ZoomInViewCommand();
            } else {
                command = new ZoomOutViewCommand();
            }
        } else {
            if (isZoomReversed()) {
                command = new ZoomOutViewCommand();
            } else {
                command = new ZoomInViewCommand();
            }
        }
        // The same command object zooms around the pointer each time it is fired.
        command.setZoomPoint(me.getPoint());

        // One command is fired per scroll step. For example, a scroll amount of 3 with a rotation
        // of -1 fires three zoom-in commands.
        for (int i = 0; i < Math.abs(me.getScrollAmount() * me.getWheelRotation()); i++) {
            fireCommand(new CommandEvent(diagramView.getComponent(), 0, null, command, 0));
        }
    }

    /**
     * Reads the preference that swaps the wheel's zoom directions.
     */
    private boolean isZoomReversed() {
        return AppContext.preferences.getBoolean("basic.editor.zoom_operation_as_ie");
    }

    /**
     * Sets an item's check state through the view, looked up by action command. It has the same
     * effect as setMenuItemSelected.
     */
    protected void setMenuItemFlag(final PopupMenu popupMenu, final String name, final boolean flag) {
        diagramView.setMenuItemSelected(popupMenu, name, flag);
    }

    protected void setMenuItemEnabled(final PopupMenu popupMenu, final String name, final boolean enabled) {
        diagramView.setMenuItemEnabled(popupMenu, name, enabled);
    }

    /**
     * Calls the view's setMenuItemEnabled, so it changes enabled state. createDiagramPopup and
     * addLineJumpItems rely on that.
     */
    protected void setMenuItemChecked(final PopupMenu popupMenu, final String name, final boolean checked) {
        diagramView.setMenuItemEnabled(popupMenu, name, checked);
    }

    /**
     * Sets check state, the same call as setMenuItemFlag.
     */
    protected void setMenuItemSelected(final PopupMenu popupMenu, final String name, final boolean selected) {
        diagramView.setMenuItemSelected(popupMenu, name, selected);
    }

    private void handleEventSafely(final MouseEvent e, final DiagramContext node) {
        // 例外は出力して握りつぶす。
        try {
            // Only NullPointerException and AssertionError are caught; the assert at the end of
            // showPopup throws the latter when assertions are on and no menu was chosen. Other
            // exceptions reach the caller. In either caught case no menu is shown.
            showPopup(e, node);
        } catch (NullPointerException | AssertionError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows the menu for one node, or the diagram's own menu. It first stores the click
     * point in the project view state. The first matching branch wins, so a presentation that
     * implements several of the interfaces tested gets the menu of the earliest one, and moving a
     * branch can change which menu a kind gets.
     */
    private void showPopup(MouseEvent e, DiagramContext te) {
        Point pos = new Point(e.getX(), e.getY());
        ProjectViewState.getInstance().setPopupPoint(pos);

        PopupMenu pm = null;
        UDiagram diagram = this.diagramView.getDiagram();

        // This path casts the diagram to IStyleMapOwner and IExObservable, so every diagram shown
        // here must implement both. The two note items that follow are enabled only on an editable
        // diagram.
        if (isPlainDiagramMenu(te, diagram)) {
            pm = createDiagramPopup(diagram);

            addLineJumpItems((IStyleMapOwner) diagram, pm);
            addObservableItems((IExObservable) this.diagramView.getDiagram(), pm);
            setMenuItemEnabled(pm, "diagramview.popupmenu.show_definition_note_on_off", !diagram.isReadOnly());
            setMenuItemEnabled(pm, "diagramview.popupmenu.note_visible_on_off", !diagram.isReadOnly());
        } else {
            // A node passed here must carry a PresentationHolder whose presentation is an
            // IJomtPresentation.
            PresentationHolder holder = (PresentationHolder) te.getPresentationHolder();
            IJomtPresentation p = (IJomtPresentation) holder.getPresentation();
            if (p instanceof IFramePresentation) {
                // Requirement diagram frames get their own menu, with check marks for the element
                // type and the diagram name.
                if ("Requirement Diagram".equals(p.getDiagram().getDiagramType())) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.requirement_diagram_frame_popup");
                    setMenuItemSelected(pm, "SetFrameModelElementTypeVisible", StyleSupport.getValueBoolean(p, "frame.model_element_type_visibility"));
                    setMenuItemSelected(pm,"SetFrameDiagramNameVisible", StyleSupport.getValueBoolean(p, "frame.diagram_name_visibility"));

                } else {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.diagram_frame_popup");
                }
                setMenuItemSelected(pm, "SetFrameVisible", ((IFramePresentation) p).getVisibility());
                addStyleItems((IUPresentation) p, pm);

            } else if (p instanceof IPackagePresentation) {
                if (p instanceof ISubsystemPresentation) {
                    pm = createSubsystemPopup(p);
                } else if (p instanceof IModelPresentation) {
                    pm = createModelPopup(p);
                } else {
                    pm = createPackagePopup(p);
                }
                // Package-like presentations get the related-presentation item for their model,
                // and the observable items.
                updateRelatedPresentationItem(p, p.getModel(), pm);
                addObservableItems((IExObservable) p, pm);

            } else if (p instanceof IClassifierPresentation) {
                if (p instanceof IAssociationClassPresentation) {
                    IAssociationClassPresentation ip = (IAssociationClassPresentation) p;
                    // An association class that is an interface with partners gets the
                    // combined-interface menu and none of the items in the else branch.
                    if (StereotypeUtil.isInterface(ip.getModel()) && !ip.getPartner().isEmpty()) {
                        pm = this.diagramView.getPopupMenu("diagramview.popupmenu.combined_interface_popup");
                    } else {
                        if (isIconShown(ip)) {
                            pm = this.diagramView.getPopupMenu("diagramview.popupmenu.ass_class_has_icon_popup");
                        } else {
                            pm = this.diagramView.getPopupMenu("diagramview.popupmenu.ass_class_popup");
                        }
                        addClassifierItems((UClassifier) ip.getModel(), pm);
                        addObservableItems((IExObservable) ip, pm);
                        addVisibilityItems(pm, ip);

                        if (ip.getModel() != null) {
                            addModelElementItems(ip.getModel(), pm);
                        }
                    }
                } else {
                    // Other classifiers go through createPopupMenu(IJomtPresentation), which picks
                    // the menu by classifier kind and icon state.
                    pm = createPopupMenu(p);
                }
                updateRelatedPresentationItem(p, p.getModel(), pm);

            } else if (p instanceof IPartPresentation) {
                pm = createPartMenu((IPartPresentation) p);

            } else if (p instanceof IImagePresentation) {
                pm = createImagePopup(p);

            } else if (p instanceof INotePresentation) {
                pm = createNotePopup(p);

            } else if (p instanceof IObjectClassPresentation) {
                pm = createObjectClassPopup(p);

            } else if (p instanceof IComponentInstancePresentation) {
                pm = createComponentInstancePopup(p);

            } else if (p instanceof INodeInstancePresentation) {
                pm = createNodeInstancePopup(p);

            } else if (p instanceof ISimpleStatePresentation) {
                pm = createStatePopup(p);
            } else if (p instanceof ICompositeStatePresentation) {
                pm = createCompositeStatePopup(p);
            } else if (p instanceof IInteractionUsePresentation) {
                pm = this.diagramView.getPopupMenu("diagramview.popupmenu.interaction_use_popup");
                // The menu offers either opening the nested diagram or creating a new sequence
                // model, depending on what the interaction use refers to.
                setOpenDiagramItems(pm, (IInteractionUsePresentation) p);

            } else if (p instanceof IInitialStatePresentation) {
                pm = createInitialStateMenu(p);
            } else if (p instanceof IPseudoStatePresentation) {
                if (p instanceof IForkPresentation
                        || p instanceof IJoinPresentation
                        || p instanceof IJunctionPointPresentation
                        || p instanceof IChoicePresentation) {
                    pm = createPseudoStateNoColorMenu(p);
                } else if (p instanceof IEntryPointPresentation
                           || p instanceof IExitPointPresentation) {
                    pm = createEntryExitPointMenu(p);
                } else {
                    pm = createPseudoStateMenu(p);
                }
            } else if (p instanceof IStubStatePresentation) {
                pm = this.diagramView.getPopupMenu("diagramview.popupmenu.stub_state_popup");

            } else if (p instanceof IFinalStatePresentation) {
                pm = createFinalStateMenu(p);

            } else if (p instanceof ISwimlanePresentation) {
                ISwimlanePresentation sp = (ISwimlanePresentation) p;
                UPartition part = (UPartition) sp.getModel();
                // A lane with no partition, or with a top-level partition (no super partition),
                // gets the top-lane menu. Nested lanes get the plain lane menu. Both come in a
                // flowchart and a normal variant.
                if (part == null || part.getSuperPartition() == null) {
                    if (isFlowChartDiagram()) {
                        pm = this.diagramView.getPopupMenu("diagramview.popupmenu.flow_chart.swim_lane_top_popup");
                    } else {
                        pm = this.diagramView.getPopupMenu("diagramview.popupmenu.swim_lane_top_popup");
                    }
                } else {
                    if (isFlowChartDiagram()) {
                        pm = this.diagramView.getPopupMenu("diagramview.popupmenu.flow_chart.swim_lane_popup");
                    } else {
                        pm = this.diagramView.getPopupMenu("diagramview.popupmenu.swim_lane_popup");
                    }
                }
                updateRelatedPresentationItem(p, p.getModel(), pm);
                addObservableItems((IExObservable) p, pm);

            } else if (p instanceof IClassifierRolePresentation) {
                pm = createClassifierRolePopup(p);

            } else if (p instanceof IObjectPresentation) {
                pm = createObjectPopup(p);

            } else if (p instanceof ITimeUnitPresentation) {
                pm = this.diagramView.getPopupMenu("diagramview.popupmenu.time_unit_popup");
                setMenuItemSelected(pm, "SetUnitVisible", ((ITimeUnitPresentation) p).isUnitVisible());
            } else if (p instanceof IStateLinePresentation) {
                // A state line is no box: it is matched here, not among the boxes below.
                pm = this.diagramView.getPopupMenu("diagramview.popupmenu.state_line_popup");
                setMenuItemSelected(pm, "SetContinuous", ((IStateLinePresentation) p).isContinuous());
            } else if (p instanceof IMMTopicPresentation) {
                pm = createMindMapTopicMenu((IMMTopicPresentation) p);

            } else if (p instanceof IMMEdgePresentation) {
                // On a traceability map an edge gets no menu of its own; pm stays null.
                if (ClassifierUtil2.isTraceabilityMap(p.getDiagram())) {
                    pm = null;
                } else {
                    pm = createEdgePopup((IMMEdgePresentation) p);
                }
            } else if (p instanceof IMMLinkPresentation) {
                pm = createLinkPopup((IMMLinkPresentation) p);

            } else if (p instanceof ITextPresentation) {
                pm = createShapeMenu(p);

            } else if (p instanceof ITerminationPresentation) {
                pm = this.diagramView.getPopupMenu("diagramview.popupmenu.termination_popup");
            } else if (p instanceof IActivationPresentation) {
                pm = this.diagramView.getPopupMenu("diagramview.popupmenu.activation_popup");
            } else if (p instanceof IRectPresentation) {
                // Rect kinds are matched from the most specific down. The oval test comes after
                // every modelled kind, so only a plain shape reaches the oval or rectangle menu.
                if (p instanceof IMessageCLPresentation) {
                    pm = createMessageClPopup(p);
                } else if (p instanceof IQualifierBoxPresentation) {
                    pm = createQualifierPopup(holder, p);
                } else if (p instanceof IMMBoundaryPresentation) {
                    pm = createBoundaryPopup((IMMBoundaryPresentation) p);
                } else if (p instanceof ICombinedFragmentPresentation) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.combined_fragment_popup");
                    // The auto-resize mark comes from the label presentation's own setting.
                    setMenuItemFlag(pm, "ChangeAutoResizeMode", ((ILabelPresentation) p).getAutoResize());

                } else if (p instanceof IStateInvariantPresentation || p instanceof IInteractionUsePresentation) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.interaction_fragment_popup");
                    setMenuItemFlag(pm, "ChangeAutoResizeMode", ((ILabelPresentation) p).getAutoResize());

                } else if (p instanceof IPortPresentation) {
                    pm = createPortMenu((IPortPresentation) p);

                } else if (p instanceof IUseCasePresentation) {
                    // A use case is drawn as an oval but is no oval shape: it gets the use-case
                    // menu, the icon one with a customized icon (a use case is no classifier box
                    // here, see createPopupMenu).
                    pm = this.diagramView.getPopupMenu(hasCustomizedIcon(p)
                            ? "diagramview.popupmenu.usecase_has_icon_popup" : "diagramview.popupmenu.usecase_popup");
                    // Both marks come from the use case presentation: the name inside the oval and
                    // auto-resize.
                    setMenuItemFlag(pm, "SetUseCaseNameInOval", ((IUseCasePresentation) p).isWithinOvalName());
                    setMenuItemFlag(pm, "ChangeAutoResizeMode", ((IUseCasePresentation) p).getAutoResize());
                    addObservableItems((IExObservable) p, pm);
                    addModelElementItems(p.getModel(), pm);

                } else if ("oval".equals(StyleSupport.getRectTypeWithAuto(p))) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.oval_popup");
                    addStyleItems((IUPresentation) p, pm);

                } else if (holder.getElement() instanceof UConstraint) {
                    // A constraint rectangle gets the state-condition menu only when it sits on a
                    // lifeline; otherwise pm stays null.
                    if (p.getCompositeParent() instanceof ILifelinePresentation) {
                        pm = this.diagramView.getPopupMenu("diagramview.popupmenu.state_condition_popup");
                    }
                } else {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.rect_popup");
                    addStyleItems((IUPresentation) p, pm);
                }
            } else if (p instanceof ILinePresentation) {
                // Highlighters get the highlighter menu with transparency radios. Other lines get
                // the line menu. Both get the style items next.
                if (p instanceof IPolyLinePresentation && "highlighter".equals(StyleSupport.getShape(p))) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.highlight_popup");
                    addAlphaItems((IUPresentation) p, pm);
                } else {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.line_popup");
                }
                addStyleItems((IUPresentation) p, pm);
            } else if (p instanceof ITimeConstraintPresentation) {
                pm = this.diagramView.getPopupMenu("diagramview.popupmenu.time_constraint_popup");
            } else if (p instanceof IBinaryRelationPresentation) {
                // Binary relations with a known presentation kind are handled first. Anything else
                // is matched below by its model element.
                if (p instanceof IContainmentPresentation) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.containment_popup");
                    addLineShapeItems((IUPresentation) p, pm);
                    addLineJumpItems((IStyleMapOwner) p, pm);
                } else if (p instanceof INoteAnchorPresentation) {
                    pm = createNoteAnchorPopup(p);
                } else if (p instanceof IMessagePresentation) {
                    pm = createMessagePopup(p);
                } else if (p instanceof ITimingMessagePresentation) {
                    pm = createTimingMessagePopup(p);
                } else if (p instanceof IObjectLinkPresentation) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.object_link_popup");
                    // updateLinkEndMenu reads the link end nearest the click, as getLinkEnd picks
                    // it from the event position.
                    updateLinkEndMenu(pm, (IObjectLinkPresentation) p, e);
                    addLineShapeItems((IUPresentation) p, pm);
                    addLineJumpItems((IStyleMapOwner) p, pm);
                } else if (p instanceof IDurationConstraintPresentation) {
                    pm = this.diagramView.getPopupMenu("diagramview.popupmenu.duration_constraint_popup");
                    addLineJumpItems((IStyleMapOwner) p, pm);
                } else {
                    PresentationHolder holder2 = (PresentationHolder) te.getPresentationHolder();
                    IUPresentation ip = holder2.getPresentation();
                    UElement elm = holder2.getElement();
                    // Here the element is a UAssociation. It may also be a connector or an ER
                    // relationship, which the checks below handle.
                    if (elm instanceof UAssociation && ip instanceof IBinaryRelationPresentation) {
                        pm = this.diagramView.createAssociationPopup(e, ip, elm);

                        ILabelPresentation labelPresentation = ((IBinaryRelationPresentation) ip).getNamePresentation();
                        if (labelPresentation != null) {
                            setMenuItemSelected(pm, "SetNameVisible", labelPresentation.getVisibility());
                        }
                        // For association presentations, the multiplicity, name-direction and
                        // end-visibility marks are copied from the presentation.
                        if (p instanceof IAssociationPresentation) {
                            boolean multiplicity = ((IAssociationPresentation) p).getMultiplicityVisibility();
                            setMenuItemSelected(pm, "SetMultiplicityVisibleForConnector", multiplicity);

                            boolean direction = ((IAssociationPresentation) p).getNameDirectionVisible();
                            setMenuItemSelected(pm, "SetBinaryRelationNameDirectionVisible", direction);

                            boolean associationVisibility = ((IAssociationPresentation) p).getAssociationEndVisibilityKindVisibility();
                            setMenuItemSelected(pm, "SetAssociationEndVisibilityKindVisibility", associationVisibility);
                        }
                        if (elm instanceof UConnector) {
                            boolean role = ((IConnectorPresentation) p).getRoleNameVisibility();
                            setMenuItemSelected(pm, "SetRoleNameVisibleForConnector", role);
                        }
                        // For an ER relationship the association menu is replaced by the ER one,
                        // so only the role flag set next and the line items below apply to it.
                        if (elm instanceof ERRelationship) {
                            pm = this.diagramView.createERRelationshipPopup(e, ip, elm);
                            boolean role = ((IERRelationshipPresentation) ip).getRoleNameVisibility();
                            setMenuItemSelected(pm, "SetERRelationshipRoleNameVisible", role);
                        }
                        addLineShapeItems((IUPresentation) p, pm);
                        addLineJumpItems((IStyleMapOwner) p, pm);
                    } else if (elm instanceof UTransition && ip instanceof IBinaryRelationPresentation) {
                        pm = createTransitionPopup(ip);

                    } else if (elm instanceof UInclude && ip instanceof IIncludePresentation) {
                        pm = createIncludePopup(ip);

                    } else if (elm instanceof UExtend && ip instanceof IExtendPresentation) {
                        pm = createExtendPopup(ip);
                    } else if (elm instanceof UDependency || elm instanceof UGeneralization) {
                        // The ER subtype test comes first within this dependency-or-generalization
                        // branch. Requirement dependencies come next, and every other dependency
                        // or generalization gets the menu without stereotype.
                        if (elm instanceof ERSubtypeRelationship) {
                            pm = createSubtypeRelationshipPopup(ip);
                        } else if (elm instanceof UDependency && StereotypeUtil.isRequirementDependency((UDependency) elm)) {
                            pm = createRelationWithStereotypeMenu(ip);
                        } else {
                            pm = createRelationWithoutStereotypeMenu(ip);
                        }
                        addLineShapeItems(ip, pm);
                        addLineJumpItems((IStyleMapOwner) ip, pm);
                    } else if (elm instanceof UTemplateBinding) {
                        pm = createTemplateBindingMenu(ip);
                        addLineShapeItems(ip, pm);
                        addLineJumpItems((IStyleMapOwner) ip, pm);
                    } else {
                        pm = createRelationPopup(ip);
                    }
                }
            }

            // Common items for every menu built above: stereotype, constraint and definition-note
            // marks, then the items the factory adds for any presentation.
            if (pm != null && p != null) {
                setMenuItemSelected(pm, "SetStereotypeVisible", p.getStereotypeVisibility());
                setMenuItemSelected(pm, "SetConstraintVisible", p.getConstraintVisibility());
                setMenuItemSelected(pm, "ShowDefinitionNote", p.getDefinitionNoteVisibility());
                addJomtItems(p, pm);

                // In selection-and-popup-only mode, enableMenuItems narrows the top-level items to
                // the allowed ones.
                if (JomtUtilities.onlySelectionAndPopUpMode(this.diagramView.getDiagram())) {
                    pm = enableMenuItems(p, pm);
                }

                // Only the top-level menu elements are searched for the structure-tree and
                // requirement-table items, so those items must sit directly in the menu.
                PopupMenuItem[] items = pm.getItems();
                MenuElement[] elements = new MenuElement[items.length];
                for (int i = 0; i < items.length; i++) {
                    elements[i] = items[i].getMenuElement();
                }

                // Swimlanes use the jump-to-represented-element item instead of the structure-tree
                // item. That item is bound to the partition's represented element through
                // getRepresentedElement.
                String key = "diagramview.popupmenu.show_instruct_tree";
                if (p instanceof ISwimlanePresentation) {
                    key = "diagramview.popupmenu.jump_to_represents_in_tree";
                }

                JMenuItem itemStructTree = findMenuItem(elements, key);
                // For a topic the item's submenu is rebuilt. For every other kind the item is
                // visible only when the structure tree can show the element.
                if (p instanceof IMMTopicPresentation) {
                    rebuildTopicMenu((IMMTopicPresentation) p, itemStructTree);
                } else if (itemStructTree != null) {
                    UModelElement model = getRepresentedElement(p);
                    itemStructTree.setVisible(StructureTreeUtil.canShow(model));
                    MenuSupport.bindElement(model, itemStructTree);
                }

                if (p instanceof RequirementPresentation) {
                    // The requirement-table item is cast to JMenu. addDiagramItems returns at once
                    // when the item is not found and this is null.
                    JMenu requirementMenu = (JMenu) findMenuItem(elements, "diagramview.popupmenu.show_requirement_table");
                    addDiagramItems((RequirementPresentation) p, requirementMenu);
                }

                // The move-to-relation-end submenu is rebuilt for this single presentation.
                updateMoveToRelationEndItem((IUPresentation) p, pm);
            }

            // A click on a visible template parameter box shows that box's own menu.
            if ("templateParameterRect".equals(holder.getPartName())) {
                // The template parameter menu replaces whatever was built above, so none of the
                // common items set earlier apply to it. When template parameters are hidden, the
                // normal menu stays.
                if (((IClassifierPresentation) holder.getPresentation()).isTemplateParameterVisibility()) {
                    pm = createTemplateParameterPopup(holder.getPresentation());
                    addClassifierItems((UClassifier) p.getModel(), pm);
                }
            }
        }

        // A null menu fails this assertion when assertions are enabled, and handleEventSafely then
        // catches the error.
        assert (pm != null);

        // The menu is prepared before the event items are added and before it is shown.
        MenuUtil.preparePopupMenu(pm);

        addEventItems(pm, e);

        pm.show(e.getComponent(), e.getX(), e.getY());
    }

    // The diagram's own menu is used when nothing was hit or a timing diagram is in compact mode.
    private boolean isPlainDiagramMenu(DiagramContext te, UDiagram diagram) {
        if (te == null) {
            return true;
        }
        if (diagram instanceof UTimingDiagram && ((UTimingDiagram) diagram).isCompactMode()) {
            return true;
        }

        return false;
    }

    /**
     * A swimlane stands for its partition's represented element. Every other presentation stands
     * for its own model.
     */
    private UModelElement getRepresentedElement(IJomtPresentation p) {
        if (p instanceof ISwimlanePresentation) {
            return ((ISwimlanePresentation) p).getPartition().getRepresents();
        }
        return p.getModel();
    }

    /**
     * Replaces the item's submenu entries with one entry for this topic. A null topic or item
     * changes nothing.
     */
    private void rebuildTopicMenu(IMMTopicPresentation topic, JMenuItem itemStructTree) {
        if (topic == null || itemStructTree == null) {
            return;
        }

        itemStructTree.removeAll();
        addShowInStructTreeItem(topic, itemStructTree);

    }

    /**
     * インタラクション利用のポップアップメニューを設定します。
     *
     * @param popup
     *            ポップアップメニュー
     * @param p
     *            インタラクション利用のプレゼンテーション
     */
    private void setOpenDiagramItems(PopupMenu popup,
            IInteractionUsePresentation p) {
        // Opening the nested diagram is possible only when the interaction use refers to an
        // interaction whose context collaboration has a diagram. Otherwise only creating a new
        // sequence model is offered. Exactly one of the two items is enabled.
        UInteractionUse iu = (UInteractionUse) p.getModel();
        UInteraction ref = iu.getRefersTo();
        UDiagram gdm = null;
        if (ref != null) {
            UCollaboration ing = ref.getContext();
            if (ing != null) {
                gdm = ing.getDiagram();
            }
        }
        if (ref != null && gdm != null) {
            setMenuItemEnabled(popup, "OpenNewDiagramSequencePropertyView",
                    false); // 新規シーケンスモデル
            setMenuItemEnabled(popup, "OpenNestedDiagram", true); // ネスト図を開く
        } else {
            setMenuItemEnabled(popup, "OpenNewDiagramSequencePropertyView",
                    true); // 新規シーケンスモデル
            setMenuItemEnabled(popup, "OpenNestedDiagram", false); // ネスト図を開く
        }
    }

    /**
     * 関連するダイアグラム一覧ポップアップメニューを設定します。
     *
     * @param requirement
     *            プレゼンテーション
     * @param root
     *            ルートメニュー
     */
    private void addDiagramItems(RequirementPresentation requirement,
            JMenuItem root) {
        // Rebuilds the submenu with one item per table row presenting the requirement's model.
        // When there is none, a single disabled "none" item is added.
        if (requirement == null || root == null) {
            return;
        }
        String tbl;

        UModelElement model = requirement.getModel();
        root.removeAll();

        List list = findTableRowPresentations(requirement);

        if (list.size() == 0) {
            JMenuItem item = createNoneMenuItem();
            root.add(item);
        } else {
            // ソートなしで追加
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                UTableRowPresentation row = (UTableRowPresentation) iter.next();
                UDiagram diagram = row.getDiagram();
                // The action command is "OpenModelFromPrj%" followed by the row presentation's id.
                // The label is the name of the diagram holding the row.
                tbl = "OpenModelFromPrj" + "%"+row.getId();
                JMenuItem item = MenuUtil.createItem(diagram.getNameString(),
                        tbl,
                        AppContext.widgetFactory.createAction(diagram));
                root.add(item);
            }
        }

    }

    /**
     * A disabled placeholder labelled from resources, used wherever a rebuilt submenu would
     * otherwise be empty.
     */
    protected JMenuItem createNoneMenuItem() {
        String mid = "diagramview.popupmenu.none.label";
        JMenuItem item = new JMenuItem(getMessage(mid));
        item.setEnabled(false);
        return item;
    }

    /**
     * Collects every table row presentation of the requirement's model, in the model's own order.
     */
    private List findTableRowPresentations(RequirementPresentation requirement) {
        List answer = new ArrayList();
        UModelElement model = requirement.getModel();
        for (Object object : model.getPresentations()) {
            if (object instanceof UTableRowPresentation) {
                answer.add(object);
            }
        }
        return answer;
    }

    /**
     * ツリー表示メニューを設定します。
     * 
     * @param p
     *            プレゼンテーション
     * @param root
     *            ルートメニュー
     */
    private void addShowInStructTreeItem(IMMTopicPresentation p,
            JMenuItem root) {
        JMenuItem u;
        // The item's action command is "ShowInStructTree%" followed by the topic's id, and its
        // label is the topic's label.
        String s = "ShowInStructTree%" + p.getId();
        ShowInStructTreeAction action = new ShowInStructTreeAction(AppContext.viewManager.getCurrentView());
        u = MenuUtil.createItem(p.getLabel(), s,action);
        root.add(u);
    }

    /**
     * リンク終端アイテムの状態を更新します。
     * 
     * @param menu
     *            メニュー
     * @param p
     *            リンク
     * @param e
     *            マウスイベント
     */
    private void updateLinkEndMenu(PopupMenu menu,
            IObjectLinkPresentation p, MouseEvent e) {
        // Menu items at every depth are searched, so the navigability and aggregation radios may
        // sit in submenus.
        MenuElement[] menuList = collectMenuElements(menu);

        DefaultViewSettings diagram = diagramView.getViewSettings();
        // The click is converted to model coordinates so that JomtUtilities.getLinkEnd can pick
        // the link end for that point from the link's outer points.
        double dx = diagram.toModelX(e.getX());
        double dy = diagram.toModelY(e.getY());
        Pnt2d point = new Pnt2d(dx, dy);
        Pnt2d[] crvPoints = p.getOuterPoints();
        ULink lnk = (ULink) p.getModel();
        ULinkEnd linkEnd = JomtUtilities.getLinkEnd(lnk, point, crvPoints);
        JomtEntityStore dbHolder1 = AppContext.modelManager.getCurrentProject().doc;
        SimpleLinkEnd sLinkEnd = new SimpleLinkEnd(dbHolder1, linkEnd);
        String nrm = sLinkEnd.getNavigableType();

        // The navigable, non-navigable, aggregate and composite items are used without a null
        // check, so the menu must contain them. The unspecified and none items are optional.
        if (nrm.equals("navigable")) {
            JMenuItem menuItem = findMenuItem(menuList, "SetNavigableType");
            menuItem.setSelected(true);
        } else if (nrm.equals("non navigable")) {
            JMenuItem menuItem = findMenuItem(menuList, "SetNonNavigableType");
            menuItem.setSelected(true);
        } else {
            JMenuItem menuItem = findMenuItem(menuList,
                    "SetUnspecifiedNavigableType");
            if (menuItem != null) {
                menuItem.setSelected(true);
            }
        }

        UAggregationKind ak = sLinkEnd.getAggregation();

        if (ak.equals(UAggregationKind.AGGREGATE)) {
            JMenuItem menuItem = findMenuItem(menuList, "AggregationAggregate");
            menuItem.setSelected(true);
        } else if (ak.equals(UAggregationKind.COMPOSITE)) {
            JMenuItem menuItem = findMenuItem(menuList, "AggregationComposite");
            menuItem.setSelected(true);
        } else {
            JMenuItem menuItem = findMenuItem(menuList, "AggregationNone");
            if (menuItem != null) {
                menuItem.setSelected(true);
            }
        }
    }

    /**
     * Finds a top-level item by action command. Without '%' in the key, only the part of each
     * command before its first '%' is compared: the key "SetNavigableType" matches the command
     * "SetNavigableType%x". With '%' the whole command must match, so "ShowDefinitionNote%class"
     * does not match "ShowDefinitionNote". Null array or key gives null.
     */
    private JMenuItem findMenuItem(MenuElement[] menuList, String key) {
        if (menuList == null || key == null) {
            return null;
        }

        boolean substring = false;

        // Only a '%' after the first character switches to exact matching; a key that starts with
        // '%' is compared with the prefixes.
        if (key.indexOf("%") > 0) {
            substring = true;
        }

        // Only the given array is searched, not submenus; pass the output of collectMenuElements
        // to reach nested items. Because JMenu extends JMenuItem, a submenu itself can be
        // returned.
        for (int i = 0; i < menuList.length; i++) {
            if (menuList[i] instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) menuList[i];
                String actionCommand = menuItem.getActionCommand();
                if (!substring) {
                    actionCommand = actionCommand.split("%")[0];
                }
                if (actionCommand.equals(key)) {
                    return menuItem;
                }
            }
        }

        return null;
    }

    /**
     * Flattens the menu. For each element, the sub-elements of its sub-elements are appended,
     * which for a JMenu are the items of its popup. The loop bound is re-read after each append,
     * so appended items are visited too, and submenus at any depth are expanded. The intermediate
     * popup elements themselves are not included.
     */
    private MenuElement[] collectMenuElements(PopupMenu menu) {
        if (menu == null) {
            return null;
        }
        // The menu must be a PopupMenuImpl wrapping a JPopupMenu; other implementations fail this
        // cast.
        JPopupMenu popup = (JPopupMenu) ((PopupMenuImpl) menu).getComponent();
        MenuElement[] menuList = popup.getSubElements();

        for (int i = 0; i < menuList.length; i++) {
            MenuElement[] newMenuList = menuList[i].getSubElements();
            if (newMenuList.length > 0) {
                for (int j = 0; j < newMenuList.length; j++) {
                    MenuElement[] tmpMenuList = newMenuList[j].getSubElements();
                    menuList = concatMenuElements(menuList, tmpMenuList);
                }
            }
        }

        return menuList;
    }

    /**
     * Returns a new array holding menuList followed by newMenuList. Neither argument is changed.
     */
    private MenuElement[] concatMenuElements(MenuElement[] menuList,
            MenuElement[] newMenuList) {
        MenuElement[] menuElements = new MenuElement[menuList.length
                + newMenuList.length];

        for (int i = 0; i < menuList.length; i++) {
            menuElements[i] = menuList[i];
        }

        for (int i = 0; i < newMenuList.length; i++) {
            menuElements[menuList.length + i] = newMenuList[i];
        }

        return menuElements;
    }

    /**
     * フラグをもとにしたテンプレートパラメータポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    private PopupMenu createTemplateParameterPopup(IUPresentation p) {

        // Builds the template parameter menu from the factory.
        PopupMenu popup = PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.template_parameter_popup");

        // 1行表示の項目
        boolean isFirstLine = ((IClassifierPresentation) p)
                .isTemplateParameterMultiline();
        // The item is checked when isTemplateParameterMultiline returns false.
        setMenuItemFlag(popup, "SetTemplateParameterMuiltiline", !isFirstLine);

        return popup;
    }

    /**
     * フラグをもとにした部分ポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createPartMenu(IPartPresentation p) {

        // getPartPopupKey chooses the menu key, so a subclass can swap the part menu without
        // changing the flags set here.
        String mid = getPartPopupKey(p);

        PopupMenu popup = PopupMenuFactory.createPopupMenu(mid);

        addObservableItems((IExObservable) p, popup);

        // name visible

        setMenuItemFlag(popup, "SetNameVisibleForPart", p.getNameVisibility());

        // type visible

        setMenuItemFlag(popup, "SetTypeVisibleForPart", p.getTypeVisibility());

        // auto resize

        setMenuItemFlag(popup, "ChangeAutoResizeMode", p.getAutoResize());

        // ShowPortPresentations
        UProperty estProp = (UProperty) p.getModel();
        // Showing ports is enabled only when the part's type is defined and that type owns at
        // least one port.
        List existPorts = estProp.getType().getOwnedPorts();
        SimpleProperty sp = (SimpleProperty) SimpleUmlUtil.getSimpleUml(estProp);
        boolean isEnabled = sp.isTypeUndefined() == false
                && existPorts.size() != 0;
        setMenuItemEnabled(popup, "ShowPortPresentations", isEnabled);

        return popup;
    }

    /**
     * This class always uses the part menu. A subclass can return another key.
     */
    protected String getPartPopupKey(IPartPresentation p) {
        return "diagramview.popupmenu.part_popup";
    }

    /**
     * フラグをもとにしたポートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createPortMenu(IPortPresentation p) {

        // The port menu carries check marks for the port's name, type and multiplicity.
        String mid = "diagramview.popupmenu.port_popup";

        PopupMenu popup = PopupMenuFactory.createPopupMenu(mid);

        // name visible

        setMenuItemFlag(popup, "SetNameVisibleForPort", p.getNameVisibility());

        // type visible

        setMenuItemFlag(popup, "SetTypeVisibleForPort", p.getTypeVisibility());

        // multiplicity visible

        setMenuItemFlag(popup, "SetMultiplicityVisibleForPort",
                p.getMultiplicityVisibility());

        return popup;
    }

    /**
     * Narrows a menu for selection-and-popup-only mode. Each top-level item is enabled when its
     * action command is on the list for the current edition, and disabled otherwise; submenu
     * contents keep their state. Some entries are compared with resource strings from getMessage,
     * others with literal keys. The same menu object is returned.
     */
    private PopupMenu enableMenuItems(IJomtPresentation p, PopupMenu popup) {
        JPopupMenu cjpopup = (JPopupMenu) ((PopupMenuImpl) popup).getComponent();
        MenuElement[] subElements = cjpopup.getSubElements();
        // ハイパーリンクメニューが有効になった場合に addObservableItems() を実行するためのフラグ
        boolean isHyperlinkMenu = false;
        String edition = AppEdition.getEdition();
        for (int ii = 0; ii < subElements.length; ii++) {
            // Every top-level element is cast to JMenuItem.
            JMenuItem mi = (JMenuItem) subElements[ii];
            String action = mi.getActionCommand();
            // The "J" edition keeps only copying, copying as image, copying style, opening nested
            // diagrams and mind-map conversion.
            if (edition.equals("J")) { // J版
                if (action
                        .equals(getMessage(
                                "diagramview.popupmenu.copy.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals("diagramview.popupmenu.copys")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_bmp_png.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_style.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_nested_diagram.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(
                        "diagramview.popupmenu.convert_mm_model")) {
                    mi.setEnabled(true);
                } else {
                    mi.setEnabled(false);
                }
            } else { // non-J版
                // Other editions also keep navigation, traceability and related-presentation
                // items, EMF copy, hyperlinks, the description editor, and the mind-map open and
                // close items.
                if (action
                        .equals(getMessage(
                                "diagramview.popupmenu.show_instruct_tree.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_model_instruct_tree.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_traceability_view_for_diagram.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_related_presentation.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.move_to_relation_end.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_related_diagram_thumbnail.action"))
                        || action
                                .equals(getMessage(
                                        "diagramview.popupmenu.show_traceability_view_for_presentation.action"))
                        || action.equals(
                                "diagramview.popupmenu.jump_to_represents_in_tree")
                        || action.equals(
                                "diagramview.popupmenu.jump_to_represents_in_diagram")
                        || action.equals(
                                "diagramview.popupmenu.item.refer_crud")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals("diagramview.popupmenu.copys")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_bmp_png.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_emf.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.copy_style.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_nested_diagram.action"))) {
                    mi.setEnabled(true);
                } else if (action
                        .equals(getMessage(
                                "diagramview.popupmenu.hyperlink.action"))) {
                    isHyperlinkMenu = true;
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_uc_descriptioneditor.action"))) {
                    mi.setEnabled(true);
                } else if (action.equals(
                        "diagramview.popupmenu.convert_mm_model")) {
                    mi.setEnabled(true);
                } else if (action.equals(getMessage(
                        "diagramview.popupmenu.open_close_mm_topic.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_children_only.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_children_only_close_others.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_descendants.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_open_descendants_close_others.action"))
                        || action.equals(getMessage(
                                "diagramview.popupmenu.mm_close_others.action"))) {
                    mi.setEnabled(true);
                } else {
                    mi.setEnabled(false);
                }

            }
        }
        // Observable items are added only when the hyperlink item was found and enabled, and only
        // for a non-null presentation.
        if (isHyperlinkMenu) {
            if (p != null) {
                addObservableItems((IExObservable) p, popup);
            }
        }
        return popup;
    }

    /**
     * ファイナルステートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createFinalStateMenu(IJomtPresentation p) {
    	// The presentation is not used; a subclass overriding this method can use it to choose
    	// another menu.
    	return PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.final_state_popup");
    }

    /**
     * イニシャルステートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createInitialStateMenu(IJomtPresentation p) {
        // Same pattern as createFinalStateMenu, with the initial-state menu.
        return PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.initial_state_popup");

    }

    /**
     * シュードステートポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー
     */
    protected PopupMenu createPseudoStateMenu(IJomtPresentation p) {
        // Used for pseudo states other than fork, join, junction, choice and entry or exit points.
        return PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.pseudo_state_popup");

    }

    protected PopupMenu createPseudoStateNoColorMenu(IJomtPresentation p) {
        // Used for fork, join, junction and choice presentations.
        return PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.pseudo_state_popup_no_color");

    }

    protected PopupMenu createEntryExitPointMenu(IJomtPresentation p) {
        // Used for entry and exit point presentations.
        return PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.entry_exit_point_popup");

    }

    /**
     * テキスト図形用ポップアップメニュー生成.
     *
     * @param p
     *            プレゼンテーション
     * @return ポップアップメニュー.
     */
    private PopupMenu createShapeMenu(IJomtPresentation p) {

        // Starts from the text menu; createTextMenu is the hook for a different base menu.
        PopupMenu popup = createTextMenu();

        String shapeType = StyleSupport.getShapeWithAuto(p);

        // Only the two border shapes set the radios. Any other shape leaves both as the menu had
        // them.
        if (shapeType.equals("border_none")) {
            setMenuItemFlag(popup, "SetTextStyle%border_none", true);
            setMenuItemFlag(popup, "SetTextStyle%border_rect", false);
        } else if (shapeType.equals("border_rect")) {
            setMenuItemFlag(popup, "SetTextStyle%border_none", false);
            setMenuItemFlag(popup, "SetTextStyle%border_rect", true);
        }

        // The border radios are enabled only on an editable diagram.
        addEditableItems(p, popup);

        // 枠の太さ
        addLineWidthItems((IUPresentation) p, popup);

        // Observable items are added after the line width marks, before the body color mark.
        addObservableItems((IExObservable) p, popup);

        // 個別色をつける
        setMenuItemFlag(popup, "SetDisplayBodyColor",
                StyleSupport.isFilledColorWithAuto(p));

        return popup;
    }

    /**
     * テキストポップアップメニュー生成.
     *
     * @return ポップアップメニュー
     */
    protected PopupMenu createTextMenu() {
        // Base text menu for createShapeMenu; a subclass can override it.
        return PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.text_popup");
    }

    /**
     * ステレオタイプ付き関連のポップアップメニュー生成.
     *
     * @param obj
     *            オブジェクト
     * @return ポップアップメニュー.
     */
    @SuppressWarnings("unused")
    private PopupMenu createRelationWithStereotypeMenu(IUPresentation obj) {

        String name;
        PopupMenu popup;
        boolean prop;
        Object optVal = null;

        name = "diagramview.popupmenu.relation_with_stereotype_popup";

        // Only the right-angle mark is set here. The caller adds the line shape and line jump
        // items.
        popup = PopupMenuFactory.createPopupMenu(name);

        // 直角拘束
        prop = ((IBinaryRelationPresentation) obj).isRightAngleConstraint();
        setMenuItemFlag(popup, "SetRightAngleConstraint", prop);

        return popup;
    }

    /**
     * ステレオタイプなし関連のポップアップメニュー生成.
     *
     * @param obj
     *            オブジェクト
     * @return ポップアップメニュー.
     */
    @SuppressWarnings("unused")
    private PopupMenu createRelationWithoutStereotypeMenu(IUPresentation obj) {

        String name;
        PopupMenu popup;
        boolean prop;
        Object optVal = null;

        name = "diagramview.popupmenu.relation_without_stereotype_popup";

        // Same as the stereotype variant, with the menu for relations without a stereotype.
        popup = PopupMenuFactory.createPopupMenu(name);

        // 直角拘束
        prop = ((IBinaryRelationPresentation) obj).isRightAngleConstraint();
        setMenuItemFlag(popup, "SetRightAngleConstraint", prop);

        return popup;
    }

    /**
     * テンプレートバインディングのポップアップメニュー生成.
     *
     * @param obj
     *            オブジェクト
     * @return ポップアップメニュー.
     */
    @SuppressWarnings("unused")
    private PopupMenu createTemplateBindingMenu(IUPresentation obj) {

        String name;
        PopupMenu popup;
        boolean prop;
        Object optVal = null;

        name = "diagramview.popupmenu.template_binding_popup";

        // Same pattern for template bindings. The caller adds the line shape and jump items.
        popup = PopupMenuFactory.createPopupMenu(name);

        // 直角拘束
        prop = ((IBinaryRelationPresentation) obj).isRightAngleConstraint();
        setMenuItemFlag(popup, "SetRightAngleConstraint", prop);

        return popup;
    }

    /**
     * マインドマップトピック用ポップアップメニューを生成します。
     *
     * @param p
     *            トピックのプレゼンテーション
     * @return ポップアップメニュー
     */
    private PopupMenu createMindMapTopicMenu(IMMTopicPresentation p) {

        String mid;
        PopupMenu popup;
        Object optVal = null;

        // Menu choice: the root gets the root menu (traceability or plain). Other topics on a
        // traceability map are split by what they refer to. A top topic gets the floating-topic
        // menu with level radios, and every other topic gets the plain topic menu.
        if (p.isRoot()) { // ルート
            if (ClassifierUtil2.isTraceabilityMap(p.getDiagram())) {
                mid = "diagramview.popupmenu.mm_root_requirement_popup";
                popup = PopupMenuFactory.createPopupMenu(mid);
            } else {
                mid = "diagramview.popupmenu.mm_root_topic_popup";
                popup = PopupMenuFactory.createPopupMenu(mid);
            }
        } else { // ルート以外
            if (ClassifierUtil2.isTraceabilityMap(p.getDiagram())) {
                Object referred = getReferredObject(p);
                if (referred instanceof UDiagram) {
                    mid = "diagramview.popupmenu.mm_requirement_diagram_popup";
                    popup = PopupMenuFactory.createPopupMenu(mid);
                } else if (isDeletableElement(referred)) {
                    mid = "diagramview.popupmenu.mm_requirement_popup";
                    popup = PopupMenuFactory.createPopupMenu(mid);
                } else {
                    mid = "diagramview.popupmenu.mm_requirement_obj_popup";
                    popup = PopupMenuFactory.createPopupMenu(mid);
                }
            } else if (p.isTop()) {
                mid = "diagramview.popupmenu.mm_floating_topic_popup";
                popup = PopupMenuFactory.createPopupMenu(mid);
                // レベル選択が表示される
                int lvevel = p.getTopicIndex();
                // Levels 0 to 5 each have a radio, and only the one equal to getTopicIndex is
                // checked. For example, index 2 checks "SetMMTopicLevel%2"; an index outside 0 to
                // 5 checks none.
                for (int i = 0; i <= 5; i++) {
                    setMenuItemFlag(popup, "SetMMTopicLevel%" + i, i == lvevel);
                }
            } else {
                mid = "diagramview.popupmenu.mm_topic_popup";
                popup = PopupMenuFactory.createPopupMenu(mid);
            }

        }

        // スタイル
        String topicType = MindMapUtil.getTopicStyle((IStyleMapOwner) p);
        // Only "line" and "rounded_rectangle" set the style radios. Any other style leaves them
        // unchanged.
        if (topicType.equals("line")) {
            setMenuItemFlag(popup, "SetMMTopicStyle%line", true);
            setMenuItemFlag(popup, "SetMMTopicStyle%rounded_rectangle", false);
        } else if (topicType.equals("rounded_rectangle")) {
            setMenuItemFlag(popup, "SetMMTopicStyle%line", false);
            setMenuItemFlag(popup, "SetMMTopicStyle%rounded_rectangle", true);
        }

        // クラウドスルー
        setMenuItemFlag(popup, "AddMMTopicCloud", false);

        // 自動リサイズ
        setMenuItemFlag(popup, "ChangeAutoResizeMode", p.getAutoResize());

        // Non-root topics: the open and close items are enabled only when the topic has children,
        // so a leaf topic has them all disabled. Sibling creation and delete-from-diagram are
        // always enabled here.
        if (!p.isRoot()) {
            setMenuItemEnabled(popup, "CreateMMBrotherTopic", true);
            setMenuItemEnabled(popup, "OpenCloseMMTopic", !p.getChildren()
                    .isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%children", !p.getChildren()
                    .isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%childrenOnly",
                    !p.getChildren().isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%descendants", !p
                    .getChildren().isEmpty());
            setMenuItemEnabled(popup, "OpenMMTopic%descendantsOnly",
                    !p.getChildren().isEmpty());
            setMenuItemEnabled(popup, "DeleteFromDgm", true);
            setMenuItemFlag(popup, "SetMMBoundaryVisible", MindMapUtil.isBoundaryVisible(p));
        }

        // 枠の太さ
        addLineWidthItems((IUPresentation) p, popup);

        // Observable items and the factory's topic items are added after all marks are set.
        addObservableItems((IExObservable) p, popup);
        addTopicItems(p, popup);

        // As for every other presentation, only in selection-and-popup-only mode (e.g. a read-only
        // diagram) are the top-level items not on its list disabled; a submenu entry is itself a
        // top-level item, so on an editable diagram the topic's own items stay as set above.
        if (JomtUtilities.onlySelectionAndPopUpMode(this.diagramView.getDiagram())) {
            enableMenuItems(p, popup);
        }
        // 関連するプレゼンテーション
        Object referred = getReferredObject(p);
        // The related-presentation item follows the referred model element. A topic that refers to
        // nothing, or to an object that is not a model element, leaves the item as it is.
        if (referred instanceof UModelElement) {
            updateRelatedPresentationItem(p, (UModelElement) referred, popup);
        }

        return popup;
    }

    /**
     * Only the top-level items are searched. Swimlanes use the jump-to-represented-element item,
     * and every other presentation uses the related-presentation item.
     */
    private void updateRelatedPresentationItem(IUPresentation p,
            UModelElement model, PopupMenu popup) {
        String menuId = "diagramview.popupmenu.show_related_presentation";
        if (p instanceof ISwimlanePresentation) {
            menuId = "diagramview.popupmenu.jump_to_represents_in_diagram";
        }
        JMenuItem item = findMenuItem(((JPopupMenu) ((PopupMenuImpl) popup)
                .getComponent()).getSubElements(), menuId);
        // Visible for every non-swimlane, and for a swimlane only when its partition represents an
        // element. For example, a lane whose partition represents nothing hides the item, and the
        // factory's related-presentation menu is not updated.
        final boolean visible = (p instanceof ISwimlanePresentation)
                && ((ISwimlanePresentation) p)
                        .getPartition()
                        .getRepresents() != null
                || (p instanceof ISwimlanePresentation) == false;
        if (item != null) {
            item.setVisible(visible);
            if (visible) {
                popupMenuFactory.getRelatedPresentationMenu().update(p, model, item);
            }
        }
    }

    /**
     * Wraps the single presentation in a list for populateMoveToRelationEnd.
     */
    private void updateMoveToRelationEndItem(IUPresentation p, PopupMenu popup) {
        populateMoveToRelationEnd(Arrays.asList(p), popup);
    }

    /**
     * Rebuilds the move-to-relation-end submenu, which may sit at any depth. It is cleared first
     * and stays empty when no presentation is a binary relation.
     */
    private void populateMoveToRelationEnd(List<IUPresentation> ps,
            PopupMenu popup) {
        JMenuItem root = findMenuItem(collectMenuElements(popup),
                "diagramview.popupmenu.move_to_relation_end");
        if (root == null) {
            return;
        }
        root.removeAll();

        List<IBinaryRelationPresentation> targets = ps
                .stream()
                .filter(IBinaryRelationPresentation.class::isInstance)
                .map(IBinaryRelationPresentation.class::cast)
                .collect(Collectors.toList());
        if (targets.isEmpty()) {
            return;
        }

        // Ends are sorted top to bottom, then left to right, by their bounds. For example, ends at
        // (x 50, y 10) and (x 20, y 10) are listed right one second, and anything with y 40 comes
        // after both.
        Comparator<IJomtPresentation> comparator = Comparator
                .comparingDouble(
                        (IJomtPresentation p) -> p.getBoundsRect().y)
                .thenComparingDouble(
                        (IJomtPresentation p) -> p.getBoundsRect().x);

        ((List<Object>) collectRelatedPresentations(targets))
                .stream()
                .distinct()
                .filter(IJomtPresentation.class::isInstance)
                .map(IJomtPresentation.class::cast)
                .sorted(comparator)
                .map(this::createOpenModelItem)
                .forEachOrdered(root::add);
    }

    /**
     * Concatenates, in input order, the related presentations of each relation, duplicates
     * included.
     */
    private List collectRelatedPresentations(
            List<IBinaryRelationPresentation> ps) {
        return ps
                .stream()
                .flatMap(pse -> (Stream<Object>) getRelatedPresentationStream(pse))
                .collect(Collectors.toList());
    }

    /**
     * Collects a relation's source and target, the targets of relations PresentationCleaner
     * reports as shared with it, and, for association paths, their association class
     * presentations.
     */
    private Stream getRelatedPresentationStream(
            IBinaryRelationPresentation pse) {
        List result = new ArrayList();
        result.add(pse.getSourcePresentation());
        result.add(pse.getTargetPresentation());
        PresentationCleaner.getSharedRelations(pse).stream()
                .map(shared -> ((IBinaryRelationPresentation) shared).getTargetPresentation())
                .forEach(result::add);
        if (pse instanceof IAssociationPathPresentation) {
            IAssociationPresentation p = (IAssociationPresentation) pse;
            result.addAll(getAssociationClassPresentations(p));
        }
        return result.stream();
    }

    /**
     * Follows the path's association-class anchors to their class presentations, dropping anchors
     * with none.
     */
    private List getAssociationClassPresentations(
            IAssociationPresentation pse) {
        IAssociationPathPresentation path = (IAssociationPathPresentation) pse;
        return (List) path.getAssociationClassAnchorPresentations().stream()
                .filter(IAssociationClassAnchorPresentation.class::isInstance)
                .map(anchor -> ((IAssociationClassAnchorPresentation) anchor).getAssociationClassPresentation())
                .filter(cls -> cls != null)
                .collect(Collectors.toList());
    }

    /**
     * モデルを開くメニューアイテムを生成します。
     * <p>
     * メニューアイテムのラベルは対象のモデル要素の表示名とし、長すぎる場合は切り詰めます。
     *
     * @param p
     *            プレゼンテーション
     * @return メニューアイテム
     */
    private JMenuItem createOpenModelItem(IUPresentation p) {
        // The label is cut to 30 characters by getDisplayLabel. An activation is labelled by its
        // father, but its action command carries the activation's own id, for example
        // "OpenModelFromPrj%" plus that id.
        final int labelLimit = 30;
        IUPresentation target = p;
        if (p instanceof IActivationPresentation) {
            target = ((IActivationPresentation) p).getFather();
        }
        String text = PresentationUtil
                .getDisplayLabel(target, labelLimit);
        String action = "OpenModelFromPrj%" + p.getId();
        return MenuUtil.createItem(text, action, null);
    }

    /**
     * The topic keeps the referred element's id under "refer.id" in its style map. The id is
     * looked up from the current project's root.
     */
    private Object getReferredObject(IMMTopicPresentation topic) {
        EntityStore dbHolder = AppContext.modelManager.getCurrentProject().doc;
        String uuid = topic.getStyleMapFromKey("refer.id");
        return DefaultNamespaceProvider.findById(dbHolder.getRoot(), uuid);
    }

    /**
     * 指定線幅用のメニューアイテムを追加します。
     *
     * @param pres 対象Presentation
     * @param menu 対象メニュー
     */
    private void addLineWidthItems(IUPresentation pres, PopupMenu menu) {
        // Checks exactly one width radio from 1 to 5, and none for a wider line; addStyleItems
        // covers widths up to 20.
        int lineWidth = StyleSupport.getLineWidthWithAuto(pres);
        setMenuItemFlag(menu, "SetMMLineWidth%1", lineWidth == 1);
        setMenuItemFlag(menu, "SetMMLineWidth%2", lineWidth == 2);
        setMenuItemFlag(menu, "SetMMLineWidth%3", lineWidth == 3);
        setMenuItemFlag(menu, "SetMMLineWidth%4", lineWidth == 4);
        setMenuItemFlag(menu, "SetMMLineWidth%5", lineWidth == 5);
    }

    /**
     * 透明度用のメニューアイテムを追加します。
     * 
     * @param pres
     *            対象Presentation
     * @param menu
     *            対象メニュー
     */
    private void addAlphaItems(IUPresentation pres, PopupMenu menu) {
        // Exact float comparison. For example, 0.3f checks "SetAlpha%0.3", while a value such as
        // 0.35f checks no radio.
        float alpha = StyleSupport.getAlphaWithAuto(pres);
        setMenuItemFlag(menu, "SetAlpha%0.1", alpha == 0.1f);
        setMenuItemFlag(menu, "SetAlpha%0.2", alpha == 0.2f);
        setMenuItemFlag(menu, "SetAlpha%0.3", alpha == 0.3f);
        setMenuItemFlag(menu, "SetAlpha%0.4", alpha == 0.4f);
        setMenuItemFlag(menu, "SetAlpha%0.5", alpha == 0.5f);
        setMenuItemFlag(menu, "SetAlpha%0.6", alpha == 0.6f);
        setMenuItemFlag(menu, "SetAlpha%0.7", alpha == 0.7f);
        setMenuItemFlag(menu, "SetAlpha%0.8", alpha == 0.8f);
        setMenuItemFlag(menu, "SetAlpha%0.9", alpha == 0.9f);
    }

    /**
     * 図形ハンドラ共通のスタイルメニューを追加します。
     *
     * @param pres 対象Presentation
     * @param menu 対象メニュー
     */
    private void addStyleItems(IUPresentation pres, PopupMenu menu) {
        // 共通スタイル項目を追加します。
        addCommonStyleItems(pres, menu);
        // A null rect type checks the item with the empty suffix, "SetRectType%", and "round"
        // checks the round item. Any other type, such as oval, checks neither.
        String rectType = StyleSupport.getRectTypeWithAuto(pres);
        setMenuItemFlag(menu, "SetRectType%", rectType == null);
        setMenuItemFlag(menu, "SetRectType%round", "round".equals(rectType));

        setMenuItemFlag(menu, "SetDisplayBodyColor",
                StyleSupport.isFilledColorWithAuto(pres));

        // Arrow radios are set only for line presentations, and exactly one matches when the type
        // is one of the four names.
        if (pres instanceof ILinePresentation) {
            String lineArrowType = StyleSupport.getLineArrowTypeWithAuto(pres);
            setMenuItemFlag(menu, "SetLineArrow%noarrow", lineArrowType
                    .equals("noarrow"));
            setMenuItemFlag(menu, "SetLineArrow%startarrow", lineArrowType
                    .equals("startarrow"));
            setMenuItemFlag(menu, "SetLineArrow%endarrow", lineArrowType
                    .equals("endarrow"));
            setMenuItemFlag(menu, "SetLineArrow%botharrow", lineArrowType
                    .equals("botharrow"));
        }

        // Width radios go up to 20 here. For example, a width of 7 checks only "SetMMLineWidth%7".
        int lineWidth = StyleSupport.getLineWidthWithAuto(pres);
        setMenuItemFlag(menu, "SetMMLineWidth%1", lineWidth == 1);
        setMenuItemFlag(menu, "SetMMLineWidth%2", lineWidth == 2);
        setMenuItemFlag(menu, "SetMMLineWidth%3", lineWidth == 3);
        setMenuItemFlag(menu, "SetMMLineWidth%4", lineWidth == 4);
        setMenuItemFlag(menu, "SetMMLineWidth%5", lineWidth == 5);
        setMenuItemFlag(menu, "SetMMLineWidth%6", lineWidth == 6);
        setMenuItemFlag(menu, "SetMMLineWidth%7", lineWidth == 7);
        setMenuItemFlag(menu, "SetMMLineWidth%8", lineWidth == 8);
        setMenuItemFlag(menu, "SetMMLineWidth%9", lineWidth == 9);
        setMenuItemFlag(menu, "SetMMLineWidth%10", lineWidth == 10);
        setMenuItemFlag(menu, "SetMMLineWidth%11", lineWidth == 11);
        setMenuItemFlag(menu, "SetMMLineWidth%12", lineWidth == 12);
        setMenuItemFlag(menu, "SetMMLineWidth%13", lineWidth == 13);
        setMenuItemFlag(menu, "SetMMLineWidth%14", lineWidth == 14);
        setMenuItemFlag(menu, "SetMMLineWidth%15", lineWidth == 15);
        setMenuItemFlag(menu, "SetMMLineWidth%16", lineWidth == 16);
        setMenuItemFlag(menu, "SetMMLineWidth%17", lineWidth == 17);
        setMenuItemFlag(menu, "SetMMLineWidth%18", lineWidth == 18);
        setMenuItemFlag(menu, "SetMMLineWidth%19", lineWidth == 19);
        setMenuItemFlag(menu, "SetMMLineWidth%20", lineWidth == 20);

    }

    /**
     * 図形、リンク、データフロー共通のスタイルメニュー（線種）を設定します。
     *
     * @param pres 対象Presentation
     * @param menu 対象メニュー
     */
    private void addCommonStyleItems(IUPresentation pres, PopupMenu menu) {
        // Common style at the moment means only the dash-type radios.
        addDashLineTypeItems(pres, menu);
    }

    /**
     * 編集用のメニューアイテムを設定します。
     * The border items of the text are enabled only while its diagram is not read-only.
     *
     * @param p 対象Presentation
     * @param menu 対象メニュー
     */
    private void addEditableItems(IJomtPresentation p, PopupMenu menu) {
        boolean editable = !p.getDiagram().isReadOnly();
        setMenuItemEnabled(menu, "SetTextStyle%border_none", editable);
        setMenuItemEnabled(menu, "SetTextStyle%border_rect", editable);
    }

    /**
     * フローチャートの遷移のガード表示メニューを設定します。
     * On a flowchart the transition's name label shows its guard.
     *
     * @param transition 対象遷移
     * @param menu 対象メニュー
     */
    private void addFlowGuardItems(IUPresentation transition, PopupMenu menu) {
        ILabelPresentation guard = ((IBinaryRelationPresentation) transition).getNamePresentation();
        if (guard != null) {
            setMenuItemFlag(menu, "SetNameVisible", guard.getVisibility());
        }
    }

    /**
     * 選択中のM2トピック群用のメニューアイテムを追加します。
     * @param list 対象リスト
     * @param menu 対象メニュー
     */
    private void addTopicListItems(List list, PopupMenu menu) {
        // Every element is cast to DiagramContext, so the list must hold only nodes. Non-topic
        // presentations are skipped, and the factory gets the topics in selection order.
        List topicList = new ArrayList();
        for (DiagramContext context : (List<DiagramContext>) list) {
            PresentationHolder holder =
                    (PresentationHolder) context.getPresentationHolder();
            if (holder.getPresentation() instanceof IMMTopicPresentation) {
                topicList.add(holder.getPresentation());
            }
        }
        PopupMenuFactory.addTopicsItems(topicList, menu);
    }

    /**
     * 共通メニューを表示します。
     * @param list 対象リスト
     * @param menu 対象メニュー
     */
    private void addPresentationListItems(List list, PopupMenu menu) {
        // Every element is cast to DiagramContext. Null presentations fail the instanceof test and
        // are skipped.
        List presentationList = new ArrayList();
        for (DiagramContext context : (List<DiagramContext>) list) {
            PresentationHolder holder =
                (PresentationHolder) context.getPresentationHolder();
            if (holder.getPresentation() instanceof IUPresentation) {
                presentationList.add(holder.getPresentation());
            }
        }
        PopupMenuFactory.addPresentationsItems(presentationList, menu);
    }

    /**
     * M2トピック用のメニューアイテムを追加します。
     * @param topic 対象トピック
     * @param menu 対象メニュー
     */
    private void addTopicItems(IMMTopicPresentation topic, PopupMenu menu) {
        PopupMenuFactory.addTopicItems(topic, menu);
    }

    /**
     * プレゼンテーション用のメニューアイテムを追加します。
     * @param jomt 対象プレゼンテーション
     * @param menu 対象メニュー
     */
    private void addJomtItems(IJomtPresentation jomt, PopupMenu menu) {
        PopupMenuFactory.addJomtItems(jomt, menu);
    }

    /**
     * M2境界用のポップアップメニューを生成します。
     *
     * @param boundary 対象境界
     */
    private PopupMenu createBoundaryPopup(IMMBoundaryPresentation boundary) {
        PopupMenu menu = null;

        // Line width and boundary-style radios. A style other than the three named checks none of
        // them.
        menu =
                PopupMenuFactory
                        .createPopupMenu("diagramview.popupmenu_mm_boundary_popup");

        addLineWidthItems((IUPresentation) boundary, menu);

        // スタイルマップ設定
        IStyleMapOwner mapOwner = (IStyleMapOwner) boundary;
        String styleMapType =
                JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil
                        .getStyleMapType(mapOwner);
        setMenuItemFlag(menu, "SetMMBoundaryStyle%cloud", styleMapType
                .equals("cloud"));
        setMenuItemFlag(menu, "SetMMBoundaryStyle%straightLine",
                styleMapType.equals("straightLine"));
        setMenuItemFlag(menu, "SetMMBoundaryStyle%roundedLine", styleMapType
                .equals("roundedLine"));

        return menu;
    }

    /**
     * M2エッジ用のポップアップメニューを生成します。
     *
     * @param edge 対象エッジ
     */
    private PopupMenu createEdgePopup(IMMEdgePresentation edge) {
        // Edge-style radios for the four curve kinds, then the line width radios.
        PopupMenu menu =
                PopupMenuFactory
                        .createPopupMenu("diagramview.popupmenu_mm_edge_popup");

        // スタイルマップ設定
        IStyleMapOwner mapOwner = (IStyleMapOwner) edge;
        String styleMapType =
                JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil
                        .getStyleMapType(mapOwner);

        setMenuItemFlag(menu, "SetMMEdgeStyle%linear", styleMapType
                .equals("linear"));
        setMenuItemFlag(menu, "SetMMEdgeStyle%bezier", styleMapType
                .equals("bezier"));
        setMenuItemFlag(menu, "SetMMEdgeStyle%sharpLinear", styleMapType
                .equals("sharpLinear"));
        setMenuItemFlag(menu, "SetMMEdgeStyle%sharpBezier", styleMapType
                .equals("sharpBezier"));

        addLineWidthItems((IUPresentation) edge, menu);

        return menu;
    }

    /**
     * リンク用のポップアップメニューを生成します。
     *
     * @param link 対象リンク
     */
    private PopupMenu createLinkPopup(IMMLinkPresentation link) {
        // Mind-map link menu: line width, dash type, arrow radios, and the name mark when a name
        // label exists.
        PopupMenu menu =
                PopupMenuFactory
                        .createPopupMenu("diagramview.popupmenu.mm_link_popup");

        addLineWidthItems((IUPresentation) link, menu);

        addCommonStyleItems(link, menu);
        String lineArrowType = StyleSupport.getLineArrowTypeWithAuto(link);
        setMenuItemFlag(menu, "SetLineArrow%noarrow", lineArrowType
                .equals("noarrow"));
        setMenuItemFlag(menu, "SetLineArrow%startarrow", lineArrowType
                .equals("startarrow"));
        setMenuItemFlag(menu, "SetLineArrow%endarrow", lineArrowType
                .equals("endarrow"));
        setMenuItemFlag(menu, "SetLineArrow%botharrow", lineArrowType
                .equals("botharrow"));

        // 名前の表示/非表示
        ILabelPresentation namePresentation = link.getNamePresentation();
        if (namePresentation != null) {
            setMenuItemFlag(menu, "SetNameVisible", namePresentation
                    .getVisibility());
        }

        return menu;
    }

    /**
     * パッケージ用のポップアップメニューを生成します。
     *
     * @param packagePres 対象Presentation
     */
    private PopupMenu createPackagePopup(IJomtPresentation packagePres) {
        // Marks for auto-resize and for the name drawn inside the body.
        PopupMenu menu =
                PopupMenuFactory
                        .createPopupMenu("diagramview.popupmenu.package_popup");

        // 自動リサイズアイテムを設定します。
        setMenuItemFlag(menu, "ChangeAutoResizeMode",
                ((IPackagePresentation) packagePres).getAutoResize());
        // パッケージ名内包その他を設定します。
        setMenuItemFlag(menu, "SetPackageNameInBody",
                ((IPackagePresentation) packagePres).isWithinBodyName());

        return menu;
    }

    /**
     * モデル用のポップアップメニューを生成します。
     *
     * @param modelPres 対象Presentation
     */
    private PopupMenu createModelPopup(IJomtPresentation modelPres) {
        // Same marks as the package menu, read from the model presentation.
        PopupMenu menu =
                PopupMenuFactory
                        .createPopupMenu("diagramview.popupmenu.model_popup");

        // 自動リサイズボタンを設定します。
        setMenuItemFlag(menu, "ChangeAutoResizeMode",
                ((IModelPresentation) modelPres).getAutoResize());
        // パッケージ名内包その他を設定します。
        setMenuItemFlag(menu, "SetPackageNameInBody",
                ((IModelPresentation) modelPres).isWithinBodyName());

        return menu;
    }

    /**
     * サブシステム用のポップアップメニューを生成します。
     *
     * @param subsystemPres 対象Presentation
     */
    private PopupMenu createSubsystemPopup(IJomtPresentation subsystemPres) {

        PopupMenu menu = null;

        ISubsystemPresentation subsystemPresentation =
                (ISubsystemPresentation) subsystemPres;

        // A subsystem showing details gets the detailed menu with the operation display marks.
        // Otherwise only the auto-resize and detail marks are set.
        if (subsystemPresentation.getDetailVisibility()) {
            menu = PopupMenuFactory.createPopupMenu(
                    "diagramview.popupmenu.subsystem_with_detail_popup");

            // 自動リサイズボタンを設定します。
            setMenuItemFlag(menu, "ChangeAutoResizeMode",
                    subsystemPresentation.getAutoResize());

            // メソッド引数とその型の表示状態を設定します。
            setMenuItemFlag(menu, "SetMethodParameterVisible",
                    subsystemPresentation.getParameterVisibility());
            setMenuItemFlag(menu, "SetMethodReturnTypeVisible",
                    subsystemPresentation.getReturnTypeVisibility());
            setMenuItemFlag(menu, "SetMethodParameterTypeVisible",
                    subsystemPresentation.getParameterTypeVisibility());

            // その他表示状態を設定します。
            setMenuItemFlag(menu, "SetOperationStereotypeVisibility",
                    subsystemPresentation.getOperationStereotypeVisibility());
            setMenuItemFlag(menu, "SetOperationConstraintVisibility",
                    subsystemPresentation.getOperationConstraintVisibility());
            setMenuItemFlag(menu, "SetDetailVisible",
                    subsystemPresentation.getDetailVisibility());
            setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible",
                    subsystemPresentation.getParameterDirectionKindVisibility());


        } else {
            menu = PopupMenuFactory.createPopupMenu(
                    "diagramview.popupmenu.subsystem_without_detail_popup");

            // 自動リサイズボタンを設定します。
            setMenuItemFlag(menu, "ChangeAutoResizeMode",
                    subsystemPresentation.getAutoResize());
            // 詳細表示アイテムを設定します。
            setMenuItemFlag(menu, "SetDetailVisible",
                    subsystemPresentation.getDetailVisibility());
        }

        // Both variants receive the classifier menus from the view.
        addClassifierExtraItems(
                (UClassifier) subsystemPresentation
                        .getModel(),
                        menu);

        return menu;
    }

    /**
     * インクルード用のポップアップメニューを生成します。
     *
     * @param includePres 対象Presentation
     */
    private PopupMenu createIncludePopup(IUPresentation includePres) {
        // Include menu: right-angle mark, line shape radios, line jump item.
        PopupMenu menu = PopupMenuFactory.createPopupMenu(
                "diagramview.popupmenu.include_popup");

        IBinaryRelationPresentation include =
                (IBinaryRelationPresentation) includePres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", include
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) includePres, menu);

        addLineJumpItems((IStyleMapOwner) include, menu);

        return menu;
    }

    /**
     * エクステンド用のポップアップメニューを生成します。
     *
     * @param extendPres 対象Presentation
     */
    private PopupMenu createExtendPopup(IUPresentation extendPres) {
        // Extend menu, built the same way as the include menu.
        PopupMenu menu = PopupMenuFactory.createPopupMenu(
                "diagramview.popupmenu.extend_popup");

        IBinaryRelationPresentation extend =
                (IBinaryRelationPresentation) extendPres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", extend
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) extendPres, menu);

        addLineJumpItems((IStyleMapOwner) extend, menu);

        return menu;
    }

    /**
     * 遷移用のポップアップメニューを生成します。
     *
     * @param transition 遷移Presentation
     * @return 生成したメニュー
     */
    protected PopupMenu createTransitionPopup(IUPresentation transition) {
        // On activity diagrams a flowchart transition gets the flow menu with line-type and guard
        // items, a data flow gets the data flow menu with dash and arrow items, and any other
        // transition gets the stereotype menu. Transitions on other diagrams get the plain
        // transition menu.
        PopupMenu menu = null;
        if (transition.getDiagram() instanceof UActivityDiagram) {
            if (FlowChartUtil.isFlowChart(transition.getDiagram())) {
                menu = PopupMenuFactory.createPopupMenu(
                        "diagramview.popupmenu.flow_transition_popup");

                addFlowTransitionItems(transition, menu);
                addFlowGuardItems(transition, menu);

            } else {
                if (transition instanceof ITransitionPresentation
                        && ClassifierUtil2.isDataFlow(transition.getModel())) {
                    menu = PopupMenuFactory.createPopupMenu(
                            "diagramview.popupmenu.data_flow_transition_popup"
                    );

                    addCommonStyleItems(transition, menu);
                    addDataFlowArrowItems(transition, menu);

                } else {
                    menu =
                            PopupMenuFactory
                                    .createPopupMenu(
                    "diagramview.popupmenu.transition_with_stereotype_popup");
                }
            }
        } else {
            menu = PopupMenuFactory
                    .createPopupMenu("diagramview.popupmenu.transition_popup");
        }

        // All variants then get the right-angle mark, the line shape radios and the line jump
        // item.
        IBinaryRelationPresentation binRel =
                (IBinaryRelationPresentation) transition;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", binRel
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) transition, menu);

        addLineJumpItems((IStyleMapOwner) binRel, menu);

        return menu;
    }

    /**
     * リレーション用のポップアップメニューを生成します。
     *
     * @param relationPres 対象Presentation
     */
    private PopupMenu createRelationPopup(IUPresentation relationPres) {
        // Fallback menu for binary relations matched by no other branch of showPopup.
        PopupMenu menu = PopupMenuFactory
                .createPopupMenu("diagramview.popupmenu.relation_popup");

        IBinaryRelationPresentation binRel =
                (IBinaryRelationPresentation) relationPres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", binRel
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems((IBinaryRelationPresentation) relationPres, menu);

        addLineJumpItems((IStyleMapOwner) binRel, menu);

        return menu;
    }

    /**
     * メッセージ用のポップアップメニューを生成します。
     *
     * @param messagePres 対象Presentation
     */
    private PopupMenu createMessagePopup(IJomtPresentation messagePres) {
        PopupMenu menu = null;

        IMessagePresentation msgPres = (IMessagePresentation) messagePres;

        // Lost or found messages come first, then replies, then asynchronous messages, then
        // messages with a frame or interaction use at either end, and finally plain messages.
        if (msgPres.isLostMsgPresentation()
                || msgPres.isFoundMsgPresentation()) {
            menu = PopupMenuFactory
                    .createPopupMenu(
                        "diagramview.popupmenu.lost_found_message_popup");
        } else {
            if (((IMessagePresentation) messagePres).getMessage()
                    .isReturnMsg()) {
                menu = PopupMenuFactory
                        .createPopupMenu(
                "diagramview.popupmenu.reply_message_popup");
            } else {
                if (((IMessagePresentation) messagePres).getMessage()
                        .getAction().isAsynchronous()) {
                    menu = PopupMenuFactory
                            .createPopupMenu(
                    "diagramview.popupmenu.asynchronous_message_popup");
                } else {
                    // A message counts as attached to a frame or interaction use when either its
                    // source or its target presentation is one.
                    if ((((IMessagePresentation) messagePres)
                            .getSourcePresentation() instanceof IFramePresentation)
                            || (((IMessagePresentation) messagePres)
                                    .getSourcePresentation() instanceof IInteractionUsePresentation)
                            || (((IMessagePresentation) messagePres)
                                    .getTargetPresentation() instanceof IFramePresentation)
                            || (((IMessagePresentation) messagePres)
                                    .getTargetPresentation() instanceof IInteractionUsePresentation)) {
                        menu = PopupMenuFactory
                                .createPopupMenu(
                    "diagramview.popupmenu.frame_interactionuse_message_popup");
                    } else {
                        menu = PopupMenuFactory
                                .createPopupMenu(
                    "diagramview.popupmenu.message_popup");
                    }
                }
            }
        }

        // メソッド引数とその型の表示状態を設定します。
        boolean isParameter =
                ((IMessagePresentation) messagePres).getParameterVisibility();
        boolean isParameterType =
                ((IMessagePresentation) messagePres)
                        .getParameterTypeVisibility();
        boolean isParameterDirectionKind =
                ((IMessagePresentation) messagePres)
                        .getParameterDirectionKindVisibility();
        boolean isReturnValueVariable =
                ((IMessagePresentation) messagePres)
                        .getReturnValueVariableVisibility();
        boolean isReturnValue =
                ((IMessagePresentation) messagePres).getReturnValueVisibility();
        boolean isStereotype =
                ((IMessagePresentation) messagePres).getStereotypeVisibility();

        // The same six display marks are set on every message menu variant.
        setMenuItemFlag(menu, "SetMethodParameterVisible", isParameter);
        setMenuItemFlag(menu, "SetMethodParameterTypeVisible", isParameterType);
        setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible",
                isParameterDirectionKind);
        setMenuItemFlag(menu, "SetMethodReturnValueVariableVisible",
                isReturnValueVariable);
        setMenuItemFlag(menu, "SetMethodReturnValueVisible", isReturnValue);
        setMenuItemFlag(menu, "SetStereotypeVisible", isStereotype);

        // Creating a branch message is enabled only for normal messages that are not replies.
        if (((IMessagePresentation) messagePres).isReturnMsgPresentation()
            || !((IMessagePresentation) messagePres).isNormalMsgPresentation()) {
            setMenuItemEnabled(menu, "CreateBranchMessageMode", false);
        } else {
            setMenuItemEnabled(menu, "CreateBranchMessageMode", true);
        }

        addLineJumpItems((IStyleMapOwner) messagePres, menu);
        addObservableItems((IExObservable) messagePres, menu);

        return menu;
    }

    /**
     * タイミングメッセージ用のポップアップメニューを生成します。
     *
     * @param messagePres 対象Presentation
     */
    private PopupMenu createTimingMessagePopup(IJomtPresentation messagePres) {
        PopupMenu menu = null;

        ITimingMessagePresentation msgPres =
            (ITimingMessagePresentation) messagePres;

        // Timing messages: reply, asynchronous, or plain, with the same display marks as other
        // messages.
        if (msgPres.getMessage().isReturnMsg()) {
            menu =
                    PopupMenuFactory.createPopupMenu(
            "diagramview.popupmenu.timing_reply_message_popup");
        } else {
            if (msgPres.getMessage().getAction().isAsynchronous()) {
                menu =
                        PopupMenuFactory
                                .createPopupMenu(
                "diagramview.popupmenu.timing_asynchronous_message_popup");
            } else {
                menu =
                        PopupMenuFactory.createPopupMenu(
                "diagramview.popupmenu.timing_message_popup");
            }
        }


        // メソッド引数とその型の表示状態を設定します。
        boolean isParameter = msgPres.getParameterVisibility();
        boolean isParameterType = msgPres.getParameterTypeVisibility();
        boolean isParameterDirectionKind =
            msgPres.getParameterDirectionKindVisibility();
        boolean isReturnValueVariable =
            msgPres.getReturnValueVariableVisibility();
        boolean isReturnValue = msgPres.getReturnValueVisibility();
        boolean isStereotype = msgPres.getStereotypeVisibility();

        setMenuItemFlag(menu, "SetMethodParameterVisible", isParameter);
        setMenuItemFlag(menu, "SetMethodParameterTypeVisible", isParameterType);
        setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible",
                        isParameterDirectionKind);
        setMenuItemFlag(menu, "SetMethodReturnValueVariableVisible",
                        isReturnValueVariable);
        setMenuItemFlag(menu, "SetMethodReturnValueVisible", isReturnValue);
        setMenuItemFlag(menu, "SetStereotypeVisible", isStereotype);

        addLineJumpItems((IStyleMapOwner) messagePres, menu);
        addObservableItems((IExObservable) messagePres, menu);

        return menu;
    }

    /**
     * NoteAnchor用のポップアップメニューを生成します。
     *
     * @param anchorPres 対象Presentation
     */
    private PopupMenu createNoteAnchorPopup(IJomtPresentation anchorPres) {
        PopupMenu menu = null;
        menu =
                PopupMenuFactory
                        .createPopupMenu("diagramview.popupmenu.note_anchor_popup");

        // Note anchor menu: right-angle mark, line shape radios, line jump item.
        IBinaryRelationPresentation binRel =
            (IBinaryRelationPresentation) anchorPres;

        // 直交アイテムを設定します。
        setMenuItemFlag(menu, "SetRightAngleConstraint", binRel
                .isRightAngleConstraint());

        // スタイル等共通メニュー項目を追加します。
        addRelationItems(binRel, menu);

        addLineJumpItems((IStyleMapOwner) binRel, menu);

        return menu;
    }

    /**
     * 修飾子用のポップアップメニューを生成します。
     * @param holder 対象要素を保持するホルダ
     * @param presentation 対象Presentation
     */
    private PopupMenu createQualifierPopup(
            PresentationHolder holder,
            IJomtPresentation presentation) {
        PopupMenu menu = null;
        menu =
                PopupMenuFactory.createPopupMenu(
                    "diagramview.popupmenu.qualifier_popup");

        // The qualifier box's composite parent is cast to IAssociationPresentation, and the
        // holder's element to the association end the box belongs to. The qualifier mark is read
        // for that end.
        IAssociationPresentation assoPres =
            (IAssociationPresentation) presentation.getCompositeParent();
        UAssociationEnd end = (UAssociationEnd) holder.getElement();

        // 限定子
        setMenuItemFlag(menu, "SetQualifierVisible",
                assoPres.getQualifierTypeVisibility(end));

        PopupMenuFactory.addAssociationEndItems(end, menu);

        // 線幅
        IUPresentation pres = (IUPresentation) presentation;
        addLineWidthItems(pres, menu);

        return menu;
    }

    /**
     * CL専用メッセージ用のポップアップメニューを生成します。
     *
     * @param messageClPres 対象Presentation
     */
    private PopupMenu createMessageClPopup(IJomtPresentation messageClPres) {
        PopupMenu menu = null;
        // The collaboration message menu carries the same six display marks as other messages,
        // plus the line width radios.
        menu = PopupMenuFactory.createPopupMenu(
                "diagramview.popupmenu.message_cl_popup");

        setMenuItemFlag(menu, "SetMethodParameterVisible", ((IMessageCLPresentation) messageClPres).getParameterVisibility());
        setMenuItemFlag(menu, "SetMethodParameterTypeVisible", ((IMessageCLPresentation) messageClPres).getParameterTypeVisibility());
        setMenuItemFlag(menu, "SetMethodParameterDirectionKindVisible", ((IMessageCLPresentation) messageClPres).getParameterDirectionKindVisibility());
        setMenuItemFlag(menu, "SetMethodReturnValueVariableVisible", ((IMessageCLPresentation) messageClPres).getReturnValueVariableVisibility());
        setMenuItemFlag(menu, "SetMethodReturnValueVisible", ((IMessageCLPresentation) messageClPres).getReturnValueVisibility());
        setMenuItemFlag(menu, "SetStereotypeVisible", ((IMessageCLPresentation) messageClPres).getStereotypeVisibility());

        IUPresentation pres = (IUPresentation) messageClPres;
        addLineWidthItems(pres, menu);

        addObservableItems((IExObservable) messageClPres, menu);

        return menu;
    }

    /**
     * Create <code>PopupMenu</code> for Object.<br>
     * @param presentation Object.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createObjectPopup(IJomtPresentation presentation) {
        // Lifelines get the lifeline menu first. Otherwise, when the base is a use case or
        // subsystem and the matching preference allows such bases, the icon menu is used; in all
        // other cases the icon menu is used only when isIconShownForStereotype is true.
        PopupMenu result = null;
        IObjectPresentation objectPre = (IObjectPresentation) presentation;

        UClassifierRole model = (UClassifierRole) objectPre.getModel();
        UClassifier base = model.getBase();

        boolean iconShow = isIconShownForStereotype(objectPre);
        if (presentation instanceof ILifelinePresentation) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.lifeline_popup");
        } else if (base instanceof UUseCase) {
            // For example, a use case base with the preference on always gets the icon menu, even
            // without an icon stereotype.
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_usecase_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_popup");
            }
        } else if (base instanceof USubsystem) {
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_subsystem_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_popup");
            }
        } else {
            if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_popup");
            }
        }
        IExObservable observable = (IExObservable) objectPre;
        addObservableItems(observable, result);
        setMenuItemFlag(result, "ChangeAutoResizeMode", objectPre.getAutoResize());
        setMenuItemFlag(result, "SetBaseVisibleForObject", objectPre.getBaseVisibility());
        setMenuItemFlag(result, "SetNameVisibleForObject", objectPre.getNameVisibility());
        // The icon-change mark is checked for notation type 1.
        setMenuItemFlag(result, "ModIcon%alwaysChange", objectPre.getNotationType() == 1);
        updateRelatedPresentationItem(objectPre, model, result);

        return result;
    }

    /**
     *
     * Create <code>PopupMenu</code> for ClassifierRole.
     *
     * @param presentation
     *            ClassifierRole.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createClassifierRolePopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        IClassifierRolePresentation classifierRole = (IClassifierRolePresentation) presentation;

        // Same choice as createObjectPopup without the lifeline case, using the classifier role
        // menus.
        UClassifier base = ((UClassifierRole) classifierRole.getModel()).getBase();
        boolean iconShow = isIconShownForStereotype(classifierRole);
        if (base instanceof UUseCase) {
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_usecase_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_popup");
            }
        } else if (base instanceof USubsystem) {
            if (AppContext.preferences.getBoolean("basic.seq_col.allow_subsystem_base_class")) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_popup");
            }
        } else {
            if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_has_icon_popup");
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.classifier_role_popup");
            }
        }
        IExObservable observable = (IExObservable) classifierRole;
        addObservableItems(observable, result);
        updateRelatedPresentationItem(presentation, presentation.getModel(), result);

        setMenuItemFlag(result, "ModIcon%alwaysChange",
                classifierRole.getNotationType() == 1);

        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", classifierRole.getAutoResize());
        setMenuItemFlag(result, "SetBaseVisibleForObject", classifierRole.getBaseVisibility());

        setMenuItemFlag(result, "SetNameVisibleForObject", classifierRole.getNameVisibility());

        return result;
    }

    /**
     * Create <code>PopupMenu</code> for CompositeState.<br>
     * @param presentation CompositeState.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createCompositeStatePopup(IJomtPresentation presentation) {
        // Subactivity states split into process boxes, which get the DFD process menu with id and
        // operator marks, and plain subactivity states. Submachine states and composite states get
        // their own menus. All then get observable items, the common composite marks and, when a
        // model exists, the model element items.
        PopupMenu result;
        ICompositeStatePresentation compPre = (ICompositeStatePresentation) presentation;
        if (compPre instanceof ISubactivityStatePresentation) {
            if (DataFlowUtil.isProcessBox(compPre)) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.dfd_process_popup");
                // プロセスの場合、プロセスIdを表示するか
                // ラジオボタンを設定する。
                ISubactivityStatePresentation subactivityStatePresentation = (ISubactivityStatePresentation) presentation;
                addIdVisibilityItems(subactivityStatePresentation, result);
                setMenuItemFlag(result, "SetIdVisibilityForDFD",
                        subactivityStatePresentation.getIdVisibility());
                setMenuItemFlag(result, "SetOperatorVisibilityForProcessBox",
                        subactivityStatePresentation.isOperatorVisible());
            } else {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.sub_activity_state_popup");
            }
            // OpenNestedDiagram,OpenNewDiagramPropertyViewのメニュー在使い可を設定する。<br>
            setSubmachineOpenItems(result, (ISubmachineStatePresentation) compPre);
        } else if (compPre instanceof ISubmachineStatePresentation) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.sub_machine_state_popup");
            // OpenNestedDiagram,OpenNewDiagramPropertyViewのメニュー在使い可を設定する。<br>
            setSubmachineOpenItems(result, (ISubmachineStatePresentation) compPre);
        } else {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.composite_state_popup");
            // CompositeStateメニューを設定する場合呼び出す。<br>
            addCompositeStateItems(compPre.getCompositeState(), result);
        }
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);

        // Auto-resize and all-actions marks are set for every composite kind.
        setCompositeStateItems(result, compPre);

        if (presentation.getModel() != null) {
            addModelElementItems(presentation.getModel(), result);
        }
        return result;
    }

    /**
     * サブマシン状態のサブメニュー“データフロー図を新規作成”と“アクティビティ図を新規作成”と
     * “状態マシン図を新規作成”と“階層の遷移先へ”メニュー在使い可を設定する。<br>
     * @param popupMenu
     *            状態のポップアップメニュー。<br>
     * @param submachineState
     *            サブマシン状態。<br>
     */
    private void setSubmachineOpenItems(PopupMenu popupMenu, ISubmachineStatePresentation submachineState) {
        // サブマシン状態在ない場合、以下のメニュー在無効に設定する。<br>
        // ・サブマシン状態で“データフロー図を新規作成”メニュー<br>
        // ・サブマシン状態で“アクティビティ図を新規作成”メニュー<br>
        // ・サブマシン状態で“状態マシン図を新規作成”メニュー<br>
        // ・“階層の遷移先へ”メニュー
        UStateMachine submachine = ((USubmachineState) submachineState.getModel()).getSubmachine();
        // Exactly one side is enabled: opening the nested diagram when the submachine exists and
        // has a diagram, and the three create items otherwise.
        if (submachine != null && submachine.getDiagram() != null) {
            setMenuItemEnabled(popupMenu, "OpenNewDataFlowDiagramPropertyView", false);
            setMenuItemEnabled(popupMenu, "OpenNewActivityDgmPropertyView", false);
            setMenuItemEnabled(popupMenu, "OpenNewStateMachineDgmPropertyView", false);
            setMenuItemEnabled(popupMenu, "OpenNestedDiagram", true);
        } else {
            setMenuItemEnabled(popupMenu, "OpenNewDataFlowDiagramPropertyView", true);
            setMenuItemEnabled(popupMenu, "OpenNewActivityDgmPropertyView", true);
            setMenuItemEnabled(popupMenu, "OpenNewStateMachineDgmPropertyView", true);
            setMenuItemEnabled(popupMenu, "OpenNestedDiagram", false);
        }
    }

    /**
     * CompositeStateメニューを設定する場合呼び出す。<br>
     * @param compositeStatePopupMenu
     *            CompositeStateメニュー。<br>
     * @param compositeStatePresentation
     *            CompositeStateのプレゼンテーション。<br>
     */
    protected void setCompositeStateItems(PopupMenu compositeStatePopupMenu,
                                          ICompositeStatePresentation compositeStatePresentation) {
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(compositeStatePopupMenu, "ChangeAutoResizeMode", compositeStatePresentation.getAutoResize());
        // すべてのAction文在表示ラジオボタンを設定する。
        setMenuItemFlag(compositeStatePopupMenu, "SetActionVisible", compositeStatePresentation.getAllActionVisibility());
    }

    /**
     * Create <code>PopupMenu</code> for SimpleState or ActionState.
     * @param presentation
     *            SimpleState or ActionState.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createStatePopup(IJomtPresentation presentation) {
        // Chooses the menu for simple states, action states and object flow states. Action states
        // depend on flowchart, signal stereotype, icon and tagged-value settings. Object flow
        // states split into data stores, external entities and plain ones with icon, pin and
        // tagged-value variants. Every result gets observable items, and model element items when
        // a model exists.
        PopupMenu result = null;
        // IPresentationに設定されたステレオタイプ文字列を取得する。
        String stype = presentation.getStereotype();
        if (presentation instanceof IActionStatePresentation) {

            if (FlowChartUtil.isFlowChart(presentation.getDiagram())) {
                // フローの場合。<br>
                IActionStatePresentation pre = (IActionStatePresentation) presentation;
                // On a flowchart the flow-final stereotype gets its own menu.
                if ("flow_final_node".equals(pre.getStereotype())) {
                    result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.flow_final_node_popup");
                } else {
                    result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.flow_action_state_popup");
                }
                setMenuItemFlag(result, "ChangeAutoResizeMode", pre.getAutoResize());
            } else {
                // アクション状態の場合
                boolean isIconShown = isIconActionState(presentation);
                // タグ付き値を表示するか在有効
                boolean isShowTaggedValue = PresentationUtil.isShowTaggedValueOnDiagram();

                // Signal sending and receipt have four variants, by icon shown and by tagged
                // values shown.
                if ("signal sending".equals(stype) || "signal receipt".equals(stype)) {
                    if (isIconShown) {
                        if (isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_has_icon_show_taggedvalue_popup");
                        } else {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_has_icon_popup");
                        }
                    } else {
                        if (isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_show_taggedvalue_popup");
                        } else {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_signal_popup");
                        }
                    }
                } else {
                    if (isIconShown) {
                        // With an icon, only the process stereotype combined with shown tagged
                        // values gets the icon tagged-value menu. Other stereotypes with tagged
                        // values get the non-icon tagged-value menu.
                        if ("process".equals(stype) && isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_has_icon_show_taggedvalue_popup");
                        } else {
                            if (isShowTaggedValue) {
                                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_show_taggedvalue_popup");
                            } else {
                                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_has_icon_popup");
                            }
                        }
                    } else {
                        if (isShowTaggedValue) {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_show_taggedvalue_popup");
                        } else {
                            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.action_state_popup");
                        }
                    }
                }

                // When tagged values are shown on diagrams, presentation items and the
                // tagged-value mark are added.
                if (isShowTaggedValue) {
                    addPresentationItems(presentation, result);
                    setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
                }

                IActionStatePresentation pre = (IActionStatePresentation) presentation;
                setMenuItemFlag(result, "ChangeAutoResizeMode", pre.getAutoResize());
            }
        } else if (presentation instanceof IObjectFlowStatePresentation && ClassifierUtil2.isDataStore(presentation.getModel())) {
            // dataStoreの場合
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.data_store_popup");
            // Data stores get id visibility and auto-resize marks.
            IObjectFlowStatePresentation objectFlowState = (IObjectFlowStatePresentation) presentation;

            // 番号表示のラジオボタンを設定する。
            addIdVisibilityItems(objectFlowState, result);
            setMenuItemFlag(result, "SetIdVisibilityForDFD", objectFlowState.getIdVisibility());
            // 自動リサイズ設定を追加する。
            setMenuItemFlag(result, "ChangeAutoResizeMode", ((IObjectFlowStatePresentation) presentation).getAutoResize());
            // The related-presentation item follows the type of the object flow state, read
            // through the simple wrapper, not the state itself.
            updateRelatedPresentationItem(presentation, new SimpleObjectFlowState(AppContext.modelManager.getCurrentProject().doc, (UObjectFlowState) presentation.getModel()).getType(), result);

        } else if (presentation instanceof IObjectFlowStatePresentation && ClassifierUtil2.isExternalEntity(presentation.getModel())) {
            // externalEntityの場合
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.external_entity_popup");
            addIdVisibilityItems((IObjectFlowStatePresentation) presentation, result);
            // 自動リサイズ設定を追加する。<br>
            setMenuItemFlag(result, "ChangeAutoResizeMode", ((IObjectFlowStatePresentation) presentation).getAutoResize());
            // 開くの小メニューを設定する。
            updateRelatedPresentationItem(presentation, new SimpleObjectFlowState(AppContext.modelManager.getCurrentProject().doc, (UObjectFlowState) presentation.getModel()).getType(), result);
        } else if (presentation instanceof IObjectFlowStatePresentation) {
            // フローオブジェクトの場合。<br>
            // アイコン表示か。<br>
            boolean isIconShown = isIconObjectFlowState(presentation);
            // タグ付き値を表示するか在有効
            boolean isShowTaggedValue = PresentationUtil.isShowTaggedValueOnDiagram();

            // The icon and non-icon cases both lead to the same tagged-value menus when tagged
            // values are shown; they differ only without tagged values.
            if (isIconShown) {
                // アイコン表示の場合。<br>
                if (isShowTaggedValue) {
                    // タグ付き値在表示する場合。<br>
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_pin_has_icon_show_taggedvalue_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_show_taggedvalue_popup");
                    }
                    addPresentationItems(presentation, result);
                    setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
                } else {
                    // タグ付き値在表示しない場合
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_pin_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_popup");
                    }
                }

            } else {
                // アイコン表示ではない場合
                if (isShowTaggedValue) {
                    // タグ付き値在表示する場合
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_pin_has_icon_show_taggedvalue_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_has_icon_show_taggedvalue_popup");
                    }
                    addPresentationItems(presentation, result);
                    setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
                } else {
                    // タグ付き値在表示しない場合
                    if (presentation instanceof IPinPresentation) {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_pin_popup");
                    } else {
                        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_flow_state_popup");
                    }
                }
            }
            // タグ付き値を表示するか在有効
            if (isShowTaggedValue) {
                addPresentationItems(presentation, result);
                setMenuItemFlag(result, "ShowTaggedValue", ((ISimpleStatePresentation) presentation).isShowTaggedValues());
            }
            // 自動リサイズ設定を追加する。
            IObjectFlowStatePresentation objectFlowStatePre = (IObjectFlowStatePresentation) presentation;
            // Auto-resize, name and base visibility marks are set for every object flow state
            // variant.
            setMenuItemFlag(result, "ChangeAutoResizeMode", objectFlowStatePre.getAutoResize());
            setMenuItemFlag(result, "SetNameVisibilityForObjectFlowState", objectFlowStatePre.getNameVisibility());
            setMenuItemFlag(result, "SetBaseVisibilityForObjectFlowState", objectFlowStatePre.getBaseVisibility());
        } else {
            // 単純状態の場合
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.simple_state_popup");
            // 自動リサイズ設定を追加する。<br>
            ISimpleStatePresentation pre = (ISimpleStatePresentation) presentation;
            setMenuItemFlag(result, "ChangeAutoResizeMode", pre.getAutoResize());
            // Simple states with a USimpleState model also get the view's risk items.
            if (presentation.getModel() instanceof USimpleState) {
                diagramView.setupRiskPopup((USimpleState) presentation.getModel(), result);
            }
        }
        // Observable items are added to every state menu, after the branch-specific marks.
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        if (presentation.getModel() != null) {
            // モデルを持っているプレゼンテーションの時だけメニュー項目を追加する
            addModelElementItems(presentation.getModel(), result);
        }
        return result;
    }

    /**
     * An action state shows an icon when it has a customized icon, or when its stereotype is one
     * StereotypeUtil allows as an icon action state. A null presentation gives false.
     */
    private boolean isIconActionState(IJomtPresentation presentation) {

        if (presentation == null) {
            return false;
        }
        return hasCustomizedIcon(presentation)
            || StereotypeUtil.canBeIconActionState(presentation.getStereotype());
    }

    /**
     * Customized icons count only while this preference is on; hasCustomizedIcon checks it first.
     */
    private boolean isIconSupported() {
        return AppContext.preferences.getBoolean("jude.costumize_icon.support");
    }

    /**
     * Same rule as isIconActionState, with the object-flow-state stereotype test.
     */
    private boolean isIconObjectFlowState(IJomtPresentation presentation) {

        if (presentation == null) {
            return false;
        }

        return hasCustomizedIcon(presentation)
                || StereotypeUtil.canBeIconObjectFlowState(presentation.getStereotype());
    }

    /**
     * Create <code>PopupMenu</code> for NodeInstance.<br>
     * @param presentation NodeInstance.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createNodeInstancePopup(IJomtPresentation presentation) {
        // Icon menu when the stereotype or a customized icon shows an icon, then auto-resize and
        // instance name and type marks.
        PopupMenu result = null;
        INodeInstancePresentation nodeInstance = (INodeInstancePresentation) presentation;

        if (isIconShownForStereotype(nodeInstance)) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.node_instance_has_icon_popup");
        } else {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.node_instance_popup");
        }
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", nodeInstance.getAutoResize());
        setMenuItemFlag(result, "SetNodeInstanceNameVisibility", nodeInstance.getInstanceNameVisibility());
        setMenuItemFlag(result, "SetNodeInstanceTypeVisibility", nodeInstance.getInstanceTypeVisibility());
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        updateRelatedPresentationItem(presentation, presentation.getModel(), result);

        return result;
    }

    /**
     * Create <code>PopupMenu</code> for ComponentInstance.<br>
     * @param presentation ComponentInstance.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createComponentInstancePopup(IJomtPresentation presentation) {
        // Same pattern as the node instance menu, with the component instance menus and marks.
        PopupMenu result = null;
        IComponentInstancePresentation componentInstance = (IComponentInstancePresentation) presentation;

        if (isIconShownForStereotype(componentInstance)) {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.component_instance_has_icon_popup");
        } else {
            result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.component_instance_popup");
        }
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", componentInstance.getAutoResize());
        setMenuItemFlag(result, "SetComponentInstanceNameVisibility", componentInstance.getInstanceNameVisibility());
        setMenuItemFlag(result, "SetComponentInstanceTypeVisibility", componentInstance.getInstanceTypeVisibility());
        IExObservable observable = (IExObservable) componentInstance;
        addObservableItems(observable, result);

        updateRelatedPresentationItem(presentation, presentation.getModel(), result);
        return result;
    }

    /**
     * Create <code>PopupMenu</code> for ObjectClass.<br>
     * @param presentation ObjectClass.
     * @return <code>PopupMenu</code>.
     */
    private PopupMenu createObjectClassPopup(IJomtPresentation presentation) {
        PopupMenu result = null;
        IObjectClassPresentation objectClassPre = (IObjectClassPresentation) presentation;

        // Starts with the object-class menu and switches to the icon instance menu only when a
        // base class exists and an icon is shown.
        result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.object_class_popup");
        if (objectClassPre.getBaseClass() != null) {
            boolean iconShow = isIconShown(presentation);
            if (iconShow) {
                result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.instance_has_icon_popup");
            }
        }
        IExObservable observable = (IExObservable) objectClassPre;
        addObservableItems(observable, result);
        updateRelatedPresentationItem(presentation, presentation.getModel(), result);
        setMenuItemFlag(result, "ChangeAutoResizeMode", objectClassPre.getAutoResize());
        setMenuItemFlag(result, "SetObjectAttributeVisible", objectClassPre.getAllAttributeVisibility());

        // 「クラスを表示」と「オブジェクト名を表示」のメニュー項目を設定する。
        setMenuItemFlag(result, "SetClassifierVisibleForObject", objectClassPre.getInstanceTypeVisibility());
        setMenuItemFlag(result, "SetObjectNameVisibilityForObject", objectClassPre.getInstanceNameVisibility());

        // 属性値の表示設定
        setMenuItemFlag(result, "SetObjectAttributeValueVisible", objectClassPre.getValueVisibility());
        setMenuItemFlag(result, "SetNoValueAttributeVisible", objectClassPre.getNoValueAttributeVisibility());

        return result;
    }

    /**
     * Create <code>PopupMenu</code> for Note.<br>
     * @param presentation Note.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createNotePopup(IJomtPresentation presentation) {
        // createBaseNotePopup supplies the menu, so a subclass can change the base note menu and
        // keep these marks.
        PopupMenu result = createBaseNotePopup();
        INotePresentation notePre = (INotePresentation) presentation;
        // 自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", notePre.getAutoResize());
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        return result;
    }

    /**
     * <code>PopupMenu</code> for Noteのベースを構築する。<br>
     * @return ノートのポップアップメニュー。<br>
     */
    protected PopupMenu createBaseNotePopup() {
        // Base note menu; a subclass can override it.
        return PopupMenuFactory.createPopupMenu("diagramview.popupmenu.note_popup");
    }

    /**
     * Create <code>PopupMenu</code> for Image.
     * @param presentation
     *            Image.
     * @return <code>PopupMenu</code>.
     */
    protected PopupMenu createImagePopup(IJomtPresentation presentation) {
        // The image menu has only the auto-resize mark and the observable items.
        PopupMenu result = PopupMenuFactory.createPopupMenu("diagramview.popupmenu.image_popup");
        // イメージの自動リサイズ設定を追加する。<br>
        setMenuItemFlag(result, "ChangeAutoResizeMode", ((IImagePresentation) presentation).getAutoResize());
        IExObservable observable = (IExObservable) presentation;
        addObservableItems(observable, result);
        return result;
    }
    
    /**
     * ポップアップメニューを作成します。
     */
    protected PopupMenu createPopupMenu(IJomtPresentation presentation) {
        // The presentation is cast to IClassifierPresentation, so only classifier presentations
        // may be passed. Requirements, use cases, test cases, artifacts, components, nodes and ER
        // entities are tested first, then classes with an icon, then classes without. Observable
        // items, visibility marks and model element items are added to every result.
        IClassifierPresentation presentation2 = (IClassifierPresentation) presentation;
        PopupMenu menu = null;
        boolean iconVisible = isIconShown(presentation);
        boolean customizedIcon = hasCustomizedIcon(presentation);
        
        if (presentation instanceof IRequirementPresentation) {
            if(customizedIcon){
                menu = diagramView.getPopupMenu("diagramview.popupmenu.requirement_has_icon_popup");
            }else{
                menu = diagramView.getPopupMenu("diagramview.popupmenu.requirement_popup");
            }
            addRequirementItems(menu, (IRequirementPresentation) presentation);
        } else if (presentation instanceof IUseCasePresentation) {
            if(customizedIcon){
                menu = diagramView.getPopupMenu("diagramview.popupmenu.usecase_has_icon_popup");
            }else{
                menu = diagramView.getPopupMenu("diagramview.popupmenu.usecase_popup");
            }
        } else if (presentation instanceof ITestCasePresentation) {
            if(customizedIcon){
                menu = diagramView.getPopupMenu("diagramview.popupmenu.testcase_has_icon_popup");
            }else{
                menu = diagramView.getPopupMenu("diagramview.popupmenu.testcase_popup");
            }
            addTestCaseItems(menu, (ITestCasePresentation) presentation);
        } else if (presentation instanceof IArtifactPresentation) {
            if(customizedIcon){
                menu = diagramView.getPopupMenu("diagramview.popupmenu.component_has_icon_popup");
            }else{
                menu = diagramView.getPopupMenu("diagramview.popupmenu.component_popup");
            }
            addPartPortItems(menu, presentation2);
        } else if (presentation instanceof IComponentPresentation) {
            if(customizedIcon){
                menu = diagramView.getPopupMenu("diagramview.popupmenu.component_has_icon_popup");
            }else{
                menu = diagramView.getPopupMenu("diagramview.popupmenu.component_popup");
            }
            addPartPortItems(menu, presentation2);
        } else if (presentation instanceof INodePresentation) {
            if(customizedIcon){
                menu = diagramView.getPopupMenu("diagramview.popupmenu.node_has_icon_popup");
            }else{
                menu = diagramView.getPopupMenu("diagramview.popupmenu.component_node_popup");
            }
        } else if (presentation instanceof IEREntityPresentation) {
            // ER entity menus get the entity menus from the view, the three display-level radios
            // and the ER display marks.
            menu = diagramView.getPopupMenu("diagramview.popupmenu.er_entity_popup");
            IEREntityPresentation erpresentation
                = (IEREntityPresentation) presentation;
            addEREntityMenuItems((EREntity) erpresentation.getModel(), menu);
            setMenuItemFlag(menu, "SetDisplayLevelForEREntity%entity", erpresentation.isEntityLevel());
            setMenuItemFlag(menu, "SetDisplayLevelForEREntity%primarykey", erpresentation.isPrimaryKeyLevel());
            setMenuItemFlag(menu, "SetDisplayLevelForEREntity%attribute", erpresentation.isAttributeLevel());
            addEREntityItems(menu, (IEREntityPresentation)presentation);
        } else if (iconVisible) {
            if (StereotypeUtil.isInterface(presentation2.getModel())
                && !presentation2.getPartner().isEmpty()) {
                menu = diagramView.getPopupMenu("diagramview.popupmenu.combined_interface_popup");
            } else {
                int classType = presentation2.getClassType();
                if (classType == 1) {
                    if(!customizedIcon){
                        menu = diagramView.getPopupMenu("diagramview.popupmenu.structure_class_popup");
                    }else{
                        menu = diagramView.getPopupMenu("diagramview.popupmenu.structure_class_has_icon_popup");
                    }
                    addPartPortItems(menu, presentation2);
                } else {
                    // On composite structure diagrams an interface with notation type 1 or 3 gets
                    // the interface menu; other classes get the icon menu with convert items.
                    if(diagramView.getDiagram().getDiagramType().equals("CompositeStructure Diagram")) {
                        if ((presentation2.getNotationType() == 1 || presentation2.getNotationType() == 3) &&
                                StereotypeUtil.isInterface(presentation2.getModel())){
                            menu = diagramView.getPopupMenu("diagramview.popupmenu.interface_popup");
                        }else {
                            menu = diagramView.getPopupMenu("diagramview.popupmenu.csdiagram_class_has_icon_popup");
                        }
                        addConvertItems(menu, presentation2);
                    } else if(!AppEdition.getEdition().equals("J")
                            && (presentation2.getNotationType() == 1 || presentation2.getNotationType() == 3) &&
                            StereotypeUtil.isInterface(presentation2.getModel())){
                        menu = diagramView.getPopupMenu("diagramview.popupmenu.interface_popup");
                    } else{
                        menu = diagramView.getPopupMenu("diagramview.popupmenu.class_has_icon_popup");
                        addInterfaceStereotypeItems(menu, presentation2);
                    }
                    // The enumeration and class items are enabled according to whether the model
                    // is an enumeration.
                    setEnumerationMenuVisible(menu,
                        ClassifierUtil2.isEnumeration((UElement) presentation2.getModel()));
                }
                addClassifierItems(
                    (UClassifier) presentation2.getModel(),
                    menu);
            }
        } else {
            // In this branch the component-diagram test reads the diagram of the view manager's
            // current diagram view rather than diagramView.
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            logger.trace(view.getDiagram().getDiagramType());
            //現在のDiagramを利用
             if (view.getDiagram().getDiagramType().equals("Component Diagram")) {
                // On component diagrams the port alignment and part and port items are disabled,
                // and no classifier menus are added.
                menu = diagramView.getPopupMenu("diagramview.popupmenu.component_popup");
                setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", false);
                setMenuItemEnabled(menu, "ShowPartPresentations", false);
                setMenuItemEnabled(menu, "ShowPortPresentations", false);
            } else {
                int classType = presentation2.getClassType();
                if (classType == 1) {
                    menu = diagramView.getPopupMenu("diagramview.popupmenu.structure_class_popup");
                    addPartPortItems(menu, presentation2);
                }else{
                    if(ClassifierUtil2.isEnumeration((UElement)presentation2.getModel())){
                        menu = diagramView.getPopupMenu("diagramview.popupmenu.enumeration_popup");
                    }else if(diagramView.getDiagram().getDiagramType()
                            .equals("CompositeStructure Diagram")) {
                        menu = diagramView.getPopupMenu("diagramview.popupmenu.csdiagram_class_popup");
                        addConvertItems(menu, presentation2);
                    }else{
                        menu = diagramView.getPopupMenu("diagramview.popupmenu.class_popup");
                        addInterfaceStereotypeItems(menu, presentation2);
                    }
                    setEnumerationMenuVisible(menu, ClassifierUtil2.isEnumeration((UElement)presentation2.getModel()));
                }
                
                addClassifierItems((UClassifier) presentation2.getModel(), menu);
            }
        }
        // Tail for every classifier menu: observable items, visibility marks, and model element
        // items when a model exists.
        addObservableItems((IExObservable) presentation2, menu);
        addVisibilityItems(menu, presentation2);
        if (presentation2.getModel() != null) {
            addModelElementItems(presentation2.getModel(), menu);
        }
        return menu;
    }

    /**
     * リクワイヤメントのメニューを構築します。
     *@param presentation リクワイヤメント用プレゼンテーションモデル
     */
    private void addRequirementItems(PopupMenu menu, IRequirementPresentation presentation) {
        // 画面表示／非表示
        // Req.IDとReq.Textを一度に制御する
        setMenuItemFlag(menu, "SetVisibleForRequirementTestcaseCompartment", presentation.isRequirementTextIDBlockVisible());
        // Req.Text表示／非表示
        setMenuItemFlag(menu, "SetRequirementTextVisible", presentation.isRequirementTextVisible());
        // Req.ID表示／非表示
        setMenuItemFlag(menu, "SetRequirementIDVisible", presentation.isRequirementIdVisible());
    }
    
    /**
     * テストケースのメニューを構築します。
     *@param presentation テストケース用プレゼンテーションモデル
     */
    private void addTestCaseItems(PopupMenu menu, ITestCasePresentation presentation) {
        // 画面表示／非表示
        setMenuItemFlag(menu, "SetVisibleForRequirementTestcaseCompartment", presentation.isTestcaseDetailBlockVisible());
    }
    /**
     * コンバートメニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addConvertItems(PopupMenu menu, IClassifierPresentation presentation) {
        // 属性 -> 関連
        UClassifier class_ = (UClassifier) presentation.getModel();
        // Converting attributes to associations needs at least one structural feature, and
        // converting associations to attributes needs at least one association end.
        boolean enabeld = true;
        if (class_.getStructuralFeatures().size() == 0){
            enabeld = false;
        }
        setMenuItemEnabled(menu, "ConvertAttributeToAssociation", enabeld);
        // 関連 -> 属性
        enabeld = true;
        if (class_.getAssociationEnds().size() == 0){
            enabeld = false;
        }
        setMenuItemEnabled(menu, "ConvertAssociationToAttribute", enabeld);
    }
    /**
     * Partメニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addPartPortItems(
        PopupMenu menu,
        IClassifierPresentation presentation) {
            // Part and port items apply only on component and composite structure diagrams; on any
            // other diagram all three are disabled.
            UDiagram diagram = presentation.getDiagram();
            if ("Component Diagram".equals(diagram.getDiagramType()) ||
                    "CompositeStructure Diagram".equals(diagram.getDiagramType())) {
                UClassifier model = (UClassifier)presentation.getModel();
                List parts = model.getOwnedAttributes();
                List<UProperty> classPart = new ArrayList<UProperty>();
                // Owned attributes whose type is a primitive do not count as parts.
                for(int i=0; i<parts.size(); i++){
                    if(!(((UProperty)parts.get(i)).getType() instanceof UPrimitive)){
                        classPart.add((UProperty)parts.get(i));
                    }
                }
                List statePart = new ArrayList();
                // Related properties from composite ends and from part presentations inside this
                // classifier's boxes also count as parts.
                statePart.addAll(collectRelatedProperties(model, collectOwnedProperties(model)));
               
                // Showing parts is enabled when either list has an entry.
                if (classPart.isEmpty() && statePart.isEmpty()) {
                    setMenuItemEnabled(menu, "ShowPartPresentations",
                            false);
                } else {
                    setMenuItemEnabled(menu, "ShowPartPresentations",
                            true);
                }
                classPart.clear();
                statePart.clear();
               
                // Showing ports and port alignment are enabled together, only when the classifier
                // owns a port.
                if (model.getOwnedPorts().isEmpty()) {
                    setMenuItemEnabled(menu, "ShowPortPresentations",
                            false);
                    setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", false);
                } else {
                    setMenuItemEnabled(menu, "ShowPortPresentations",
                            true);
                    setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", true);
                }
            } else {
                setMenuItemEnabled(menu, "ShowPartPresentations",
                        false);
                setMenuItemEnabled(menu, "ShowPortPresentations",
                        false);
                setMenuItemEnabled(menu, "diagramview.popupmenu.auto_align_port_parent", false);
            }
    }
    /**
     * Interfaceステレオタイプメニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addInterfaceStereotypeItems(
        PopupMenu menu,
        IClassifierPresentation presentation) {
        // Exactly one of create and delete is enabled, by whether the model carries the interface
        // stereotype in a strict match.
        boolean interf =SimpleModelElement.containsSpecifiedStereotypeStrictly(presentation.getModel(), "interface");
        setMenuItemEnabled(
            menu,
            "CreateInterfaceStereotypeFromPrj",
            !interf);
        setMenuItemEnabled(
            menu,
            "DeleteInterfaceStereotypeFromPrj",
            interf);
    }
    /**
     * 表示メニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     */
    protected void addVisibilityItems(
        PopupMenu menu,
        IClassifierPresentation presentation) {
        // Copies each display flag of the classifier presentation onto the check item of the
        // matching action command.
        setMenuItemFlag(
            menu,
            "ChangeAutoResizeMode",
            presentation.getAutoResize());
        setMenuItemFlag(
            menu,
            "SetVisibilityVisible",
            presentation.getVisibilityKindVisibility());
        setMenuItemFlag(
            menu,
            "SetAttributeVisible",
            presentation.getAllAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodVisible",
            presentation.getAllOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetEnumerationLiteralVisible",
            presentation.getAllEnumerationLiteralVisibility());
        setMenuItemFlag(
            menu,
            "SetEnumerationLiteralValueVisible",
            presentation.getEnumerationLiteralValueVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterVisible",
            presentation.getParameterVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterTypeVisible",
            presentation.getParameterTypeVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterDirectionKindVisible",
            presentation.getParameterDirectionKindVisibility());
        setMenuItemFlag(
            menu,
            "SetAttributeTypeVisible",
            presentation.getAttributeTypeVisibility());
        setMenuItemFlag(
             menu,
             "SetAttributeInitValueVisible",
             presentation.getAttributeInitValueVisibility());
        setMenuItemFlag(
              menu,
              "SetAttributeStereotypeVisibility",
              presentation.getAttributeStereotypeVisibility());
        setMenuItemFlag(            
              menu,
              "SetAttributeConstraintVisibility",
              presentation.getAttributeConstraintVisibility());
        setMenuItemFlag(            
            menu,
            "SetMethodReturnTypeVisible",
            presentation.getReturnTypeVisibility());
        setMenuItemFlag(
            menu,
            "SetMethodParameterTypeVisible",
            presentation.getParameterTypeVisibility());
        setMenuItemFlag(
                menu,
                "SetOperationStereotypeVisibility",
                presentation.getOperationStereotypeVisibility());
        setMenuItemFlag(            
            menu,
            "SetOperationConstraintVisibility",
            presentation.getOperationConstraintVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%public",
            presentation.isPublicAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%protected",
            presentation.isProtectedAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%package",
            presentation.isPackageAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindAttributeVisible%private",
            presentation.isPrivateAttributeVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%public",
            presentation.isPublicOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%protected",
            presentation.isProtectedOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%package",
            presentation.isPackageOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetVisibilityKindOperationVisible%private",
            presentation.isPrivateOperationVisibility());
        setMenuItemFlag(
            menu,
            "SetTemplateParameterMuiltiline",
            presentation.isTemplateParameterMultiline());
        setMenuItemFlag(
            menu,
            "SetTemplateParametersVisibility",
            presentation.isTemplateParameterVisibility());
        setMenuItemFlag(
            menu,
            "SetBoundTemplateParameterVisibility",
            presentation.isBoundClassTemplateParameterVisibility());
        setMenuItemFlag(
            menu,
            "SetBoundTemplateParameterNameVisibility",
            presentation.isBoundClassTemplateParameterNameVisibility());
        setMenuItemFlag(
            menu,
            "ModIcon%alwaysChange",
            (presentation.getNotationType() == 1));
            // Definition-note marks and submenus are set only for classifier models.
            addDefinitionNoteItems(presentation, menu);

        // Use cases also get the name-in-oval mark.
        if (presentation instanceof IUseCasePresentation) {
            setMenuItemFlag(
                menu,
                "SetUseCaseNameInOval",
                ((IUseCasePresentation)presentation).isWithinOvalName());
        }
    }
    /**
     * ＥＲエンティティ用メニューを構築します。
     *@param presentation ＥＲエンティティ用プレゼンテーション
     */
    protected void addEREntityItems(
        PopupMenu menu,
        IEREntityPresentation presentation) {
        //タイプ＆桁数
        setMenuItemFlag(
            menu,
            "SetTypeAndLengthVisibleForEREntity",
            presentation.getTypeAndLengthVisibility());
        //初期値
        setMenuItemFlag(
            menu,
            "SetAttributeInitValueVisible",
            presentation.getAttributeInitValueVisibility());

        //外部キー
        setMenuItemFlag(
            menu,
            "SetForeignKeySignVisibleForEREntity",
            presentation.getForeignKeySignVisibility());
        //NULLｵﾌﾟｼｮﾝ
        setMenuItemFlag(
            menu,
            "SetNullOptionVisibleForEREntity",
            presentation.getNullOptionVisibility());
        //代替キー
        setMenuItemFlag(
            menu,
            "SetAlternateKeySignVisible",
            presentation.getAlternateKeyVisibility());
        //転置エントリ
        setMenuItemFlag(
            menu,
            "SetInversionEntrySignVisible",
            presentation.getInversionEntryVisibility());
    }

    /**
     * クラス用メニューを構築します。
     *@param uClassifier クラス
     *@param menu メニュー
     */
    protected void addClassifierItems(
        UClassifier uClassifier,
        PopupMenu menu) {
        // Delegates to the view, which adds the classifier-specific menus.
        diagramView.addClassifierMenus(uClassifier, menu);
    }

   
    /**
     * 合成ステートのメニュー構築
     */
    private void addCompositeStateItems(UCompositeState compositeState, PopupMenu menu) {
        // Delegates to the view, which adds the composite-state menus.
        diagramView.addCompositeStateMenus(compositeState, menu);
    }

    /**
     * クラス用追加メニューを構築します。
     *@param uClassifier クラス
     *@param menu メニュー
     */
    private void addClassifierExtraItems(UClassifier uClassifier, PopupMenu menu) {
        // Makes the same view call as addClassifierItems.
        diagramView.addClassifierMenus(uClassifier, menu);
    }
    
    /**
     * ＥＲエンティティ用メニューを構築します。
     *@param entity ＥＲエンティティ用モデル
     *@param menu メニュー
     */
    private void addEREntityMenuItems(EREntity entity, PopupMenu menu) {
        // Delegates to the view, which adds the ER entity menus.
        diagramView.addEREntityMenus(entity, menu);
    }

    /**
     * オプション用メニューを構築します。
     *@param menu メニュー
     */
    private void addPresentationItems(
        IJomtPresentation presentation,
        PopupMenu menu) {
        // Delegates to the view, which adds presentation menus such as the tagged-value items.
        diagramView.addPresentationMenus(presentation, menu);
    }

    /**
     * 監視対象用メニューを構築します。
     *@param observable 監視対象
     *@param menu メニュー
     */
    protected void addObservableItems(IExObservable observable, PopupMenu menu) {
        // Delegates to the view, which adds the observable-related menus.
        diagramView.addObservableMenus(observable, menu);
    }

    /**
     * モデル要素用メニューを構築します。
     *@param element モデル要素
     *@param menu メニュー
     */
    public void addModelElementItems(UModelElement element, PopupMenu menu) {
        // Delegates to the view, which adds the model element menus.
        diagramView.addModelElementMenus(element, menu);
    }

    /**
     * 定義ノート表示用メニューを構築します。
     *@param presentation クラス用プレゼンテーションモデル
     *@param menu メニュー
     */
    private void addDefinitionNoteItems(IClassifierPresentation presentation, PopupMenu menu) {
        // Only classifier models get definition-note items. For other models the menu is left as
        // it is.
        if (!(presentation.getModel() instanceof UClassifier)) {
            return;
        }
        UClassifier model = (UClassifier) presentation.getModel();
        // All three definition-note marks follow the class's own note visibility. "Show all" is
        // checked only when every feature's note is shown too.
        setMenuItemFlag(menu, "ShowDefinitionNote", presentation.getDefinitionNoteVisibility());
        setMenuItemFlag(menu, "ShowDefinitionNote%class", presentation.getDefinitionNoteVisibility());
        setMenuItemFlag(menu, "ShowDefinitionNote%enumeration", presentation.getDefinitionNoteVisibility());
        setMenuItemFlag(menu, "ShowAllDefinitionNotes%all", isAllDefinitionNotesShown(presentation));
        // Each definition-note submenu is searched at every depth, and each one found is rebuilt
        // for the current features.
        JMenu classMenu = (JMenu) findMenuItem(collectMenuElements(menu), "diagramview.popupmenu.show_definition_note_menus_for_class");
        if (classMenu != null) {
            updateDefinitionNoteMenu(classMenu, model, presentation);
        }
        JMenu enumerationMenu = (JMenu) findMenuItem(collectMenuElements(menu), "diagramview.popupmenu.show_definition_note_menus_for_enumeration");
        if (enumerationMenu != null) {
            updateDefinitionNoteMenu(enumerationMenu, model, presentation);
        }
        JMenu entityMenu = (JMenu) findMenuItem(collectMenuElements(menu), "diagramview.popupmenu.show_definition_note_menus_for_er_entity");
        if (entityMenu != null) {
            // The ER entity submenu casts the presentation to IEREntityPresentation, so that
            // submenu must appear only in ER entity menus.
            updateERDefinitionNoteMenu(entityMenu, model, (IEREntityPresentation) presentation);
        }
    }

    /**
     * クラスとその全ての属性・操作の定義ノートが表示されているか判定します。
     *@param presentation クラス用プレゼンテーションモデル
     *@return 全て表示されていればtrue
     */
    private boolean isAllDefinitionNotesShown(IClassifierPresentation presentation) {
        // False when the class's own note is hidden. Otherwise every behavioral and structural
        // feature must show its note. For example, a shown class note with three features, one of
        // them hidden, gives false; a class with no features gives true.
        UClassifier model = (UClassifier) presentation.getModel();
        if (!presentation.getDefinitionNoteVisibility()) {
            return false;
        }
        List features = new ArrayList<>();
        features.addAll(model.getBehavioralFeatures());
        features.addAll(model.getStructuralFeatures());
        for (UFeature feature : (List<UFeature>) features) {
            if (!presentation.getDefinitionNoteVisibility(feature)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 属性・操作・列挙リテラルごとの定義ノート表示メニューを作り直します。
     */
    private void updateDefinitionNoteMenu(JMenuItem item, UClassifier classifier, IClassifierPresentation presentation) {
        // The item is a JMenu whose first sub-element is its popup. The three feature submenus are
        // looked up among that popup's items.
        MenuElement[] subElements = item.getSubElements()[0].getSubElements();
        findMenuItem(subElements, "diagramview.popupmenu.show_definition_note_for_attributes");
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        // Attributes and enumeration literals come through the simple wrapper; operations are the
        // classifier's behavioral features.
        updateFeatureNoteMenu(subElements, "diagramview.popupmenu.show_definition_note_for_attributes", presentation,
                simpleClassifier.getAttributes());
        updateFeatureNoteMenu(subElements, "diagramview.popupmenu.show_definition_note_for_operations", presentation,
                classifier.getBehavioralFeatures());
        updateFeatureNoteMenu(subElements, "diagramview.popupmenu.show_definition_note_for_enumeration_literals", presentation,
                simpleClassifier.getEnumerationLiterals());
    }

    /**
     * 表示中のフィーチャごとに定義ノート表示メニューを追加します。
     * 一つもなければ空の項目を追加します。
     */
    private void updateFeatureNoteMenu(MenuElement[] elements, String menuName, IClassifierPresentation presentation,
            List<? extends UFeature> features) {
        // A missing submenu is skipped.
        JMenu menu = (JMenu) findMenuItem(elements, menuName);
        if (menu == null) {
            return;
        }
        menu.removeAll();
        // count() drives the stream, and because filter leaves the size unknown it must run the
        // peek that adds each item. A count of zero means no feature is shown, and the none item
        // is added instead.
        if (features.stream().filter(feature -> ClassifierPresentationUtil.isShown(presentation, feature))
                .map(feature -> createFeatureNoteItem(presentation, feature)).peek(menu::add).count() == 0L) {
            menu.add(createNoneMenuItem());
        }
    }

    /**
     * ＥＲ属性ごとの定義ノート表示メニューを作り直します。
     */
    private void updateERDefinitionNoteMenu(JMenuItem item, UClassifier classifier, IEREntityPresentation presentation) {
        // Same rebuild for ER attributes, taking only the structural features that are
        // ERAttributes and shown in the entity.
        JMenu menu = (JMenu) findMenuItem(item.getSubElements()[0].getSubElements(),
                "diagramview.popupmenu.show_definition_note_for_er_attributes");
        if (menu != null) {
            menu.removeAll();
            if (((List<ERAttribute>) JomtUtilities.cast(ERAttribute.class, classifier.getStructuralFeatures())).stream()
                    .filter(attribute -> EREntityPresentationUtil.isShown(presentation, attribute))
                    .map(attribute -> createFeatureNoteItem(presentation, attribute)).peek(menu::add).count() == 0L) {
                menu.add(createNoneMenuItem());
            }
        }
    }

    /**
     * フィーチャの定義ノート表示切替用メニュー項目を作成します。
     */
    private JMenuItem createFeatureNoteItem(IClassifierPresentation presentation, UFeature feature) {
        // One check box per feature, with the feature's id after '%' in the command and checked
        // when its note is shown.
        String command = "ShowDefinitionNoteOfFeature%" + feature.getId();
        JMenuItem item = MenuUtil.createCheckBoxMenuItem(feature.getNameString(), command, null);
        item.setSelected(presentation.getDefinitionNoteVisibility(feature));
        return item;
    }

    /**
     * Delegates to the view, which adds the items for this mouse event.
     */
    private void addEventItems(PopupMenu menu, MouseEvent e){
        diagramView.addEventMenus(menu, e);   
    }

    /**
     * マウスがドラッグされたときに呼び出されます。<br>
     * スクロール、またはCtrl押下時はズーム処理の呼び出しを行ないます。<br>
     *
     * @param	e	マウスイベントオブジェクト。
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        // Only drags with the popup button scroll or zoom here. On the first such event after a
        // release, beginDrag sets the start.
        if (!MouseButtonUtil.isPopupButton(e)) {
            return;
        }
        int x2 = e.getX();
        int y2 = e.getY();
        if (pressPoint == null) {
            beginDrag(e);
        }
        // Without Ctrl, the view scrolls by the travel since the previous drag event.
        if (!e.isControlDown()) {
            setHandCursor();
            this.scrollView(diagramView.getViewSettings(), x2, y2, pressPoint.x, pressPoint.y, false);
            // Scale and row are captured again, so a later Ctrl-drag in the same gesture zooms
            // from the current scale and row.
            zoomScale = diagramView.getViewSettings().getScale();
            hoverDelay = y2;
        }
        else {
            // With Ctrl, the view zooms. zoomView receives pressPoint before it is moved to this
            // event.
            zoomView(diagramView.getViewSettings(),
                     x2, y2, pressPoint.x, pressPoint.y);
        }
        // A refresh is queued on the event thread for both cases.
        ViewRefreshTask task = new ViewRefreshTask(this);
        javax.swing.SwingUtilities.invokeLater(task);
        // The press point moves to this event, so each event scrolls only by its own delta.
        pressPoint.setLocation(x2, y2);
        // The event is consumed so that later listeners skip it.
        e.consume();
    }

    /**
     * Converts a view-pixel delta into model units and scrolls by it. For example, x1 100, x2 80
     * at scale 0.5 gives dx = 40. Equal points leave the view as it is.
     */
    protected void scrollView(DefaultViewSettings view,
                            int x2, int y2, int x1, int y1, boolean immediately) {
        if (x1 == x2) {
            if (y1 == y2) {
                return;
            }
        }
        double dx = (x1-x2) / view.getScale();
        double dy = (y1-y2) / view.getScale();
        // The shared dragOffset is overwritten with this step before it is handed to scrollBy.
        dragOffset.x = dx;
        dragOffset.y = dy;
        if(immediately ){
            diagramView.scrollBy(dragOffset);
        }
        else {
            diagramView.scrollBy(dragOffset);
        }
    }

    /**
     * New scale = zoomScale times 2 to the power of (hoverDelay - y1) / 200. For example,
     * hoverDelay 300 and y1 100 give 2 to the 1, which doubles the scale; moving 200 pixels below
     * the anchor halves it. Upward travel zooms in.
     */
    protected void zoomView(DefaultViewSettings view,
                            int x2, int y2, int x1, int y1) {
        setZoomCursor();
        double type = 200.0;
        double dy = y1 - hoverDelay;
        dy = -dy;
        double scale = zoomScale * Math.pow(2.0,dy/type);
        diagramView.setScale(scale);
        ViewRefreshTask task = new ViewRefreshTask(this);
        javax.swing.SwingUtilities.invokeLater(task);
    }

    /**
     * ステレオタイプを元にアイコン表示かどうか判定します。
     *@param presentation プレゼンテーションモデル
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    protected boolean isIconShown(IJomtPresentation presentation) {
        // Icon shown for the five icon stereotypes or a customized icon. A null presentation gives
        // false.
        if (presentation == null) {
            return false;
        }
        return isIconStereotype(presentation.getStereotype()) || hasCustomizedIcon(presentation);
    }

    /**
     * ステレオタイプを元にアイコン表示のステレオタイプかどうか判定します。
     *@param presentation プレゼンテーションモデル
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    private boolean isIconShownForStereotype(IJomtPresentation presentation) {
        // Same as isIconShown, but the domain stereotype also counts when the package-icon
        // preference was on at class load.
        if (presentation == null) {
            return false;
        }
        return isIconStereotypeWithDomain(presentation.getStereotype()) || hasCustomizedIcon(presentation);
    }

    /**
     * 都度ステレオタイプから判定していたものを使い回す為に切り出し
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    private boolean isIconStereotype(String stereotype) {
        // True only for interface, actor, control, boundary and entity. Null gives false.
        if (stereotype == null) {
            return false;
        }
        if (!stereotype.equals("interface")
            && !stereotype.equals("actor")
            && !stereotype.equals("control")
            && !stereotype.equals("boundary")
            && !stereotype.equals("entity")) {
            return false;
        }
        return true;
    }

    /**
     * カスタマイズアイコンの設定されているものなら true。
     *@param presentation プレゼンテーションモデル
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    protected boolean hasCustomizedIcon(IJomtPresentation presentation) {
        // False while customized icons are switched off in preferences. Otherwise true when the
        // profile reports at least one valid customized-icon stereotype definition for this
        // presentation.
        if (!isIconSupported()) {
            return false;
        }
        return 
        !UMLProfileManager.instance().getProfile("jude.profiles")
            .getValidCustomizedIconStereotypeDefinitions(presentation).isEmpty();
    }

    /**
     * 都度ステレオタイプから判定していたものを使い回す為に切り出し
     *@return ステレオタイプがアイコンのものならtrueを返します
     */
    private boolean isIconStereotypeWithDomain(String stereotype) {
        // Same list as isIconStereotype, plus "domain" when usePackageIconDomainBaseClass is true.
        if (stereotype == null) {
            return false;
        }
        if (!stereotype.equals("actor")
            && !stereotype.equals("control")
            && !stereotype.equals("boundary")
            && !stereotype.equals("entity")
            && (!stereotype.equals("domain")
                || !usePackageIconDomainBaseClass)
            && !stereotype.equals("interface")) {
            return false;
        }
        return true;
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        // Restricted editions leave the cursor alone. Otherwise releasing Ctrl restores the
        // default cursor when it shows another type.
        if (AppEdition.isRestrictedEdition()) {
            return;
        }
        if (e.getKeyCode() == KeyEvent.VK_CONTROL
            && isNonDefaultType(diagramView)) {
              setDefaultCursor();
        }
    }

    /**
     * Reads the type of the cursor the component currently shows. Every type except 0 and 3 counts
     * as non-default here.
     */
    private boolean isNonDefaultType(DiagramView view) {
        int type = view.getComponent().getCursorState().getCursor().getType();
        return (type != 0 && type != 3);
    }

    /**
     * 移動用のカーソルをセットします。
     */
    private void setHandCursor(){
        // Applies the move cursor while a drag scrolls.
        DiagramComponent diagramComponent =
            (DiagramComponent)diagramView.getComponent();
        diagramComponent.applyCursor(
                new CursorWrapper(
                        Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)));
    }

    /**
     * ズームの形のカーソルをセットします。
     */
    private void setZoomCursor(){
        // Uses the zoom icon matching the best cursor size, with its hotspot at the top-left.
        DiagramComponent diagramComponent =
            (DiagramComponent)diagramView.getComponent();
        Cursor customCursor = null;
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getBestCursorSize(0, 0);

        // Only best sizes exactly 32 or 64 pixels wide get the zoom icon. Any other size, or no
        // custom cursor, falls back to the default cursor.
        if(dim.width == 32){
            customCursor = toolkit.createCustomCursor(
                ViewResources.getResource
                        ("projectview.icon.cursor_zoom_icon_32").getImage(),
                new Point(0, 0),
                "zoom");
        }else if(dim.width == 64){
            customCursor = toolkit.createCustomCursor(
                ViewResources.getResource
                        ("projectview.icon.cursor_zoom_icon_64").getImage(),
                new Point(0, 0),
                "zoom");
        }

        if(customCursor == null){
            diagramComponent.applyCursor(
                    new CursorWrapper(
                            Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
        }else{
            diagramComponent.applyCursor(new CursorWrapper(customCursor));
        }
    }

    /**
     * デフォルトのカーソルをセットします。
     */
    private void setDefaultCursor(){
        // Applies the predefined default cursor.
        DiagramComponent diagramComponent =
            (DiagramComponent)diagramView.getComponent();
        diagramComponent.applyCursor(
                new CursorWrapper(
                        Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
    }

    /**
     * プロパティビューを開きます。
     * @param e マウスイベント
     */
    void openPropertyView(MouseEvent e) {
        // Restricted editions do nothing.
        if (AppEdition.isRestrictedEdition()) {
            return;
        }
        // The first hyperlink, if any, is opened first, and then the property view; both commands
        // are fired.
        openHyperlink(e);
        List nodes = findNodesAtEvent(e, 1, false);
        if (nodes == null || nodes.size() < 1) {
            return;
        }

        // The node findTargetNode picks must be a PresentationFigure whose holder has a
        // presentation.
        PresentationFigure figure = (PresentationFigure) findTargetNode(nodes);

        PresentationHolder holder = (PresentationHolder)figure.getPresentationHolder();

        IUPresentation p = holder.getPresentation();

        UModelElement mel = p.getModel();
        OpenPropertyViewCommand cmd = new OpenPropertyViewCommand();
        cmd.setModel(mel);
        fireCommand(new CommandEvent(e.getSource(), e.getID(),
                "OpenPropertyView", cmd, e.getModifiers()));
    }

    /**
     * ハイパーリンクを開きます。
     */
    private void openHyperlink(MouseEvent e) {
        // Uses the same filter 512 as the customize menu. Only the first hyperlink of the
        // presentation is opened.
        List nodes = findNodesAtEvent(e, 512, false);
        if (nodes == null || nodes.size() < 1) {
            return;
        }

        PresentationFigure figure = (PresentationFigure) findTargetNode(nodes);

        PresentationHolder holder = (PresentationHolder)figure.getPresentationHolder();
        List links = HyperlinkHelper.getHyperlinks(holder.getPresentation());
        if (links == null || links.size() < 1) {
            return;
        }

        Hyperlink link = (Hyperlink) links.get(0);
        OpenHyperlinkCommand cmd = new OpenHyperlinkCommand();
        cmd.setHyperlink(link);
        fireCommand(
                new CommandEvent(
                        e.getSource(),
                        e.getID(),
                        "OpenHyperlink",
                        cmd,
                        e.getModifiers()));
    }

    /**
     * 図のポップアップメニューを生成します
     * @param diagram 対象となる図
     */
    protected PopupMenu createDiagramPopup(UDiagram diagram) {
        // Chooses the menu for bare canvas by diagram type: mind map or traceability map, data
        // flow, flowchart, ER, the class-like types, requirement, sequence, activity, state
        // machine, timing, else the default menu.
        PopupMenu result = null;
        String diagramType = diagram.getDiagramType();

        // Mind maps and traceability maps also get the view's mind-map setup.
        if (diagramType.equals("MindMap")) {
            if (ClassifierUtil2.isTraceabilityMap(diagram)) {
                result = diagramView.getPopupMenu(
                        "diagramview.popupmenu.traceability.diagram_popup");
            } else {
                result = diagramView.getPopupMenu(
                        "diagramview.popupmenu.mindmap.diagram_popup");
            }
            diagramView.setupMindMapPopup(result);
        } else if (diagramType.equals("Activity Diagram")
                && DataFlowUtil.isDataFlowDiagram(diagram)
                && !AppEdition.getEdition().equals("J")) {
            // Data flow and flowchart menus are used outside the "J" edition; otherwise the
            // diagram falls to the activity menu below.
            result = diagramView.getPopupMenu(
                    "diagramview.popupmenu.data_flow.diagram_popup");
            diagramView.setupDiagramPopup(diagram, result);
        } else if (diagramType.equals("Activity Diagram")
                && FlowChartUtil.isFlowChart(diagram)
                && !AppEdition.getEdition().equals("J")) {
            result = diagramView.getPopupMenu(
                    "diagramview.popupmenu.flow_chart.diagram_popup");
            diagramView.setupDiagramPopup(diagram, result);
        } else if (diagramType.equals("ER Diagram")) {
            result = diagramView.getPopupMenu(
                    "diagramview.popupmenu.er.diagram_popup");
            // On the ER canvas menu all three display-level radios start unchecked.
            setMenuItemFlag(result,
                    "SetDisplayLevelForEREntityFromDiagramEditor%entity",
                    false);
            setMenuItemFlag(result,
                    "SetDisplayLevelForEREntityFromDiagramEditor"
                    + "%primarykey", false);
            setMenuItemFlag(result,
                    "SetDisplayLevelForEREntityFromDiagramEditor"
                    + "%attribute", false);
            diagramView.setupDiagramPopup(diagram, result);
        } else if (diagramType.equals("Class Diagram")
                || diagramType.equals("UseCase Diagram")
                || diagramType.equals("Component Diagram")
                || diagramType.equals("Deployment Diagram")
                || diagramType.equals("CompositeStructure Diagram")) {
            // Class, use case, component, deployment and composite structure diagrams share one
            // canvas menu.
            result = diagramView.getPopupMenu(
                    "diagramview.popupmenu.default2_popup");
        } else if (diagramType.equals("Requirement Diagram")) {
            result = diagramView.getPopupMenu(
                    "diagramview.popupmenu.requirement_diagram.default_popup");
        } else if (diagramType.equals("Sequence Diagram")) {
            result = diagramView.getPopupMenu(
                    "diagramview.popupmenu.sequence_diagram.default_popup");
        } else if (diagram instanceof UStateChartDiagram) {
            // Activity diagrams are state chart diagrams here, so they are told apart inside this
            // branch.
            if (diagram instanceof UActivityDiagram) {
                //アクティビティ図
                result = diagramView.getPopupMenu(
                        "diagramview.popupmenu.activity_diagram."
                        + "default_popup");
            } else {
                result = diagramView.getPopupMenu(
                        "diagramview.popupmenu.statemachine_diagram."
                        + "default_popup");
            }
        } else if (diagram instanceof UTimingDiagram) {
            UTimingDiagram timingDiagram = (UTimingDiagram) diagram;
            // In compact mode the duration radios follow the diagram's duration pattern, and the
            // compact-duration item is enabled only on an editable diagram.
            if (timingDiagram.isCompactMode()) { // Full/Compactで違うメニュー
                result = diagramView.getPopupMenu(
                        "diagramview.popupmenu.timing_diagram."
                        + "compact_popup");
                setMenuItemFlag(result, "SetCompactDuration%Hide",
                        timingDiagram.getDurationCompactPattern() ==
                        UTimingDiagram.DurationCompactPattern.Hide);
                setMenuItemFlag(result, "SetCompactDuration%SingleLine",
                        timingDiagram.getDurationCompactPattern() ==
                        UTimingDiagram.DurationCompactPattern.SingleLine);
                setMenuItemFlag(result, "SetCompactDuration%MultiLine",
                        timingDiagram.getDurationCompactPattern() ==
                        UTimingDiagram.DurationCompactPattern.MultiLine);
                setMenuItemChecked(result, "diagramview.popupmenu.compact_duration",
                    ! timingDiagram.isReadOnly());
            } else {
                result = diagramView.getPopupMenu(
                        "diagramview.popupmenu.timing_diagram.default_popup");
            }
            // The time-unit, tick and view-mode items are enabled only on an editable diagram, in
            // both modes.
            setMenuItemChecked(result, "ResetTimeUnitWidth",
                ! timingDiagram.isReadOnly());
            setMenuItemChecked(result, "ResetTickTimeValue",
                ! timingDiagram.isReadOnly());
            setMenuItemChecked(result,
                "ChangeTimingDiagramViewModeFromEditor%full",
                ! timingDiagram.isReadOnly());
            setMenuItemChecked(result,
                "ChangeTimingDiagramViewModeFromEditor%compact",
                ! timingDiagram.isReadOnly());
        } else {
            result = diagramView.getPopupMenu(
                    "diagramview.popupmenu.default_popup");
        }
        return result;
    }

    /**
     * 自身が所有するプロパティを収集します.
     * @param classifier 対象となる分類子
     * @return 自身が所有するプロパティのリスト
     */
    private List collectOwnedProperties(UClassifier classifier) {
        // Collects owned properties that can act as parts: properties typed by a primitive are
        // skipped, association ends are kept only when their opposite type is defined, and plain
        // attributes are kept.
        List result = new ArrayList();
        List attrs = classifier.getOwnedAttributes();
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i) instanceof UProperty) {
                UProperty prop = (UProperty) attrs.get(i);
                if (prop.getType() instanceof JUPrimitive) {
                    continue;
                }
                if (prop instanceof UAssociationEnd) {
                    UAssociationEnd ae = (UAssociationEnd) prop;
                    SimpleAssociationEnd ase =
                        (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(ae);
                    if (!ase.isOppositeTypeUndefined()) {
                        result.add(ae);
                    }
                } else if (prop instanceof UAttribute) {
                    result.add(prop);
                }
            }
        }
        return result;
    }

    /**
     * 関係のある（連鎖関係＝合成とパート）プロパティを収集します.
     * @param classifier 対象となる分類子
     * @param cpropertyies 自身が所有するプロパティのリスト
     * @return 関係のあるプロパティのリスト
     */
    private List collectRelatedProperties(UClassifier classifier,
            List cpropertyies) {
        // For each composite end owned by the classifier, adds the end type's own non-composite
        // association ends, except those typed by the classifier itself and those already in the
        // list. The models of part presentations inside any box of this classifier are then added.
        List result = new ArrayList();

        // 自身がここまで収集されたプロパティを所有しており、さらに
        // プロパティの型がコンポジットの場合、そのプロパティで参照される
        // クラスがオーナーとなるプロパティを収集する
        for (int i = 0; i < cpropertyies.size(); i++) {
            UProperty prop = (UProperty) cpropertyies.get(i);

            if ((prop instanceof UAssociationEnd)
                && prop.isComposite()) {

                UAssociationEnd compositeEnd = (UAssociationEnd) prop;
                UClassifier type = compositeEnd.getType();

                List propartPropertise = new ArrayList();
                propartPropertise.addAll(collectOwnedProperties(type));

                for (Iterator it = propartPropertise.iterator();
                     it.hasNext(); ) {
                    UProperty pp = (UProperty) it.next();
                    if (pp instanceof UAssociationEnd) {
                        UAssociationEnd e = (UAssociationEnd) pp;
                        if (e.isComposite()) {
                            continue;
                        }
                        if (e.getType() == classifier) {
                            continue;
                        }
                        if (cpropertyies.contains(e)) {
                            continue;
                        }

                        // 自身が所有するプロパティかつ，
                        // 自身を所有するプロパティとして
                        // 一致するものが見つかれば返り値に加える
                        result.add(pp);
                    }
                }
            }
        }

        // Part presentations found at any depth inside the classifier's boxes add their models,
        // duplicates included.
        List parts = classifier.getPresentations();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i) instanceof IClassifierPresentation) {
                IClassifierPresentation cp =
                    (IClassifierPresentation) parts.get(i);
                for (Object subElement : cp.getAllSubElements()) {
                    if (subElement instanceof IPartPresentation) {
                        IPartPresentation ppp = (IPartPresentation) subElement;
                        result.add(ppp.getModel());
                    }
                }
            }
        }

        return result;
    }

    /**
     * サブタイプリレーションシップのポップアップメニュー
     * @param p サブタイプリレーションシップ
     */
    private PopupMenu createSubtypeRelationshipPopup(IUPresentation p) {
        // Looks the subtype relationship menu up by key, then lets the view fill it for the
        // relationship's model.
        PopupMenu result = null;
        result = diagramView.getPopupMenu(
                "diagramview.popupmenu.er_subtype_relaionship_popup");
        addSubtypeRelationshipItems((ERSubtypeRelationship) p.getModel(),
                result);
        return result;
    }

    /**
     * サブタイプリレーションシップのメニュー項目を追加します。
     * @param relation サブタイプリレーションシップ
     * @param menu メニュー
     */
    private void addSubtypeRelationshipItems(
            ERSubtypeRelationship relation, PopupMenu menu) {
        // Delegates to the view, which sets up the subtype relationship menu.
        diagramView.setupSubtypeRelationshipPopup(relation, menu);
    }

    /**
     * 選択状態がインターフェース要素かどうかを判断します。
     * @param selectedPresentations 配置要素のリスト
     * @return true/false
     */
    private boolean isMergeableSelection(List selectedPresentations) {
        // Mergeable when: exactly two selections that are the same topic; or, for a model without
        // the interface stereotype, all presentations identical with a model; or, for an
        // interface, every other selection among the first presentation's partners. A null model
        // gives false.
        IUPresentation p = (IUPresentation) selectedPresentations.get(0);
        if ((selectedPresentations.size() == 2)
                && (p instanceof IMMTopicPresentation)) {
            IUPresentation p2 = (IUPresentation) selectedPresentations.get(1);
            if ((p2 instanceof IMMTopicPresentation) && p.equals(p2)) {
                return true;
            }
        }

        UModelElement umel = p.getModel();
        if (umel == null) {
            return false;
        }
        if (!SimpleModelElement.containsSpecifiedStereotype(umel,
                "interface")) {
            if (!isSameNonNullPresentation(selectedPresentations)) {
                return false;
            } else {
                return true;
            }
        }

        // The first presentation is cast to IClassifierPresentation here, so an interface
        // stereotype is expected only on classifier presentations.
        List partner = ((IClassifierPresentation) p).getPartner();

        for (int i = 1; i < selectedPresentations.size(); i++) {
            if (!partner.contains(selectedPresentations.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 選択された要素が全て同じモデルかどうかを判定します。
     * @param selectedElements 選択された要素リスト
     * @return true/false
     */
    private boolean hasSameModel(List selectedElements) {
        // Identity comparison with the first element. A list of one is always the same model.
        UModelElement model = (UModelElement) selectedElements.get(0);
        for (int i = 1; i < selectedElements.size(); i++) {
            if (model != selectedElements.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * まとめることができるかどうか。
     * @param selectedElements 選択された要素
     * @return true/false
     */
    private boolean canMergeSelection(List selectedElements) {
        // Collects each node's model, or its holder's element when it has no presentation, and
        // each presentation. The selection is mergeable only when all models are identical and
        // isMergeableSelection accepts the presentations.
        List selectedModels = new ArrayList();
        List selectedPresentations = new ArrayList();

        for (Iterator i = selectedElements.iterator(); i.hasNext();) {
            DiagramContext dc = (DiagramContext) i.next();
            PresentationHolder ph = (PresentationHolder) dc.getPresentationHolder();
            // A feature row stands for its feature, but is part of its box: the model of its box
            // counts, so a box and its rows are taken as one.
            selectedModels.add(ph.getPresentation() != null ? ph.getPresentation().getModel() : ph.getElement());
            selectedPresentations.add(ph.getPresentation());
        }

        if (!hasSameModel(selectedModels)) {
            return false;
        }

        if (!isMergeableSelection(selectedPresentations)) {
            return false;
        }

        return true;
    }

    /**
     * 選択状態オブジェクトが全て同じで、
     * なおかつnullではないことを判定します。
     * @param selectedPresentations 配置要素の集合
     * @return 全て同じで、なおかつnullではない場合はtrue
     */
    private boolean isSameNonNullPresentation(List selectedPresentations) {
        // True only when the first presentation has a model and every other entry is that very
        // object.
        IUPresentation p = (IUPresentation) selectedPresentations.get(0);
        if (p.getModel() == null) {
            return false;
        }
        for (int i = 1; i < selectedPresentations.size(); i++) {
            if (p != selectedPresentations.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * フローチャートの図かどうかを判定します。
     * @return true/false
     */
    private boolean isFlowChartDiagram() {
        // Tests the diagram this mode edits, not a given presentation's diagram.
        return FlowChartUtil.isFlowChart(diagramView.getDiagram());
    }

    /**
     * アクティビティ図用の項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addDataFlowArrowItems(IUPresentation p, PopupMenu menu) {
        // Arrow radios for data flows come from the transition's arrow-type tagged value. With no
        // tag, neither radio is checked.
        String arrow = getDataFlowArrowType((UTransition) p.getModel());
        setMenuItemFlag(menu,
                "SetDataFlowArrow%endarrow", "endarrow".equals(arrow));
        setMenuItemFlag(menu,
                "SetDataFlowArrow%botharrow", "botharrow".equals(arrow));
    }

    /**
     * データフロー用の矢印を取得します。
     * @param element 対象となる要素
     * @return 矢印の種類
     */
    private String getDataFlowArrowType(UTransition element) {
        // The tagged value is read through the simple wrapper of the transition. A missing tag
        // gives null.
        UTaggedValue tag =
            ((SimpleTransition) SimpleUmlUtil.getSimpleUml(element))
            .getTaggedValue("jude.dfd.arrow.type");
        if (tag == null) {
            return null;
        }
        return tag.getValue().getBody();
    }

    /**
     * 関係線共通のメニュー項目（線の形状）を設定します。
     * @param p 対象となる関係線
     * @param menu ポップアップメニュー
     */
    private void addRelationItems(IBinaryRelationPresentation p, PopupMenu menu) {
        // Relation items are only the line shape radios.
        addLineShapeItems(p, menu);
    }

    /**
     * 番号表示の項目を設定します。
     * @param p 対象となるプロセス
     * @param menu ポップアップメニュー
     */
    private void addIdVisibilityItems(ISubactivityStatePresentation p, PopupMenu menu) {
        // Id visibility mark for a DFD process.
        setMenuItemFlag(menu, "SetIdVisibilityForDFD", p.getIdVisibility());
    }

    /**
     * 番号表示の項目を設定します。
     * @param p 対象となるデータストアまたは外部エンティティ
     * @param menu ポップアップメニュー
     */
    private void addIdVisibilityItems(IObjectFlowStatePresentation p, PopupMenu menu) {
        // Id visibility mark for a data store or external entity.
        setMenuItemFlag(menu, "SetIdVisibilityForDFD", p.getIdVisibility());
    }

    /**
     * アクティビティ図用の項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineArrowItems(IUPresentation p, PopupMenu menu) {
        // Radio check for the four arrow types, the same items addStyleItems and createLinkPopup
        // set.
        String arrow = StyleSupport.getLineArrowTypeWithAuto(p);
        setMenuItemFlag(menu, "SetLineArrow%noarrow",
                arrow.equals("noarrow"));
        setMenuItemFlag(menu, "SetLineArrow%startarrow",
                arrow.equals("startarrow"));
        setMenuItemFlag(menu, "SetLineArrow%endarrow",
                arrow.equals("endarrow"));
        setMenuItemFlag(menu, "SetLineArrow%botharrow",
                arrow.equals("botharrow"));
    }

    /**
     * アクティビティ図用の項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addFlowTransitionItems(IUPresentation p, PopupMenu menu) {
        // Dash radios and the railway line-type mark for flowchart transitions.
        addLineTypeItems(p, menu);
        String arrow = StyleSupport.getLineTypeWithAuto(p);
        setMenuItemFlag(menu, "com.change_vision.judebiz.control." +
                "SetFlowTransitionLineType%railway",
                arrow.equals("railway"));
    }

    /**
     * ラインタイプの項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineTypeItems(IUPresentation p, PopupMenu menu) {
        // A null line type counts as "line". Each of the three radios is checked only for its own
        // type.
        String type = StyleSupport.getLineTypeWithAuto(p);
        if (type == null) {
            type = "line";
        }
        setMenuItemFlag(menu,
                "SetLineType%line", type.equals("line"));
        setMenuItemFlag(menu,
                "SetLineType%dash1", type.equals("dash1"));
        setMenuItemFlag(menu,
                "SetLineType%dash2", type.equals("dash2"));
    }

    /**
     * ラインタイプの項目を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addDashLineTypeItems(IUPresentation p, PopupMenu menu) {
        // Adds the dash3 radio to the three set by addLineTypeItems.
        addLineTypeItems(p, menu);
        String type = StyleSupport.getLineTypeWithAuto(p);
        setMenuItemFlag(menu,
                "SetLineType%dash3", type.equals("dash3"));
    }

    /**
     * ライン形状を設定します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineShapeItems(IUPresentation p, PopupMenu menu) {
        // A null shape checks only the straight-line radio. Otherwise the radio matching the shape
        // name is checked, and none when the shape has another name.
        String shape = StyleSupport.getLineShapeWithAuto(p);
        if (shape == null) {
            setMenuItemFlag(menu, "SetLineShape%line", true);
        } else {
            setMenuItemFlag(menu, "SetLineShape%line",
                    shape.equals("line"));
            setMenuItemFlag(menu, "SetLineShape%line_right_angle",
                    shape.equals("line_right_angle"));
            setMenuItemFlag(menu, "SetLineShape%curve",
                    shape.equals("curve"));
            setMenuItemFlag(menu, "SetLineShape%curve_right_angle",
                    shape.equals("curve_right_angle"));
        }
    }

    /**
     * ライン ジャンプ設定項目を追加します。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineJumpItems(IStyleMapOwner p, PopupMenu menu) {
        // A missing "line.jump" style counts as true.
        String value = StyleSupport.getValueString(p,
                "line.jump");
        if (value == null) {
            value = String.valueOf(true);
        }

        String itemName;
        // Diagrams use the diagram-level jump item; every other owner uses the element item.
        if (p instanceof UDiagram) {
            itemName = "SetDiagramLineJump";
        } else {
            itemName = "SetLineJump";
        }
        setMenuItemFlag(menu, itemName, Boolean.valueOf(value).booleanValue());
        // The flag reflects the stored style, while the item is enabled only where the preferences
        // and the diagram default allow line jumps (isLineJumpEnabled).
        setMenuItemChecked(menu, itemName, isLineJumpEnabled(p));
    }

    /**
     * ライン ジャンプ設定項目の trueかfalseかのチェック状況の切り替えをします。
     * @param p 対象となる要素
     * @param menu ポップアップメニュー
     */
    private void addLineJumpToggleItems(IStyleMapOwner p, PopupMenu menu) {
        String value = StyleSupport.getValueString(p,
                "line.jump");
        if (value == null) {
            value = String.valueOf(true);
        }
        // isEnabled is true only when line jumps are allowed for p and its stored style, with a
        // missing value counting as true, is on.
        boolean isEnabled = isLineJumpEnabled(p)
            && Boolean.valueOf(value).booleanValue();
        setMenuItemSelected(menu, "SetLineJump%true", isEnabled);
        setMenuItemSelected(menu, "SetLineJump%false", isEnabled);
    }

    /**
     * ライン ジャンプ設定が有効かどうか調べます。
     * @param p 対象となる要素
     * @return 有効ならtrue
     */
    private boolean isLineJumpEnabled(IStyleMapOwner p) {
        // The global preference comes first, then, for note anchors, the note-anchor preference.
        // Owners that are not presentations then return true. For presentations, the diagram's
        // default "line.jump" style decides, and a missing value counts as true.
        if (!AppContext.preferences.getBoolean(
                "diagram.editor.jump_line")) { // 環境設定で無効にされている
            return false;
        }
        if (p instanceof INoteAnchorPresentation) {
            if (!AppContext.preferences.getBoolean(
                    "diagram.editor.jump_line.note_anchor"))
                return false;
        }
        if (!(p instanceof IUPresentation)) {
            return true;
        }
        String value = ((IUPresentation) p).
            getDefaultStyleFromDiagram("line.jump");
        if (value == null) {
            return true;
        }
        return Boolean.valueOf(value).booleanValue();
    }

    /**
     * 同じテキスト要素かどうかを取得します。
     * @param elements 要素
     * @return 同じテキストならtrue
     */
    private boolean isSameTextPresentation(List elements) {
        // Identity comparison with the first node's text. A node that is not a text yields null,
        // so a list of only non-text nodes compares as the same.
        ITextPresentation lastText = getTextPresentation(elements.get(0));
        for (int i = 1; i < elements.size(); i++) {
            ITextPresentation newText = getTextPresentation(
                elements.get(i));
            if (lastText != newText) {
                return false;
            }
        }
        return true;
    }

    /**
     * テキスト要素を取得します。
     * @param element 要素
     * @return テキスト要素
     */
    private ITextPresentation getTextPresentation(Object element) {
        // Returns the node's presentation when it is a text, and null for any other entry.
        if (element instanceof DiagramContext) {
            PresentationHolder ph = (PresentationHolder)
                ((DiagramContext) element).getPresentationHolder();
            if (ph != null) {
                IUPresentation p = ph.getPresentation();
                if (p instanceof ITextPresentation) {
                    return (ITextPresentation) p;
                }
            }
        }
        return null;
    }

}
