/*
 * Lets the user drag one vertex or one segment of an existing binary relation line, then commits
 * the result as an undoable command. startMode draws the feedback: a handle for the dragged part
 * and dashed outlines around the relation's visible labels. mouseDragged moves those figures and,
 * for note anchors and timing elements, shows what the pointer is over. mouseReleased runs
 * finishDrag and then reset. finishDrag turns the first handle's geometry into new line points, or
 * into a reconnected end, a time-unit binding or a shared style. handleIndex and segmentIndex
 * choose the dragged part, with -1 marking the unused one, and every feedback field is cleared by
 * reset.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.ErrorHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PointUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeUnitPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.TextSizeUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SelectableViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ArrowFigure;
import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.CommandManager;
import unnamed.DiagramContext;
import unnamed.FixedPolyline;
import unnamed.LineFigure;
import unnamed.LineHandle;
import unnamed.StyledFigure;

/**
 * One instance serves one drag. The fields below live from startMode until reset.
 */
public class NormalRelationMode extends RelationStrategy {
	private static final Logger logger = LoggerFactory.getLogger(NormalRelationMode.class);

	/**
	 * Taken from the target's presentation holder in startMode, and read by every later step
	 * without a null check.
	 */
	protected IBinaryRelationPresentation presentation = null;
	/**
	 * Feedback figures for the drag. Each is either a LineHandle, for "line" and
	 * "line_right_angle" shapes, or a three-point LineFigure. finishDrag looks only at the first
	 * entry.
	 */
	protected List handles = new ArrayList();
	/**
	 * Outlines of visible, non-empty labels, filled once in startMode and emptied in reset.
	 */
	private List labelBoxes = new ArrayList();

	/**
	 * Outline of the feature or shape under a dragged note-anchor end. It is created lazily and
	 * removed by clearFigures or reset.
	 */
	private BoundsRect nameBox = null;
	private ArrowFigure arrowFigure = null;

	/**
	 * Vertical marker for a timing drag, created by ensureTimingHandle and removed by
	 * clearTimingHandle or reset.
	 */
	private LineFigure timingHandle;

	@Override
	protected void startMode() {
		// The cast assumes the target holds an IBinaryRelationPresentation. Any other presentation
		// type throws ClassCastException here.
		presentation =
			(IBinaryRelationPresentation) ((PresentationHolder) target.getPresentationHolder())
				.getPresentation();
		// For message presentations canEdit is false, so no handles or label outlines are drawn.
		// Later drag steps then find the handle list empty.
		if (canEdit()) {
			updateRelationLines();
			// Association-class anchors get a handle but no label outlines.
			if (presentation != null
				&& !(presentation instanceof IAssociationClassAnchorPresentation)) {
				collectLabelBoxes();
				commitLabelBoxes();
			}
		}
	}

	@Override
	protected boolean accepts(IBinaryRelationPresentation relation) {
		// Timing duration constraints and timing messages accept only vertex drags. A segment
		// drag, where handleIndex is -1, is refused before the superclass rule is consulted.
		if ((relation instanceof ITimingDurationConstraintPresentation || relation instanceof ITimingMessagePresentation)) {
			return handleIndex != -1;
		} else {
			return super.accepts(relation);
		}
	}

	/**
	 * A null or empty list adds nothing. The unchecked cast assumes every element is an
	 * ILabelPresentation.
	 */
	private void addLabels(List labels) {
		if (labels == null || labels.isEmpty()) {
			return;
		}
		for (ILabelPresentation label : (List<ILabelPresentation>)labels) {
			addLabel(label);
		}
	}

	private void addLabel(ILabelPresentation label) {
		// Labels with empty text get no outline, so hidden or blank labels add no box.
		if (!"".equals(label.getLabel())) {
			BoundsRect labelBox = toLabelBox(label);
			labelBoxes.add(labelBox);
		}
	}

	/**
	 * Skipped entirely when constraints are hidden. For associations, the role constraints of both
	 * ends (indices 0 and 1) are added after the relation's own constraints.
	 */
	private void addConstraintLabels(IBinaryRelationPresentation presentation) {
		if (presentation.getConstraintVisibility()) {
			addLabels(presentation.getConstraintPresentations());

			if (presentation instanceof IAssociationPresentation) {
				List constraints =
					((IAssociationPresentation) presentation)
						.getRoleConstraintPresentations(0);
				List constraints2 =
					((IAssociationPresentation) presentation)
						.getRoleConstraintPresentations(1);
				addLabels(constraints);
				addLabels(constraints2);
			}
		}
	}

	private void addStereotypeLabels(IBinaryRelationPresentation presentation) {
		if (presentation.isShowStereotype()) {
			addLabels(presentation.getStereotypePresentations());
		}
	}

	private void addMessageStereotypes(IMessageCLPresentation presentation) {
		if (presentation.getStereotypeVisibility()) {
			addLabels(presentation.getStereotypePresentations());
		}
	}

	/**
	 * Outlines the name label only when it is visible. ER subtype relationships never get a name
	 * outline.
	 */
	private void addNameLabel(IBinaryRelationPresentation presentation) {
		ILabelPresentation label = presentation.getNamePresentation();
		if (label.getVisibility()) {
			ILabelPresentation label2 = null;
			if (presentation instanceof IERSubtypeRelationshipPresentation) {
				return;
			} else if (presentation instanceof IConnectorPresentation) {
				// A connector's outline is a new label at the name label's location, sized by
				// measuring the connector's label text in the name label's font. The box therefore
				// fits the connector text, not the stored label size.
				IConnectorPresentation cp =
					(IConnectorPresentation) presentation;
				label2 = new LabelPresentation();
				label2.setLocation(label.getLocation());
				label2.setLocalMovement(label.getLocalMovement());
				label2.setHeight(
					TextSizeUtil.getStringHeight(label.getFont(), cp.getLabel()));
				label2.setWidth(
					TextSizeUtil.getStringWidth(label.getFont(), cp.getLabel()));
				label2.setLabel(cp.getLabel());
			} else if (presentation instanceof IMMLinkPresentation) {
				// Mind-map links keep the stored width, but take the height from the link's
				// multi-line measurement of the name text.
				IMMLinkPresentation link = (IMMLinkPresentation) presentation;
				label2 = new LabelPresentation();
				label2.setLocation(label.getLocation());
				label2.setLocalMovement(label.getLocalMovement());
				label2.setHeight(
					link.getMultiLineStringHeight(
						link.getNamePresentation().getLabel()));
				label2.setWidth(label.getWidth());
				label2.setLabel(link.getNamePresentation().getLabel());
			} else {
				label2 = label;
			}
			addLabel(label2);
		}
	}

	private void addMessageNameLabel(IMessageCLPresentation presentation) {
		ILabelPresentation label = presentation.getNamePresentation();
		if (label.getVisibility()) {
			addLabel(label);
		}
	}

	/**
	 * Connectors with multiplicity hidden add neither multiplicity label. Every other association
	 * adds both, and addLabel still drops empty ones.
	 */
	private void addMultiplicityLabels(IAssociationPresentation presentation) {
		if (presentation instanceof IConnectorPresentation) {
			if (!((IConnectorPresentation) presentation)
				.getMultiplicityVisibility()) {
				return;
			}
		}
		ILabelPresentation multiplicityA =
			presentation.getMultiplicityAPresentation();
		ILabelPresentation multiplicityB =
			presentation.getMultiplicityBPresentation();
		addLabel(multiplicityA);
		addLabel(multiplicityB);
	}

	/**
	 * The locals named multiplicityA and multiplicityB hold the role labels here. Both are added
	 * only when role names are visible.
	 */
	private void addRoleLabels(IAssociationPresentation presentation) {
		ILabelPresentation multiplicityA = presentation.getRoleAPresentation();
		ILabelPresentation multiplicityB = presentation.getRoleBPresentation();

		if (presentation.getRoleNameVisibility()) {
			addLabel(multiplicityA);
			addLabel(multiplicityB);
		}
	}

	/**
	 * Object-link roles have no visibility check. Only empty text keeps a role label from being
	 * outlined.
	 */
	private void addObjectLinkRoles(IObjectLinkPresentation presentation) {
		ILabelPresentation multiplicityA = presentation.getRoleAPresentation();
		ILabelPresentation multiplicityB = presentation.getRoleBPresentation();

		addLabel(multiplicityA);
		addLabel(multiplicityB);
	}

	/**
	 * The outline starts at the label's moved location and spans the label's stored width and
	 * height.
	 */
	private BoundsRect toLabelBox(ILabelPresentation label) {
		return new BoundsRect(
			label.getMovedLocation().x,
			label.getMovedLocation().y,
			label.getWidth(),
			label.getHeight());
	}

	/**
	 * すべてのラベルのBoundsRectを取得する。
	 */
	private void collectLabelBoxes() {
		// The local hides the field but refers to the same object. Collection order is
		// constraints, stereotypes, name, then the type-specific labels.
		IBinaryRelationPresentation presentation =
			this.presentation;

		addConstraintLabels(presentation);
		addStereotypeLabels(presentation);
		addNameLabel(presentation);
		if (presentation instanceof IAssociationPresentation) {
			addMultiplicityLabels((IAssociationPresentation) presentation);
			addRoleLabels((IAssociationPresentation) presentation);
		} else if (presentation instanceof IObjectLinkPresentation) {
			addObjectLinkRoles((IObjectLinkPresentation) presentation);
		} else if (presentation instanceof ILinkPresentation) {
			// For other link presentations, each client that is a message contributes its arrow
			// outline and its name and stereotype labels.
			ILinkPresentation linkpres = (ILinkPresentation) presentation;
			if (linkpres.getClients() != null
				&& !linkpres.getClients().isEmpty()) {
				for (Object object : linkpres.getClients()) {
					if (object instanceof IMessageCLPresentation) {
						IMessageCLPresentation message =
							(IMessageCLPresentation) object;
						collectMessageLabels(message);
					}
				}
			}
		}
	}

	private void collectMessageLabels(IMessageCLPresentation message) {
		addArrowPoints(message);
		addMessageNameLabel(message);
		addMessageStereotypes(message);
	}

	/**
	 * The message arrow is added to the view at once, unlike label boxes, which wait for
	 * commitLabelBoxes.
	 */
	private void addArrowPoints(IMessageCLPresentation message) {
		LineFigure figure =
			new LineFigure(message.getArrowPoints());
		figure.setColor((byte) 0);
		figure.setLineStyle((byte) 3);
		figure.setLineWidth(2);
		viewContext.addFigure(figure);
	}

	/**
	 * Null boxes are skipped. Every box gets the same line style, color and width as the name
	 * outline, and the view refreshes once after all are added.
	 */
	private void commitLabelBoxes() {
		for (BoundsRect labelBox : (List<BoundsRect>)labelBoxes) {
			if (labelBox != null) {
				labelBox.setLineStyle((byte) 3);
				labelBox.setColor((byte) 0);
				labelBox.setLineWidth(2);
				viewContext.addFigure(labelBox);
			}
		}
		diagramView.refresh();
	}

	private boolean canEdit() {
		boolean enable = true;
		if (presentation instanceof IMessagePresentation) {
			enable = false;
		}
		return enable;
	}

	/**
	 * How the handle is built depends on the "line.shape" style. Straight and right-angle shapes
	 * use a LineHandle for the vertex or segment. Any other shape uses a three-point LineFigure.
	 */
	private void updateRelationLines() {
		Pnt2d[] pnts = presentation.getAllPoints();
		int length = pnts.length;

		String shape = presentation.getStyleMapFromKey("line.shape");
		if (Objects.equals(shape, "line")
			|| Objects.equals(shape, "line_right_angle")) {
			if (handleIndex != -1) {
				handles.add(LineHandle.forPoint(presentation, handleIndex));
			} else {
				handles.add(LineHandle.forSegment(presentation, segmentIndex));
			}
		} else {
			if (handleIndex != -1) {
				addHandleAt(pnts, length);
			} else {
				// Segment handle: the segment's two ends with their midpoint between them. For
				// example, pnts (0,0),(10,0),(20,10) with segmentIndex 1 give
				// (10,0),(15,5),(20,10). This needs segmentIndex + 1 < length.
				LineFigure arrow = new LineFigure();
				arrow.setPoints(
					new Pnt2d[] {
						new Pnt2d(pnts[segmentIndex]),
						new Pnt2d(
							(pnts[segmentIndex].x + pnts[segmentIndex + 1].x)
								/ 2d,
							(pnts[segmentIndex].y + pnts[segmentIndex + 1].y)
								/ 2d),
						new Pnt2d(pnts[segmentIndex + 1])});
				handles.add(arrow);
			}
		}
		// Every handle that is a StyledFigure is switched to line style 4 before it joins the
		// view.
		for (int i = 0; i < handles.size(); i++) {
			DiagramContext vp = (DiagramContext) handles.get(i);
			if (vp instanceof StyledFigure) {
				((StyledFigure) vp).setLineStyle((byte) 4);
			}
			viewContext.addFigure(vp);
		}
		diagramView.refresh();
	}

	/**
	 * Builds a three-point handle around the dragged vertex. The first vertex gives [p0, p0, p1],
	 * the last gives [pn-1, pn-1, pn-2], and an interior vertex k gives [pk-1, pk, pk+1].
	 * moveSegment relies on this layout.
	 */
	protected void addHandleAt(Pnt2d[] points, int length) {
		LineFigure arrow = new LineFigure();
		Pnt2d[] lp = new Pnt2d[3];
		if (handleIndex == 0) {
			lp[0] = new Pnt2d(points[0]);
			lp[1] = new Pnt2d(points[0]);
			lp[2] = new Pnt2d(points[1]);
		} else if (handleIndex == length - 1) {
			lp[0] = new Pnt2d(points[length - 1]);
			lp[1] = new Pnt2d(points[length - 1]);
			lp[2] = new Pnt2d(points[length - 2]);
		} else {
			lp[0] = new Pnt2d(points[handleIndex - 1]);
			lp[1] = new Pnt2d(points[handleIndex]);
			lp[2] = new Pnt2d(points[handleIndex + 1]);
		}
		arrow.setPoints(lp);
		handles.add(arrow);
	}

	/**
	 * Ignored when no target is set. The release point is converted to model coordinates first,
	 * because finishDrag compares it with startPoint. reset runs even when finishDrag returns
	 * early.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (target == null) {
			return;
		}

		currentPoint.x = coordinateConverter.toModelX(e.getX());
		currentPoint.y = coordinateConverter.toModelY(e.getY());

		finishDrag(e);
		reset();
	}

	/**
	 * Removes all feedback figures and drops every lazily created figure, so the next drag starts
	 * with none of them. The superclass reset runs last.
	 */
	@Override
	protected void reset() {
		viewContext.clearFigures();
		dragging = false;

		handles.clear();
		labelBoxes.clear();
		nameBox = null;
		arrowFigure = null;
		timingHandle = null;

		super.reset();
	}

	/**
	 * Each drag step moves the handles, then updates the note-anchor highlight, and then consumes
	 * the event.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		if (target == null) {
			return;
		}

		diagramView.refresh();

		trackDrag(e);
		moveHandles(e);

		updateNoteAnchor(e);

		diagramView.refresh();

		e.consume();
	}

	/**
	 * Hit-tests with range 65 and keeps only the shallowest hit. It returns that element only when
	 * it holds an attribute or operation that is not shown in a qualifier box, and null otherwise.
	 */
	private ActiveViewElement findAttributeAt(MouseEvent e) {
		List elements = findNodesAtEventDefault(e, 65);
		if (elements != null && !elements.isEmpty()) {
			DiagramContext object = findShallowest(elements);
			if (object instanceof ActiveViewElement) {
				PresentationHolder p =
					(PresentationHolder) object.getPresentationHolder();
				if (p.getElement() instanceof UAttribute
					|| p.getElement() instanceof UOperation) {
					if (p.getPresentation() instanceof IQualifierBoxPresentation) {
						return null;
					}

					return (ActiveViewElement) object;
				}
			}
		}

		return null;
	}

	/**
	 * Acts only for a note anchor whose last vertex is dragged. A feature under the pointer wins
	 * over a shape. State lines are not valid shapes, and with no valid target both highlight
	 * figures are removed.
	 */
	private void updateNoteAnchor(final MouseEvent e) {
		Pnt2d[] pnts = presentation.getAllPoints();
		if (presentation instanceof INoteAnchorPresentation
			&& handleIndex == pnts.length - 1) {
			ActiveViewElement viewElement = findAttributeAt(e);
			if (viewElement != null) {
				attachToFeature(viewElement);
			} else {
				IJomtPresentation pickedPresentation = findTarget(e);
				if (pickedPresentation instanceof IRectPresentation
					&& !(pickedPresentation instanceof IStateLinePresentation)) {
					attachToRect((IRectPresentation) pickedPresentation);
				} else {
					clearFigures();
				}
			}
		}
	}

	/**
	 * The outline is set to the rectangle NoteAnchorUtil computes for the feature's label.
	 */
	private void attachToFeature(ActiveViewElement viewElement) {
		ensureNameBox();
		PresentationHolder p = (PresentationHolder) viewElement.getPresentationHolder();
		ILabelPresentation labelp = (ILabelPresentation) p.getPresentation();
		nameBox.setRect(
			NoteAnchorUtil.getFeatureRect(labelp,
				(UFeature) p.getElement()));
	}

	/**
	 * Messages are highlighted by their arrow path. Any other shape is highlighted by its bounding
	 * rectangle.
	 */
	private void attachToRect(IRectPresentation rectp) {
		if (rectp instanceof IMessageCLPresentation) {
			ensureArrowFigure();
			arrowFigure
				.setPoints(((IMessageCLPresentation) rectp)
					.getArrowPoints());
		} else {
			ensureNameBox();
			nameBox.setRect(rectp.getRect());
		}
	}

	/**
	 * Created once per drag and reused on later events, which then only update its points.
	 */
	private void ensureArrowFigure() {
		if (arrowFigure != null) {
			return;
		}

		arrowFigure = new ArrowFigure();
		arrowFigure.setLineStyle((byte) 3);
		arrowFigure.setColors(1, 14);
		arrowFigure.setLineWidth(2);
		viewContext.addFigure(arrowFigure);
	}

	/**
	 * The same lazy creation as the arrow figure, using the dashed style of the label outlines.
	 */
	private void ensureNameBox() {
		if (nameBox == null) {
			nameBox = new BoundsRect();
			nameBox.setLineStyle((byte) 3);
			nameBox.setColor((byte) 0);
			nameBox.setLineWidth(2);
			viewContext.addFigure(nameBox);
		}
	}

	/**
	 * Removes each highlight from the view and nulls it, so the next hover creates it again.
	 */
	private void clearFigures() {
		if (nameBox != null) {
			viewContext.removeFigure(nameBox);
			nameBox = null;
		}

		if (arrowFigure != null) {
			viewContext.removeFigure(arrowFigure);
			arrowFigure = null;
		}
	}

	/**
	 * Converts the pointer to model coordinates, moves every handle to that point, then redraws
	 * the drag feedback.
	 */
	protected void moveHandles(MouseEvent e) {
		double x = coordinateConverter.toModelX(e.getX());
		double y = coordinateConverter.toModelY(e.getY());

		// デュレーション制約は水平方向のみに移動させる。
		if (presentation instanceof ITimingDurationConstraintPresentation) {
			// A duration constraint snaps to a time unit. If unit centers are 10, 30 and 50 and
			// the pointer x is 25, x becomes the left edge of the unit centred at 30. y stays at
			// the relation's first point.
			ITimeUnitPresentation unit = findTimeUnit(x);
			x = unit.getMinX();
			y = presentation.getAllPoints()[0].y;
		}

		for (int i = 0; i < handles.size(); i++) {
			Object handle = handles.get(i);
			if (handle instanceof LineHandle) {
				LineHandle lineHandle = (LineHandle) handle;
				Pnt2d p = new Pnt2d(x, y);
				// A LineHandle moves its vertex when one is dragged, and otherwise moves its
				// segment.
				if (handleIndex != -1) {
					lineHandle.movePoint(p);
				} else {
					lineHandle.moveSegment(p);
				}
			} else {
				// Three-point figures go through moveHandle, which subclasses can override.
				moveHandle(x, y, handle);
			}
		}

		drawDrag(e);
	}

	protected void moveHandle(double x, double y, Object handle) {
		moveSegment(x, y, handle);
	}

	/**
	 * On an endpoint drag, the first two points follow the pointer, so the figure becomes a single
	 * line from the pointer to the neighbouring vertex. On other drags only the middle point
	 * moves, kept at the grab offset.
	 */
	protected void moveSegment(double x, double y, Object handle) {
		LineFigure af = (LineFigure) handle;
		Pnt2d[] points = af.getPoints();
		Pnt2d[] endPoints = presentation.getAllPoints();
		if (isEndpointDrag(endPoints)) {
			points[0].x = x;
			points[0].y = y;
			points[1].x = x;
			points[1].y = y;
		} else {
			points[1].x = x + offsetX;
			points[1].y = y + offsetY;
		}
		af.setPoints(points);
		// Style 4 marks a collinear bend. finishDrag treats a collinear handle as one that removes
		// the vertex or leaves the line unchanged.
		if (PointUtil.isCollinear(points)) {
			af.setLineStyle((byte) 4);
		} else {
			af.setLineStyle((byte) 3);
		}
	}

	@Override
	protected void drawDrag(MouseEvent e) {
		// A duration constraint shows a marker at the snapped time unit. Timing messages and note
		// anchors show one along a state line under the pointer, and clear it elsewhere. Every
		// other relation uses the superclass feedback.
		if (presentation instanceof ITimingDurationConstraintPresentation) {
			ITimeUnitPresentation unit = findTimeUnit(toModelPoint(e).x);
			Pnt2d[] points = timeUnitPoints(unit);
			ensureTimingHandle(points, 1, (byte) 1);
		} else if (presentation instanceof ITimingMessagePresentation
			|| presentation instanceof INoteAnchorPresentation) {
			IJomtPresentation startPresentation = findPresentationIn(findNodesAtEventDefault(e, hitRange()));
			if (startPresentation instanceof IStateLinePresentation) {
				IStateLinePresentation line = (IStateLinePresentation) startPresentation;
				ensureTimingHandle(line.getPoints(), 2, (byte) 0);
			} else {
				clearTimingHandle();
			}
		} else {
			clearTimingHandle();
			super.drawDrag(e);
		}
	}

	/**
	 * The second argument is used as the line width: 1 for the time-unit marker and 2 for the
	 * state-line marker. Style, width and fill are fixed when the figure is first created; later
	 * calls only replace its points.
	 */
	private void ensureTimingHandle(Pnt2d[] points, int kind, byte fillColor) {
		if (timingHandle == null) {
			timingHandle = new LineFigure(points);
			timingHandle.setLineStyle((byte) 3);
			timingHandle.setColor((byte) 0);
			timingHandle.setLineWidth(kind);
			timingHandle.setFillColor(fillColor);
			timingHandle.setArrowStyle(5);
			viewContext.addFigure(timingHandle);
		} else {
			timingHandle.setPoints(points);
		}
	}

	private void clearTimingHandle() {
		if (timingHandle != null) {
			viewContext.removeFigure(timingHandle);
			timingHandle = null;
		}
	}

	/**
	 * Returns the first unit, in list order, whose center x is at or right of localX, and
	 * otherwise the last unit. The orElse argument is evaluated on every call, so the diagram must
	 * have at least one time unit.
	 */
	private ITimeUnitPresentation findTimeUnit(double localX) {
		UTimingDiagram diagram = ((UTimingDiagram) getDiagram());
		List units = diagram.getTimeUnitPresentations();
		return (ITimeUnitPresentation) units.stream()
			.filter(unit -> ((ITimeUnitPresentation) unit).getCenterX() >= localX).findFirst()
			.orElse((ITimeUnitPresentation) units.get(units.size() - 1));
	}

	/**
	 * A vertical two-point line at the unit's left edge, running from y 50 to the unit's minY.
	 */
	private Pnt2d[] timeUnitPoints(ITimeUnitPresentation unit) {
		double minX = unit.getMinX();
		double minY = unit.getMinY();
		Pnt2d[] points =
			new Pnt2d[] { new Pnt2d(minX, 50d), new Pnt2d(minX, minY)};
		return points;
	}

	/**
	 * Works on a copy of the relation's points, so the presentation's own array is left unchanged
	 * until a command runs.
	 */
	private void finishDrag(MouseEvent e) {
		boolean endpointMoved = false;
		Pnt2d[] originPnts = presentation.getAllPoints();
		Pnt2d[] endPnts = new Pnt2d[originPnts.length];
		for (int i = 0; i < originPnts.length; i++) {
			endPnts[i] = new Pnt2d(originPnts[i]);
		}
		Pnt2d[] newPnts = null;

		if (!handles.isEmpty()) {
			Object handle = handles.get(0);
			// FixedPolyline is tested separately, after LineHandle, so it is kept out of this
			// three-point branch.
			if (handle instanceof LineFigure
				&& !(handle instanceof FixedPolyline)) {
				// Dispatches on the kind of drag: an endpoint is replaced, an interior vertex is
				// moved or removed, and a segment gets a new bend.
				LineFigure af = (LineFigure) handle;
				Pnt2d[] pnts = af.getPoints();
				if (isEndpointDrag(endPnts)) {
					newPnts = replaceEndpoint(endPnts, pnts);
					endpointMoved = true;
				} else if (isMidpointDrag(endPnts)) {
					newPnts = computeEndpoints(e, endPnts, pnts);
				} else if (isInnerDrag()) {
					newPnts = computeMidpoints(e, endPnts, pnts);
				} else {
					// ここは動かないはず。
					ErrorHandler.reportUnreachable();
				}
			} else if (handle instanceof LineHandle) {
				// For a LineHandle, its points already hold the moved geometry. Vertex and segment
				// drags then have their collinear interior points removed.
				LineHandle arrow = (LineHandle) handle;
				Pnt2d[] pnts = arrow.getPoints();
				if (isEndpointDrag(endPnts)) {
					newPnts = pnts;
					endpointMoved = true;
				} else if (isMidpointDrag(endPnts)) {
					newPnts = removeCollinear(e, arrow, handleIndex);
				} else if (isInnerDrag()) {
					newPnts = removeCollinear(e, arrow, segmentIndex + 1);
				} else {
					// ここは動かないはず。
					ErrorHandler.reportUnreachable();
				}
			} else if (handle instanceof FixedPolyline) {
				// Only endpoint drags are expected on a fixed polyline. The dragged end takes the
				// polyline's first point.
				FixedPolyline poly = (FixedPolyline) handle;
				Pnt2d[] pnts = poly.getPoints();
				if (isEndpointDrag(endPnts)) {
					endPnts[handleIndex] = pnts[0];
					newPnts = endPnts;
					endpointMoved = true;
				} else {
					// ここは動かないはず。
					ErrorHandler.reportUnreachable();
				}
			}

		}

		// lastIndex must be set before the early return, because applyRelationEnd compares
		// handleIndex against it.
		lastIndex = endPnts.length - 1;

		// A release exactly at the press point produces no command.
		if (startPoint.x == currentPoint.x && startPoint.y == currentPoint.y) {
			return;
		}

		// Non-endpoint drags only rewrite the points. An endpoint drag instead looks for a new end
		// target.
		if (!endpointMoved) {
			applyRelationPoints(e, presentation, newPnts);
		} else {
			// Selected elements are deselected around findTarget and reselected afterwards, so the
			// pick is made with nothing selected.
			List selectedFigures = null;
			selectedFigures = collectSelectedLines();
			setSelectionState(selectedFigures, false);

			IJomtPresentation pick = findTarget(e);

			setSelectionState(selectedFigures, true);

			if (pick == null) {
				return;
			}

			// Checks run in a fixed order: duration constraint first, then reconnecting an end,
			// then the direct target, then the shared style. The first match wins, and a pick
			// matching none changes nothing.
			if (presentation instanceof ITimingDurationConstraintPresentation) {
				applyDurationConstraint(e, presentation, pick);
			} else if (isRelationEndTarget(presentation, pick)) {
				applyRelationEnd(e, presentation, newPnts, (IRectPresentation) pick);
			} else if (isSharedStyleTarget(presentation, pick)) {
				applyToTarget(e, presentation, pick);
			} else if (isSameOwnerTarget(presentation, pick)) {
				applySharedStyle(e, presentation, (IBinaryRelationPresentation) pick);
			}
		}
	}

	/**
	 * Binds the constraint's start (handleIndex 0) or end to the picked time unit, with no end
	 * coordinates.
	 */
	private void applyDurationConstraint(MouseEvent e, IBinaryRelationPresentation pa,
			IJomtPresentation pick) {
		ModRelationPntsCommand cmd = getOrCreateCommand();
		cmd.setPresentation(pa);
		if (handleIndex == 0) {
			cmd.setSourcePresentation(pick);
		} else {
			cmd.setTargetPresentation(pick);
		}
		fireCommand(
			new CommandEvent(
				e.getSource(),
				e.getID(),
				connectionActionName(),
				cmd,
				e.getModifiers()));
	}

	/**
	 * Dropping a mind-map link end on the shape it already attaches to changes nothing.
	 */
	protected void applyRelationEnd(
			MouseEvent e,
			IBinaryRelationPresentation pa,
			Pnt2d[] pnts,
			IRectPresentation pick) {
		// 既存のと同じものだったら変更しない。
		if (pa instanceof IMMLinkPresentation
			&& ((handleIndex == 0 && pa.getSourcePresentation() == pick) || (handleIndex == lastIndex
				&& pa.getTargetPresentation() == pick))) {
			return;
		}

		ModRelationPntsCommand cmd = getOrCreateCommand();
		cmd.setPresentation(pa);
		// Without center-point mode, or when the end stays on the same shape, the end is stored as
		// ratios of the dropped point inside the picked shape. Otherwise it goes to the center
		// (0.5, 0.5), and mind-map links recompute both ends.
		boolean centerPntMode = isCenterPntMode();
		if (handleIndex == 0) {
			cmd.setSourcePresentation(pick);
			if (!centerPntMode || pa.getSourcePresentation() == pick) {
				cmd.setSourceEnd(pick.getRatioX(pnts[0].x), pick.getRatioY(pnts[0].y));
			} else {
				if (pa instanceof IMMLinkPresentation) {
					IMMLinkPresentation link = (IMMLinkPresentation) pa;
					Pnt2d sp = link.getNewSourceEndPoint((IMMTopicPresentation) pick, link.getTargetTopic());
					cmd.setSourceEnd(sp.x, sp.y);
					Pnt2d tp =
						link.getNewTargetEndPoint((IMMTopicPresentation) pick, link.getTargetTopic());
					cmd.setTargetEnd(tp.x, tp.y);
				} else {
					cmd.setSourceEnd(0.5, 0.5);
				}
			}
		} else if (handleIndex == lastIndex) {
			cmd.setTargetPresentation(pick);
			// A note anchor's target model is the attribute or operation under the pointer if
			// there is one, and otherwise the picked shape's model.
			if (presentation instanceof INoteAnchorPresentation) {
				ActiveViewElement viewElement = findAttributeAt(e);
				if (viewElement != null) {
					cmd.setTargetModel(((UModelElement) ((PresentationHolder) viewElement.getPresentationHolder())
						.getElement()));
				} else {
					cmd.setTargetModel(pick.getModel());
				}
			}
			if (!centerPntMode || pa.getTargetPresentation() == pick) {
				cmd.setTargetEnd(
					pick.getRatioX(pnts[pnts.length - 1].x),
					pick.getRatioY(pnts[pnts.length - 1].y));
			} else {
				if (pa instanceof IMMLinkPresentation) {
					IMMLinkPresentation link = (IMMLinkPresentation) pa;
					Pnt2d sp = link.getNewSourceEndPoint(link.getSourceTopic(), (IMMTopicPresentation) pick);
					cmd.setSourceEnd(sp.x, sp.y);
					Pnt2d tp =
						link.getNewTargetEndPoint(link.getSourceTopic(), (IMMTopicPresentation) pick);
					cmd.setTargetEnd(tp.x, tp.y);
				} else {
					cmd.setTargetEnd(0.5, 0.5);
				}
			}
		}
		// ER subtype relationships also carry the junction point from the LineHandle.
		applySubtypeEnds(pa, cmd);
		fireCommand(
			new CommandEvent(
				e.getSource(),
				e.getID(),
				connectionActionName(),
				cmd,
				e.getModifiers()));
	}

	/**
	 * Always off in timing diagrams. Elsewhere the user preference decides.
	 */
	private boolean isCenterPntMode() {
		boolean centerPntMode = false;
		if (!(getDiagram() instanceof UTimingDiagram)) {
			centerPntMode = AppContext.preferences.isSetCenterPntMode();
		}
		return centerPntMode;
	}

	/**
	 * Falls back to "ModRelationPnts" when the resource has no entry for this action.
	 */
	private String connectionActionName() {
		String name = AppEdition.getResources().getProperty("mod.connection_of_relation.action");
		if (name == null) {
			name = "ModRelationPnts";
		}
		return name;
	}

	/**
	 * Reuses the command registered under the action name when it is a ModRelationPntsCommand, and
	 * otherwise makes a new one. applyRelationPoints always builds a new one instead.
	 */
	private ModRelationPntsCommand getOrCreateCommand() {
		AbstractCommand command = CommandManager.getCommand(connectionActionName());
		if (command != null && command instanceof ModRelationPntsCommand) {
			return ((ModRelationPntsCommand) command);
		} else {
			return new ModRelationPntsCommand();
		}
	}

	/**
	 * A duration constraint targets the time unit under the pointer. Any other relation ignores
	 * itself among the hits and accepts a mind-map topic, a containment, or any presentation with
	 * a model.
	 */
	private IJomtPresentation findTarget(MouseEvent e) {
		if (presentation instanceof ITimingDurationConstraintPresentation) {
			return findTimeUnit(toModelPoint(e).x);
		}

		int kind = hitRange();
		List picks = findNodesAtEvent(e, kind, true);
		if (picks.isEmpty()) {
			return null;
		}

		IJomtPresentation pick = findPresentationExcluding(picks, presentation);
		if (pick instanceof IMMTopicPresentation
			|| pick instanceof IContainmentPresentation
			|| (pick != null && pick.getModel() != null)) {
			return pick;
		}

		return null;
	}

	/**
	 * True when the first or last vertex is dragged and no segment is.
	 */
	private boolean isEndpointDrag(Pnt2d[] pnts) {
		return (handleIndex == 0 || handleIndex == pnts.length - 1) && segmentIndex == -1;
	}

	private boolean isMidpointDrag(Pnt2d[] pnts) {
		return handleIndex != -1 && segmentIndex == -1 && !isEndpointDrag(pnts);
	}

	private boolean isInnerDrag() {
		return handleIndex == -1 && segmentIndex != -1;
	}

	/**
	 * Writes the handle's first point, which followed the pointer, into the copied array in place.
	 */
	private Pnt2d[] replaceEndpoint(Pnt2d[] endPnts, Pnt2d[] pnts) {
		endPnts[handleIndex] = pnts[0];
		return endPnts;
	}

	/**
	 * The parameter named endPnts is the handle's three points, and index 1 is the moved vertex.
	 * If that vertex is collinear, it is removed from the copied points.
	 */
	private Pnt2d[] computeEndpoints(MouseEvent e, Pnt2d[] origins,
			Pnt2d[] endPnts) {
		Pnt2d[] ret;

		List collinears = findCollinearPoints(endPnts);
		if (!collinears.isEmpty()) {
			List points = new ArrayList(Arrays.asList(origins));
			points.remove(handleIndex);
			ret = (Pnt2d[]) points.toArray(new Pnt2d[0]);
		} else {
			int kind = hitRange();
			List picks = findNodesAtEvent(e, kind, true);
			IJomtPresentation pick = findPresentationExcluding(picks, presentation);
			// リンクが2度張りになるのを避けるために別の分岐点を作って、そこからエンドを移動させる。
			if (pick == presentation.getServer(0)) {
				Pnt2d[] temps = new Pnt2d[origins.length - handleIndex];
				temps[0] = endPnts[1];
				for (int i = 1; i < temps.length; i++) {
					temps[i] = origins[handleIndex + i];
				}
				ret = temps;
			} else if (pick == presentation.getServer(1)) {
				// Dropping on getServer(1) keeps what precedes the vertex. With handleIndex 2 the
				// result is [o0, o1, moved].
				Pnt2d[] temps = new Pnt2d[handleIndex + 1];
				for (int i = 0; i < handleIndex; i++) {
					temps[i] = origins[i];
				}
				temps[handleIndex] = endPnts[1];
				ret = temps;
			} else {
				// Otherwise the vertex simply moves, written into the copied array.
				ret = origins;
				ret[handleIndex] = endPnts[1];
			}
		}

		return ret;
	}

	/**
	 * Removes every interior point that is collinear with its two neighbours. The event and index
	 * arguments do not affect the result.
	 */
	private Pnt2d[] removeCollinear(MouseEvent e, LineHandle arrow, int index) {
		Pnt2d[] pnts = arrow.getPoints();

		List collinears = findCollinearPoints(pnts);
		Pnt2d[] endPnts =
			Stream.of(pnts).filter(p -> !collinears.contains(p))
				.toArray(Pnt2d[]::new);
		return endPnts;
	}

	/**
	 * Checks each interior point with its neighbours. Arrays of fewer than three points give an
	 * empty list.
	 */
	private List findCollinearPoints(Pnt2d[] endPnts) {
		List collinears = new ArrayList();
		for (int i = 1; i < endPnts.length - 1; i++) {
			if (PointUtil.isCollinear(Arrays.copyOfRange(endPnts, i - 1, i + 2))) {
				collinears.add(endPnts[i]);
			}
		}
		return collinears;
	}

	/**
	 * A collinear handle leaves the points as they were. Otherwise the bend (handle point 1)
	 * becomes a new vertex after segmentIndex.
	 */
	private Pnt2d[] computeMidpoints(MouseEvent e, Pnt2d[] origins,
			Pnt2d[] endPnts) {
		Pnt2d[] ret;
		if (PointUtil.isCollinear(endPnts)) {
			ret = origins;
		} else {
			int kind = hitRange();
			List picks = findNodesAtEvent(e, kind, true);
			IJomtPresentation pick = findPresentationExcluding(picks, presentation);
			// リンクが2度張りになるのを避けるために別の分岐点を作って、
			// そこからエンドを移動させる。
			if (pick == presentation.getServer(0)) {
				// With 4 points and segmentIndex 1, dropping on getServer(0) gives [bend, o2, o3].
				Pnt2d[] temps = new Pnt2d[origins.length - segmentIndex];
				temps[0] = endPnts[1];
				for (int i = 1; i < temps.length; i++) {
					temps[i] = origins[segmentIndex + i];
				}
				ret = temps;
			} else if (pick == presentation.getServer(1)) {
				// Dropping on getServer(1) gives [o0, o1, bend] for the same input.
				Pnt2d[] temps = new Pnt2d[segmentIndex + 2];
				for (int i = 0; i < temps.length - 1; i++) {
					temps[i] = origins[i];
				}
				temps[temps.length - 1] = endPnts[1];
				ret = temps;
			} else {
				// Otherwise the bend is inserted, so the 4 points become [o0, o1, bend, o2, o3].
				Pnt2d[] temps = new Pnt2d[origins.length + 1];
				for (int i = 0; i < temps.length; i++) {
					if (i <= segmentIndex) {
						temps[i] = origins[i];
					} else if (i == segmentIndex + 1) {
						temps[i] = endPnts[1];
					} else {
						temps[i] = origins[i - 1];
					}
				}
				ret = temps;
			}
		}

		return ret;
	}

	/**
	 * True only when vertex 0 is dragged onto another relation of the same kind. For
	 * generalizations their subtypes must differ, and for containments their child models must
	 * differ.
	 */
	private boolean isSameOwnerTarget(
			IBinaryRelationPresentation presentation2,
			IJomtPresentation picked) {
		if (picked instanceof IGeneralizationPresentation
			&& presentation2 instanceof IGeneralizationPresentation) {
			if (handleIndex != 0) {
				return false;
			}

			UGeneralization g1 =
				(UGeneralization) ((IGeneralizationPresentation) picked)
					.getModel();
			UGeneralization g2 =
				(UGeneralization) ((IGeneralizationPresentation) presentation2).getModel();
			if (g1.getSubtype() == g2.getSubtype()) {
				return false;
			} else {
				return true;
			}
		} else if (
			picked instanceof IContainmentPresentation
				&& presentation2 instanceof IContainmentPresentation) {
			if (handleIndex != 0) {
				return false;
			}

			UModelElement child1 =
				((IContainmentPresentation) picked).getChildPresentation()
					.getModel();
			UModelElement child2 =
				((IContainmentPresentation) presentation2).getChildPresentation()
					.getModel();
			if (child1 != child2) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Lists the picked relation first and then the dragged one. Generalizations and containments
	 * go to different setters, and the command is marked as shared.
	 */
	private void applySharedStyle(MouseEvent e, IBinaryRelationPresentation pa, IBinaryRelationPresentation pick) {
		List pas = new ArrayList();
		pas.add(pick);
		pas.add(pa);
		SharedStyleCommand cmd = new SharedStyleCommand();
		if(pa instanceof IGeneralizationPresentation) {
			cmd.setGeneralizations(pas);
		}else if(pa instanceof IContainmentPresentation) {
			cmd.setContainments(pas);
		}
		cmd.setDiagram(getDiagram());
		cmd.setShared(true);
		fireCommand(new CommandEvent(e.getSource(), e.getID(), "SharedStyle",
			cmd, e.getModifiers()));
	}

	private void applyRelationPoints(MouseEvent e,
			IBinaryRelationPresentation presentation2, Pnt2d[] endPnts) {
		// A null point array, as when there are no handles, fires nothing.
		if (endPnts == null) {
			return;
		}

		ModRelationPntsCommand cmd = new ModRelationPntsCommand();
		cmd.setPresentation(presentation2);
		setRelationPoints(presentation2, endPnts, cmd);
		fireCommand(new CommandEvent(e.getSource(), e.getID(),
			"ModRelationPnts", cmd, e.getModifiers()));
	}

	/**
	 * Sends only the intermediate points, so endPnts needs at least two entries. Four points give
	 * two intermediates.
	 */
	protected void setRelationPoints(
			IBinaryRelationPresentation presentation2, Pnt2d[] endPnts,
			ModRelationPntsCommand cmd) {
		Pnt2d[] intermediates = new Pnt2d[endPnts.length - 2];
		for (int i = 0; i < intermediates.length; i++) {
			intermediates[i] = endPnts[i + 1];
		}
		applySubtypeEnds(presentation2, cmd);
		cmd.setPoints(intermediates);
	}

	private void applySubtypeEnds(IBinaryRelationPresentation presentation2,
			ModRelationPntsCommand cmd) {
		// Adds the junction point only when the relation is an ER subtype relationship and its
		// first handle is a LineHandle.
		if (presentation2 instanceof IERSubtypeRelationshipPresentation) {
			if (!handles.isEmpty() && handles.get(0) instanceof LineHandle) {
				LineHandle lh = (LineHandle) handles.get(0);
				cmd.setJunctionPoint(lh.getJunctionPoint());
			}
		}
	}

	/**
	 * Collects every canvas element that is a SelectableViewElement and is currently selected.
	 */
	private List collectSelectedLines() {
		List selectedFigures = new ArrayList(0);
		List<DiagramContext> elements =
			diagramView.getCanvas().getElements();
		for (DiagramContext object : elements) {
			if (object instanceof SelectableViewElement) {
				SelectableViewElement lf = (SelectableViewElement) object;
				if (lf.isSelected()) {
					selectedFigures.add(lf);
				}
			}
		}
		return selectedFigures;
	}

	private void setSelectionState(List selectedFigures, boolean select) {
		for (SelectableViewElement figure : (List<SelectableViewElement>)selectedFigures) {
			figure.setSelected(select);
		}
	}
}
