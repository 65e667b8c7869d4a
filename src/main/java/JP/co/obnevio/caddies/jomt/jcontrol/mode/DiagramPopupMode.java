package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.MenuUtil;
import JP.co.obnevio.caddies.golf.view.swing.MouseButtonUtil;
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
import JP.co.obnevio.caddies.jomt.jviewElement.RectangleUtil;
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
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import com.change_vision.judebiz.model.FlowChartUtil;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.DiagramContext;
import unnamed.MenuIcon;
import unnamed.PopupMenu;
import unnamed.StyledFigure;
import unnamed.SwingPopupMenu;

/**
 * Diagram mode that shows right-click context menus. It shows a hyperlink popup when a figure
 * under the cursor qualifies, a plural menu when the clicked node belongs to a larger selection,
 * and otherwise the single-element popup.
 */
public class DiagramPopupMode extends DiagramMode {
	private int hoverDelay = 400;

	private double zoomScale = 1;
	
	private Point pressPoint = null;
	
	private Vec2d dragOffset = new Vec2d();
	
	private Point mousePoint = new Point();
	
	private static boolean usePackageIconDomainBaseClass;
	
	static{
		// This is read once when the class loads. A later change to the preference does not reach
		// this field.
		usePackageIconDomainBaseClass = AppContext.preferences.getBoolean("basic.seq_col.use_package_icon_domain_base_class");
	}

	private boolean popupEnabled = true;
	
	protected DiagramContext currentTarget = null;

	private static final Logger logger2 = LoggerFactory.getLogger(DiagramPopupMode.class);

	@Override
	public void mouseClicked(MouseEvent me) {
		logger2.trace("me = {}", me);
		if (AppEdition.isBusy())
		{
			return;
		}
		// This fires only with popups disabled and edition code "J". The click count is at least
		// two, so triple clicks also open the property view.
		if (MouseButtonUtil.isLeftButton(me)
				&& popupEnabled == false && AppEdition.getEditionCode().equals("J") && me.getClickCount() >= 2)
		{
			openPropertyView(me);

			return;
		}
		// Shift-right-clicks are not handled here. Ctrl-right-clicks are consumed without showing
		// any menu.
		if (MouseButtonUtil.isRightButton(me) && !me.isShiftDown()) {

			if (MouseButtonUtil.isControlDown(me)) {

				return;
			}
			Rectangle rect = getEventHitBounds(me);
			// The hyperlink popup wins over every other menu. When it is shown, none of the
			// selection handling below runs.
			if (showCustomizePopup(me)) {
				return;
			}
			// マルチ選択中は複数要素選択のポップアップメニューを出す
			try {
				saveAndSetEditFlags(false);
				List nodes = findNodesInRect(rect, 1, true);
				// A click on empty space still reaches the handler, with a null target.
				if(nodes == null || nodes.isEmpty()){
					handleEventSafely(me, null);
					return;
				}
				// Only the first node hit is used as the target. It stays in currentTarget until
				// the next right-click that hits a node.
				currentTarget = (DiagramContext) nodes.get(0); 
				List<DiagramContext> selectedNodes = this.selectionHolder.getSelected(1);
				// The multi-selection menu is kept only when more than one node is selected and
				// the clicked node is one of them. A single selection, or a click outside the
				// selection, falls to the else branch and reselects.
				if(selectedNodes != null && selectedNodes.size() > 1
										 && selectedNodes.contains(currentTarget)){
					// If this check fails, the multi-selection collapses to just the clicked node,
					// and the single-element popup is shown for it.
					if(isSubtypeTargetSelected(currentTarget, nodes)){
						this.showPluralPopup(me, selectedNodes);
					}else{
						this.diagramView.clearSelection(); // 選択をリセット
						this.diagramView.select(this.currentTarget);
						handleEventSafely(me, this.currentTarget);
					}
				}else{
					// The old selection is replaced by whatever lies in the hit rectangle. Only
					// the first node of the new selection gets the popup.
					this.diagramView.clearSelection(); // 選択をリセット
					this.diagramView.selectInRect(rect, 1, true);
					List<DiagramContext> selectedNodes2 = this.selectionHolder.getSelection();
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
	
	/**
	 * Returns true only when a popup was shown. It returns false if no figure is under the cursor
	 * or the customize menu key yields no menu, and in that case the selection is left untouched.
	 * Any figure found makes this popup win, even one with no hyperlinks; the menu then holds only
	 * the event items.
	 */
	private boolean showCustomizePopup(MouseEvent me) {
		Rectangle rect = getEventHitBounds(me);
		List list = selectionHolder.getFiguresInRect(rect, 512, false);
		if (list == null || list.size() == 0) {
			return false;
		}
		StyledFigure styledfigure = (StyledFigure) findTargetNode(list);
		PresentationHolder presentationholder = (PresentationHolder) styledfigure.getModel();
		IUPresentation iupresentation = presentationholder.getPresentation();
		// Hyperlinks come from the presentation when there is one, and otherwise from the model
		// element.
		List hyperlinks = iupresentation != null ? HyperlinkHelper.getHyperlinks(iupresentation) : HyperlinkHelper.getHyperlinks(presentationholder.getElement());
		final PopupMenu popup = diagramView
				.getPopupMenu("diagramview.popupmenu.customize_popup");
		if (popup == null)
			return false;
		// The selection changes only once a menu is known to exist, so the hyperlink actions apply
		// to the figure under the cursor.
		diagramView.clearSelection();
		if (iupresentation != null) {
			diagramView.selectPresentation(iupresentation);
		} else {
			diagramView.selectFigures(new DiagramContext[] { styledfigure });
		}
		// The cast requires a Swing-backed menu. removeAll leaves only the items added below.
		final JPopupMenu jPopup = (JPopupMenu) ((SwingPopupMenu) popup).getPopupComponent();
		jPopup.removeAll();
		addHyperlinkItems(hyperlinks, jPopup);
		addEventItems(popup, me);
		popup.show(me.getComponent(), me.getX(), me.getY());
		return true;
	}

	private void addHyperlinkItems(List list, JPopupMenu jpopupmenu) {
		if (list == null || list.isEmpty())
			return;
		int i = 0;
		// Each item's command is "OpenHyperlinkFromIcon%" plus the item's index in this list, so
		// the third hyperlink gets "OpenHyperlinkFromIcon%2". Whatever runs the command must
		// resolve the index against the same list order.
		for (int j = list.size(); i < j; i++) {
			Hyperlink hyperlink = (Hyperlink) list.get(i);
			jpopupmenu
					.add(MenuUtil.createMenuItem(hyperlink.getDisplayName(),
							(new StringBuilder())
									.append("OpenHyperlinkFromIcon")
									.append("%").append(i).toString(),
							new MenuIcon(hyperlink.getDisplayIcon())));
		}

		// The edit-hyperlink entry appears only when the diagram is editable and the edition code
		// is not "J".
		if (!diagramView.getDiagram().isReadOnly()
				&& !AppEdition.getEditionCode().equals("J")) {
			jpopupmenu.addSeparator();
			jpopupmenu.add(MenuUtil.createMenuItem(getMessage("diagramview.popupmenu.edit_hyperlink.label"),
					"HyperlinkInfoFromDgm", null));
		}
	}
	
	protected static String getMessage(String s) {
		return AppEdition.getResource().getString(s);
	}

	private void showPluralPopup(MouseEvent me, List<DiagramContext> selectedNodes2) {
		// Only the filtered list is used for the relation check. The unfiltered selection is what
		// createPopupMenu receives.
		List<?> nodes = selectedNodes2.stream().filter(n -> n instanceof DiagramContext).map(n -> (DiagramContext) n).collect(Collectors.toList());
		if (isRelationBetweenSelected(nodes) == false) {
			return;
		}
		final PopupMenu popup;
		// Any exception while building the menu is printed to standard error, and no menu is
		// shown.
		try {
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
		// The view is refreshed after the menu is shown, so selection changes made while building
		// it are drawn.
		diagramView.updateView();
	}

	private boolean isRelationBetweenSelected(List<?> nodes) {
		// An empty or null list counts as allowed. On a mind map, any ElementView in the selection
		// suppresses the plural menu.
		if (nodes == null || nodes.isEmpty()) {
			return true;
		}
		if (isMindMapDiagram()
				&& containsAnyOfClasses(nodes, new Class[] { ElementView.class })) {
			return false;
		}
		return true;
	}

	private boolean isMindMapDiagram() {
		return ClassifierUtil2.isMindMap(diagramView.getDiagram());
	}
	
	/**
	 * Returns null when the diagram is read-only or compact, when a mind map selection does not
	 * satisfy hasSingleTopic, or when the chosen menu key yields no menu. In each else-if chain
	 * the first matching test wins, so reordering the branches changes which menu a mixed
	 * selection gets.
	 */
	protected PopupMenu createPopupMenu(MouseEvent me, List<?> nodes) {
		// Each flag is true when any node is an instance of the single view class named in its own
		// call. Go by that class, not by the flag name.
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
		// This check comes before everything else, so read-only or compact diagrams never get a
		// plural menu.
		if ((isReadOnlyOrCompact(diagramView.getDiagram()))) {
				return null;
		}else if(ClassifierUtil2.isMindMap(diagramView.getDiagram())){
			// When this test fails, popup stays null and the method returns null.
			if(hasSingleTopic(nodes)){
				Object node = getTextPresentation(findTopicPresentation(nodes));
				if(node instanceof UDiagram){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.mm_requirement_diagram_popup");
				}else if(isDeletableElement(node)){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.mm_requirement_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.mm_requirement_obj_popup");
				}
			}
		}else if(unboundContains){
			if(isAllOfPresentationClass(nodes, ActivationPresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_activation_popup");
			}else if(findFirstRelation(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_link_popup");
			}else if(collectSortedDepthNodes(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_link_popup");
			}else if(isAllHighlighters(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_highlighter_popup");
			}else if(isAllOfPresentationClass(nodes, MMTopicPresentation.class)){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_topic_popup");
					addTopicListItems(nodes, popup);
			}else if(isAllOfPresentationClass(nodes, MMEdgePresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_edge_popup");
			}else if(isAllOfPresentationClass(nodes, MMLinkPresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_link_popup");
			}else if(isAllOfPresentationClass(nodes, MMBoundaryPresentation.class)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_boundary_popup");
			}else if(isAllMmLinks(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_line_popup");
			}else if(containsTopicAndMmElements(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_mm_topic_mm_edge_popup");
				addTopicListItems(nodes, popup);
			}else if(isAllOfPresentationClass(nodes, TextPresentation.class)){
				// Text presentations judged the same by isSameTextPresentation get the shape menu
				// built from the first node.
				if(isSameTextPresentation(nodes)){
					popup = createShapeMenu(getTextPresentation(nodes.get(0)));
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_text_popup");
				}
				addPresentationListItems(nodes, popup);
			}else if(containsTopicAndText(nodes)){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_text_mindmap_popup");
				addPresentationListItems(nodes, popup);
			}else if(isAllOfPresentationClass(nodes, RectPresentation.class)){
				if(isAllPlainRects(nodes)){
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_rect_popup");
				}else{
					popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_oval_popup");
				}
			}else if(containsRectAndLine(nodes)){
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
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_no_model_popup");
				addPresentationListItems(nodes, popup);
			}	
			}
		 else if (diagramView.getDiagram() instanceof UInteractionDiagram) {
			if(instanceContains){
				// The diagram type is matched against the exact string "Sequence Diagram". Any
				// other interaction diagram gets the non-2 variant.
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
				// The continuous on/off item is enabled only when a StateLineView is also part of
				// the selection.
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
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_no_del_dgm_popup");
				addPresentationListItems(nodes, popup);
			}
		} else if (diagramView.getDiagram() instanceof UStateChartDiagram) {
			if(stateNodeContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_state_select_popup");
				addPresentationListItems(nodes, popup);
			}else if(actContains){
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
			if(stateContains){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_er_entity_select_popup");
				// All three display-level items for ER entities are cleared to false before the
				// plural entity menu is shown.
				setMenuItemFlag(popup, "SetDisplayLevelForEREntity"
						+ "%" + "entity", false);
				setMenuItemFlag(popup, "SetDisplayLevelForEREntity"
						+ "%" + "primarykey", false);
				setMenuItemFlag(popup, "SetDisplayLevelForEREntity"
						+ "%" + "attribute", false);
				addPresentationListItems(nodes, popup);
			}else if(generalContains){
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
			popup = diagramView
					.getPopupMenu("diagramview.popupmenu.plural_select_popup");
			addPresentationListItems(nodes, popup);
		} else if (classifierContains && oContains) {
			popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_select_popup");
			addPresentationListItems(nodes, popup);
		} else if (testContains && testActivContains) {
			if (dependencyContains) {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_requirement_testcase_dependency_popup");
			} else {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_requirement_testcase_popup");
			}
			addPresentationListItems(nodes, popup);
		} else if (testContains) {	
			// The plain requirement menu needs neither a DependencyView nor a VerifyView; either
			// one switches to the dependency variant.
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
			
			if(dependencyContains && diagramView.getDiagram().getDiagramType().equals("Requirement Diagram") ){
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_class_select_popup_dependency_popup");		
			}else {
				popup = diagramView.getPopupMenu("diagramview.popupmenu.plural_class_select_popup");
			}
			
			// Enumeration-specific items are shown only when an EnumerationView is part of the
			// selection.
			setEnumerationMenuVisible(popup, hyperContains);
			addPresentationListItems(nodes, popup);
		}
		// A menu key that yields no menu ends here, so the diagram customizations below are never
		// applied to null.
		if (popup == null) {
			return null;
		}
		// These customizations run for every chosen menu, after the branch-specific items have
		// been added.
		customizeForDiagram(diagramView.getDiagram(), popup);
		populateMoveToRelationEnd(findFirstLinkTarget(nodes), popup);
		return popup;
	}

}
