/*
 * Lets the user draw a relation between two diagram presentations with the mouse. A press on an
 * accepted source sets startPoint, lastPoint and pressPoint and adds the first entry to points.
 * Moves and drags redraw a preview arrow from lastPoint to the cursor and highlight the source and
 * target candidates. A release on empty space adds a bend point; a release over a target adds the
 * final point, lets the subclass build the relation in onClick, then calls reset. endpoints holds
 * the source and target for subclasses, which use applyPoints and the set*Endpoint helpers to copy
 * the collected geometry into the new relation; Escape or a right-button release cancels.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jutil.SelectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.SwingThreadUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ArrowFigure;
import unnamed.BoundsRect;
import unnamed.LineFigure;

public abstract class CreateRelationMode extends DiagramMode {

	/**
	 * Anchor of the relation in progress; null means idle, which most mouse handlers test before
	 * doing anything.
	 */
	protected Pnt2d startPoint = null;

	/**
	 * Last committed point in model coordinates; the preview runs from here to the cursor, and
	 * while it is null mouseMoved only updates hover.
	 */
	protected Pnt2d lastPoint = null;

	/**
	 * Copy of the latest cursor position, set by buildPreviewPoints.
	 */
	protected Pnt2d currentPoint = null;

	/**
	 * Slot 0 is the source and slot 1 the target; reset nulls both.
	 */
	protected IJomtPresentation[] endpoints;

	/**
	 * Points in click order: start, bend points, final point; applyPoints and the set*Endpoint
	 * helpers read the first and last entries as the ends.
	 */
	List points;

	protected ArrowFigure previewPath;

	protected LineFigure creatingLine;

	/**
	 * Raw press position, the reference for the drag threshold in isBeyondThreshold.
	 */
	protected Pnt2d pressPoint = null;

	/**
	 * reset removes every non-null value from the view and then empties the map.
	 */
	protected Map figureMap = new HashMap();

	/**
	 * Set once the gesture is under way; after that a release over a target finishes the relation
	 * without the threshold or same-endpoint test.
	 */
	protected boolean started = false;

	/**
	 * The source*, target* and message figures remember the highlight drawn for each endpoint
	 * slot, so setEndpoint can replace it and clearHover or clearPreview can remove it.
	 */
	private BoundsRect sourceRectFigure;

	private ArrowFigure sourcePathFigure;

	protected LineFigure sourceLineFigure;

	private BoundsRect targetRectFigure;

	private ArrowFigure targetPathFigure;

	protected LineFigure targetLineFigure;

	private ArrowFigure messageFigure;

	/**
	 * Most recently drawn highlight of each kind; clearHover and clearPreview remove it from the
	 * view.
	 */
	protected BoundsRect activeRectFigure;

	protected LineFigure activeLineFigure;

	public CreateRelationMode() {
		points = new ArrayList();
		endpoints = new JomtPresentation[2];
	}

	/**
	 * Every click is consumed because the mode acts only on press, move and release.
	 */
	@Override
	public void mouseClicked(final MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		final double cX = coordinateConverter.toModelX(e.getX());
		final double cY = coordinateConverter.toModelY(e.getY());
		final Pnt2d currentPoint = new Pnt2d(cX, cY);
		// May call reset when the release lies above a lifeline that has a create message, so
		// startPoint can be null after this call.
		findRectPresentationAt(currentPoint);
		viewOperations.invalidateView();

		// Node candidates under the cursor; when there are none, the filtered container at the
		// point is used instead.
		List res = findNodesAtEventDefault(e, getLineType());
		List additionalTargets = findAdditionalTargets(e);
		if (res.isEmpty()) {
			IJomtPresentation p = findPresentationAtPoint(e);
			if (p != null) {
				res.add(p);
			}
		}
		commitEdit(e, true);

		// No relation in progress, so the release only consumes left-button events.
		if (startPoint == null) {
			if (!MouseEventUtil.isLeftButton(e)) {
				return;
			}
			e.consume();
			return;
		}

		if (startPoint != null) {
			if (MouseEventUtil.isRightButton(e)) {
				cancel();
				return;
			}
			// Released over a node or an additional target: a candidate end of the relation.
			if ((res != null && !res.isEmpty()) || (additionalTargets != null && !additionalTargets.isEmpty())) {

				endpoints[1] = findPresentationAt(e);
				// A release beyond the drag threshold, or after started is set, finishes the
				// relation. A short click (for example a press at (100,100) and a release at
				// (108,105), distance 13) only sets started, and finishes only if the target
				// differs from the source.
				if (started || isBeyondThreshold(e)) {
					started = true;
					addPoint(e);
				} else {
					started = true;
					if (!isSameEndpoint()) {
						addPoint(e);
					}
				}
			} else {
				// Released on empty space: the point becomes a bend and its segment from lastPoint
				// is drawn as a fixed line.
				if (canAddPoint()) {
					this.points.add(currentPoint);
					final Pnt2d[] pnt = { lastPoint, currentPoint };
					creatingLine = new LineFigure(pnt);
					creatingLine.setLineStyle((byte) 2);
					initLineFigure();
					viewContext.addFigure(creatingLine);
				}

				// The next preview segment starts from this point even when canAddPoint refused
				// the bend.
				lastPoint = currentPoint;
				if (previewPath != null) {
					viewContext.removeFigure(previewPath);
					previewPath = null;
				}
				started = true;

				// Continuous modes finish here with no target.
				if (isContinuous()) {
					endpoints[1] = null;
					addPoint(e);
				}

				diagramView.refresh();
				viewUpdater.drawShapes(diagramComponent);
				viewOperations.repaintView();
				viewOperations.refreshView();
			}
		}
		e.consume();
	}

	protected boolean isContinuous() {
		return false;
	}

	protected void initLineFigure() {
		creatingLine.setArrowStyle(0);
		creatingLine.setMargin(5);
	}

	/**
	 * Adds the final point before onClick, which is required because applyPoints and
	 * setTargetEndpoint read the last entry of points. reset then clears all state, so onClick
	 * must take everything it needs first.
	 */
	protected void addPoint(final MouseEvent e) {
		final double cX = coordinateConverter.toModelX(e.getX());
		final double cY = coordinateConverter.toModelY(e.getY());
		final Pnt2d p = new Pnt2d(cX, cY);
		points.add(p);
		// onDirectionChange runs only when the change-direction preference is off.
		if (!AppContext.preferences.getBoolean("basic.change_direction_of_relation")) {
			onDirectionChange();
		}
		onClick(e);
		reset();
	}

	protected boolean isSameEndpoint() {
		if (endpoints[0] == endpoints[1]) {
			return true;
		}
		return false;
	}

	/**
	 * Needs pressPoint from mousePressed. Example: a press at (0,0) and a release at (10,6) give
	 * 10 + 6 = 16 > 15, so the result is true.
	 */
	protected boolean isBeyondThreshold(final MouseEvent e) {
		final double cX = coordinateConverter.toModelX(e.getX());
		final double cY = coordinateConverter.toModelY(e.getY());
		// Manhattan distance from the point where the button was pressed
		if (Math.abs(pressPoint.x - cX) + Math.abs(pressPoint.y - cY) > 15.0) {
			return true;
		}
		return false;
	}

	protected void onDirectionChange() {
	}

	protected void cancel() {
		reset();
	}

	/**
	 * Returns the mode to idle: clears points, anchors, endpoints and the started flag, removes
	 * every figure from the view context and the figureMap, redraws, then calls fireUpdate.
	 */
	protected void reset() {
		this.points.clear();
		startPoint = null;
		lastPoint = null;
		viewContext.clearFigures();
		previewPath = null;
		started = false;
		for (int i = 0; i < endpoints.length; i++) {
			endpoints[i] = null;
		}
		diagramView.refresh();
		viewUpdater.drawShapes(diagramComponent);
		viewOperations.refreshView();
		BoundsRect figure;
		for (Iterator i = figureMap.keySet().iterator(); i.hasNext();) {
			figure = (BoundsRect) figureMap.get(i.next());
			if (figure != null) {
				viewContext.removeFigure(figure);
				figure = null;
			}
		}
		figureMap.clear();
		fireUpdate();
	}

	/**
	 * Subclasses build the relation from endpoints and points here; addPoint calls it before
	 * reset, so that state is still intact.
	 */
	public abstract void onClick(MouseEvent e);

	@Override
	public void mouseMoved(final MouseEvent e) {
		updateHover(e);

		if (lastPoint == null) {
			e.consume();
			return;
		}

		updatePreview(e);

		if (previewPath != null) {
			viewContext.removeFigure(previewPath);
		}

		final boolean isChangeDirection = isChangeDirection();
		Pnt2d[] points = buildPreviewPoints(e);

		boolean isCircular = false;
		// startPoint and lastPoint are the same object only until the first bend point replaces
		// lastPoint.
		if (startPoint == lastPoint) {
			isCircular = true;
		}

		// A new preview arrow is made on each move after the previous one has been removed.
		previewPath = new ArrowFigure();
		setPreviewStyle(isChangeDirection, isCircular);
		previewPath.setPoints(points);
		viewContext.addFigure(previewPath);

		// The target is looked up again on every move, so leaving a node clears it.
		endpoints[1] = null;

		IJomtPresentation to = findPresentationAt(e);
		if (to != null) {
			endpoints[1] = to;
			if (!isChangeDirection) {
				onDirectionChange();
			}

			// With auto apply, the target is highlighted at once and onSourceSet receives the
			// target presentation.
			if (isAutoApply()) {
				setEndpoint(to, 1);
				onSourceSet((IUPresentation) to);
			} else {
				clearPreview();
			}

			if (!isChangeDirection) {
				onDirectionChange();
			}
		} else {
			clearPreview();
		}

		onPreviewUpdated();

		viewOperations.invalidateView();
		viewOperations.repaintView();
		e.consume();
	}

	/**
	 * Lookup order: nodes under the event (narrowed by findPresentationIn), then the first
	 * additional target, then the filtered container at the point; null if all three fail.
	 */
	protected IJomtPresentation findPresentationAt(final MouseEvent e) {
		IJomtPresentation result = null;
		List res = findNodesAtEventDefault(e, getLineType());
		List additionalTargets = findAdditionalTargets(e);
		if ((res != null && !res.isEmpty()) || (additionalTargets != null && !additionalTargets.isEmpty())) {
			if (res != null && !res.isEmpty()) {
				result = findPresentationIn(res);
			} else {
				result = (IJomtPresentation) additionalTargets.get(0);
			}
		}
		if (result == null) {
			result = findPresentationAtPoint(e);
		}
		return result;
	}

	private IJomtPresentation findPresentationAtPoint(final MouseEvent e) {
		// Model coordinates are truncated to int before the container search, so 12.7 becomes 12.
		int tx = (int) coordinateConverter.toModelX(e.getX());
		int ty = (int) coordinateConverter.toModelY(e.getY());
		Pnt2d currentp = new Pnt2d(tx, ty);
		IJomtPresentation p = PropertyConflictChecker.findContainer(PopupMenuFactory.getCurrentDiagram(), null, currentp);
		return filterTarget(p);
	}

	/**
	 * Accepts only container and node kinds and simple classifiers, and rejects a container that
	 * encloses the whole preview arrow; anything else yields null.
	 */
	private IJomtPresentation filterTarget(IJomtPresentation target) {
		if (target instanceof IPackagePresentation || target instanceof IModelPresentation
				|| target instanceof ISubsystemPresentation || target instanceof ICompositeStatePresentation
				|| target instanceof IComponentPresentation || target instanceof IComponentInstancePresentation
				|| isSimpleClassifier(target) || (PresentationUtil.isNodePresentation(target))
				|| (PresentationUtil.isNodeInstancePresentation(target))) {
			if (!containsPreview((IRectPresentation) target)) {
				return target;
			}
		}
		return null;
	}

	/**
	 * True only when every preview point lies inside the rectangle, so a drag that stays inside a
	 * package is not taken as targeting that package; false when there is no preview.
	 */
	private boolean containsPreview(IRectPresentation target) {
		if (previewPath == null) {
			return false;
		}
		Rectangle2d targetRect = target.getRect();
		Pnt2d[] pntList = previewPath.getPoints();
		for (int i = 0; i < pntList.length; i++) {

			if (!targetRect.contains(pntList[i])) {
				return false;
			}
		}
		return true;
	}

	private boolean isSimpleClassifier(IJomtPresentation target) {
		if (target instanceof IClassifierPresentation) {
			IClassifierPresentation cp = (IClassifierPresentation) target;
			// Only class type 1 counts as simple.
			if (cp.getClassType() == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hook for subclasses: a non-empty list counts as a hit in mouseReleased, and its first
	 * element is the target when no node is found.
	 */
	protected List findAdditionalTargets(final MouseEvent e) {
		return null;
	}

	protected void onPreviewUpdated() {
	}

	/**
	 * This runs only before the drag starts. The presentation under the cursor is the source to
	 * be; when it is the selected one, the mode is marked as started.
	 */
	protected void updateHover(final MouseEvent e) {

		if (startPoint != null) {
			return;
		}

		// Candidate source under the cursor.
		IJomtPresentation from = findPresentationAt(e);
		if (from != null && from == SelectionUtil.getPickedPresentation()) {
			started = true;
		}
		if (from != null) {
			// The highlight is redrawn only when the hover moves to a different presentation.
			if (from != endpoints[0]) {
				if (getAncestorContainers(from)) {
					setEndpoint(from, 0);
					hasInterfaceStereotype((IUPresentation) from);
				} else {
					clearHover();
				}
			}
		} else {
			clearHover();
		}
	}

	/**
	 * Removes the active highlight only when a source highlight exists, then forgets the source
	 * figures.
	 */
	protected void clearHover() {
		if (sourceRectFigure != null && activeRectFigure != null) {
			viewContext.removeFigure(activeRectFigure);
			activeRectFigure = null;
		}

		if (sourcePathFigure != null && messageFigure != null) {
			viewContext.removeFigure(messageFigure);
			messageFigure = null;
		}

		sourceRectFigure = null;
		sourcePathFigure = null;
		viewOperations.invalidateView();
		viewOperations.repaintView();
	}

	protected void updatePreview(final MouseEvent e) {
		boolean s = true;
		boolean t = true;
		boolean st = true;
		boolean th = true;

		// All four flags stay true except that message creation turns off s and t before they are
		// passed to updateSelection.
		if (this instanceof CreateMessageMode) {
			s = false;
			t = false;
		}

		updateSelection(e, st, th, s, t);
	}

	/**
	 * The base class ignores both flags; subclasses may override to style the preview by them.
	 */
	protected void setPreviewStyle(final boolean isChangeDirection, final boolean isCircular) {
		previewPath.setLineStyle((byte) 4);
		previewPath.setFillStyle((byte) 0);
	}

	/**
	 * Two-point segment from lastPoint to the cursor; it also stores a copy of the cursor position
	 * in currentPoint.
	 */
	protected Pnt2d[] buildPreviewPoints(final MouseEvent e) {
		final double cX = coordinateConverter.toModelX(e.getX());
		final double cY = coordinateConverter.toModelY(e.getY());
		final Pnt2d previewPoint = new Pnt2d(cX, cY);
		currentPoint = new Pnt2d(previewPoint);
		final Pnt2d[] points = { lastPoint, previewPoint };
		return points;
	}

	@Override
	public void mousePressed(final MouseEvent e) {

		// Right presses are ignored without consuming; the right release cancels in mouseReleased.
		if (MouseEventUtil.isRightButton(e)) {
			return;
		}

		final double cX = coordinateConverter.toModelX(e.getX());
		final double cY = coordinateConverter.toModelY(e.getY());
		final Pnt2d currentPoint = new Pnt2d(cX, cY);

		commitEdit(e, true);

		if (startPoint == null) {
			if (!MouseEventUtil.isLeftButton(e)) {
				e.consume();
				return;
			}

			// A new relation is starting; the presentation under the press becomes the source.
			endpoints[0] = findPresentationAt(e);

			// In the base class this check returns true even for null, so a press on empty space
			// also starts a relation with no source.
			if (getAncestorContainers(endpoints[0])) {

				if (useCenterAnchor(endpoints[0])) {
					final Pnt2d location = endpoints[0].getLocation();
					final Rectangle2d rect = ((IRectPresentation) endpoints[0]).getRect();
					// Centre anchor: x = location.x + width/2, y = rect.y + height/2. Example:
					// location.x 40, rect.y 20, size 100 by 60 gives (90,50).
					startPoint = new Pnt2d(location.x + 0.5 * rect.width, rect.y + 0.5 * rect.height);
				} else {
					startPoint = currentPoint;
				}
				lastPoint = startPoint;
				pressPoint = currentPoint;

				points.add(startPoint);
			} else {
				endpoints[0] = null;
			}
			e.consume();
			return;
		}
		// A press during a relation is only consumed; bends are added on release.
		e.consume();
	}

	/**
	 * Draws the highlight for slot 0 (source) or 1 (target) after the relatable and target checks:
	 * a line figure for lines, a thick arrow for collaboration messages and a bounds rectangle for
	 * other rectangles. onEndpointSet runs only for rectangles, and other kinds are ignored.
	 */
	protected void setEndpoint(IUPresentation endPointFigure, final int index) {

		if (!isRelatable(endPointFigure)) {
			return;
		}

		if (index == 1 && !canBeTarget((IJomtPresentation) endPointFigure)) {
			return;
		}
		// Subclasses may substitute the presentation here; the base returns the one it is given.
		endPointFigure = isInterfaceNotation(endPointFigure);

		if (isLine(endPointFigure)) {
			if (index == 0) {
				activeLineFigure = sourceLineFigure;
			} else {
				activeLineFigure = targetLineFigure;
			}

			// The slot's previous highlight is removed before a new one is drawn, so each slot
			// shows at most one.
			if (activeLineFigure != null) {
				viewContext.removeFigure(activeLineFigure);
				activeLineFigure = null;
			}

			activeLineFigure = new LineFigure(getLinePoints(endPointFigure));
			activeLineFigure.setLineStyle((byte) 3);
			activeLineFigure.setFillStyle((byte) 0);
			viewContext.addFigure(activeLineFigure);

			if (index == 0) {
				sourceLineFigure = activeLineFigure;
			} else {
				targetLineFigure = activeLineFigure;
			}
			viewOperations.invalidateView();
			viewOperations.repaintView();
		} else if (endPointFigure instanceof IRectPresentation) {
			IRectPresentation endpoint = (IRectPresentation) endPointFigure;
			if (endPointFigure instanceof IMessageCLPresentation) {

				if (index == 0) {
					messageFigure = sourcePathFigure;
				} else {
					messageFigure = targetPathFigure;
				}

				if (messageFigure != null) {
					viewContext.removeFigure(messageFigure);
					messageFigure = null;
				}

				messageFigure = new ArrowFigure();
				messageFigure.setLineStyle((byte) 3);
				messageFigure.setColors(1, 14);
				messageFigure.setPoints(((IMessageCLPresentation) endpoint).getArrowPoints());
				messageFigure.setLineWidth(2);
				viewContext.addFigure(messageFigure);

				if (index == 0) {
					sourcePathFigure = messageFigure;
				} else {
					targetPathFigure = messageFigure;
				}
			} else {

				if (index == 0) {
					activeRectFigure = sourceRectFigure;
				} else {
					activeRectFigure = targetRectFigure;
				}

				if (activeRectFigure != null) {
					viewContext.removeFigure(activeRectFigure);
					activeRectFigure = null;
				}

				activeRectFigure = new BoundsRect(endpoint
						.getRect());
				activeRectFigure.setLineStyle((byte) 3);
				activeRectFigure.setFillStyle((byte) 0);
				activeRectFigure.setLineWidth(2);
				viewContext.addFigure(activeRectFigure);

				if (index == 0) {
					sourceRectFigure = activeRectFigure;
				} else {
					targetRectFigure = activeRectFigure;
				}
			}
			onEndpointSet(endPointFigure, index);
			viewOperations.invalidateView();
			viewOperations.repaintView();
		}
	}

	protected Pnt2d[] getLinePoints(final IUPresentation ep) {
		if (ep instanceof ILinePresentation) {
			ILinePresentation lp = (ILinePresentation) ep;
			return new Pnt2d[] { new Pnt2d(lp.getStartLocation()), new Pnt2d(lp.getEndLocation()) };
		}
		return null;
	}

	protected boolean isLine(final IUPresentation ep) {
		return ep instanceof ILinePresentation;
	}

	protected void onEndpointSet(final IUPresentation ep, final int index) {
	}

	protected IUPresentation isInterfaceNotation(final IUPresentation ep) {
		return ep;
	}

	/**
	 * Removes the active figures only when a target highlight exists, then forgets the target
	 * figures.
	 */
	protected void clearPreview() {
		if (targetRectFigure != null || targetPathFigure != null || targetLineFigure != null) {
			if (activeRectFigure != null) {
				viewContext.removeFigure(activeRectFigure);
				activeRectFigure = null;
			}

			if (messageFigure != null) {
				viewContext.removeFigure(messageFigure);
				messageFigure = null;
			}

			if (activeLineFigure != null) {
				viewContext.removeFigure(activeLineFigure);
				activeLineFigure = null;
			}
		}
		targetRectFigure = null;
		targetPathFigure = null;
		targetLineFigure = null;
	}

	/**
	 * Rejects non-Jomt presentations, qualifier boxes and terminations.
	 */
	protected boolean isRelatable(final IUPresentation source) {
		if (!(source instanceof IJomtPresentation)) {
			return false;
		}
		if (source instanceof IQualifierBoxPresentation) {
			return false;
		}

		if (source instanceof ITerminationPresentation) {
			return false;
		}

		return true;
	}

	/**
	 * Source filter used by mousePressed, updateHover and isValidSelection; the base accepts
	 * everything.
	 */
	public boolean getAncestorContainers(final IJomtPresentation p) {
		return true;
	}

	/**
	 * Target filter checked by setEndpoint for slot 1; the base accepts everything.
	 */
	public boolean canBeTarget(final IJomtPresentation endp) {
		return true;
	}

	/**
	 * Whether the picked pair may be joined: the source may start a relation of this mode and
	 * the target may end one.
	 */
	protected boolean isValidSelection() {
		return getAncestorContainers(endpoints[0]) && canBeTarget(endpoints[1]);
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		e.consume();
	}

	/**
	 * Left drags act like moves, so press-drag-release and click-move-click both work.
	 */
	@Override
	public void mouseDragged(final MouseEvent e) {
		if (MouseEventUtil.isRightButton(e)) {
			return;
		}
		mouseMoved(e);
	}

	@Override
	public void keyTyped(final KeyEvent e) {
	}

	@Override
	public void keyPressed(final KeyEvent e) {
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Escape abandons the relation in progress.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancel();
		}
	}

	/**
	 * Node kind passed to findNodesAtEventDefault for hit tests.
	 */
	protected int getLineType() {
		return 1;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List getPoints() {
		return this.points;
	}

	/**
	 * Copies the intermediate points (all except the first and last one) to the
	 * relation.
	 */
	protected void applyPoints(final IBinaryRelationPresentation rel) {
		List pntList = getPoints();
		// Needs at least the start and end point. Example: [start, b1, b2, end] gives the bends
		// [b1, b2].
		Pnt2d[] pnts = new Pnt2d[pntList.size() - 2];
		for (int i = 1; i < pntList.size() - 1; i++) {
			pnts[i - 1] = (Pnt2d) pntList.get(i);
		}
		// The line takes the shape the line-style buttons chose for the view's new lines.
		String shape = AppContext.controlManager.getLineShape(diagramView);
		if (shape != null) {
			rel.addStyleMap(PathPresentation.LINE_SHAPE, shape);
		}
		rel.setPoints(pnts);
		// A relation from a node to itself with no bends gets a right-angle constraint.
		if (pnts.length == 0) {
			if (this.endpoints[0] == this.endpoints[1]) {
				rel.setRightAngleConstraint(true);
			}
		}
	}

	protected boolean isCenterPntMode() {
		return AppContext.preferences
				.isSetCenterPntMode();
	}

	protected boolean useCenterAnchor(final IUPresentation p) {
		if (p instanceof IRectPresentation) {
			return isCenterPntMode();
		}
		return false;
	}

	protected boolean isRightAngleLine() {
		return "line_right_angle".equals(AppContext.controlManager.getLineShape(diagramView)); //$NON-NLS-1$
	}

	/**
	 * Without a centre anchor, the first point is stored relative to the source bounds. Example:
	 * bounds at (100,50), size 200 by 100, and a start at (150,100) give (0.25, 0.5).
	 */
	protected void setSourceEndpoint(final IBinaryRelationPresentation rel, final IRectPresentation endp) {
		if (useCenterAnchor(endp)) {
			rel.setSourceEnd(0.5, 0.5);
		} else {
			List pntList = getPoints();
			Pnt2d startP = (Pnt2d) pntList.get(0);
			Rectangle2d bounds = endp.getRect();
			double width = bounds.getWidth();
			double height = bounds.getHeight();
			Pnt2d ep = new Pnt2d(bounds.getX(), bounds.getY());
			double nX = (startP.x - ep.x) / width;
			double nY = (startP.y - ep.y) / height;
			rel.setSourceEnd(nX, nY);
		}
	}

	protected void setSourceEndpointSpread(final IBinaryRelationPresentation rel,
			final IRectPresentation endp, final IUPresentation referredEndp) {
		// For right-angle lines in centre mode, the anchor moves along the diagonal by how many
		// clients the two ends share: 0 gives 0.5, 1 gives 0.6, 2 gives 0.4, and so on; 11 or more
		// gives 0.5 again, which spreads parallel relations apart.
		if (isRightAngleLine() && isCenterPntMode()) {
			int count = getCommonClients(endp, referredEndp).size();
			double[] endpoint = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1,
					1.0, 0.0 };
			if (count < endpoint.length) {
				rel.setSourceEnd(endpoint[count], endpoint[count]);
			} else {
				rel.setSourceEnd(0.5, 0.5);
			}
		} else {
			setSourceEndpoint(rel, endp);
		}
	}

	/**
	 * The intersection uses retainAll, so it keeps a's order and matches elements by equals.
	 */
	private List getCommonClients(final IUPresentation a, final IUPresentation b) {
		List common = new ArrayList();
		common.addAll(a.getClients());
		common.retainAll(b.getClients());
		return common;
	}

	/**
	 * Rectangles get the last point relative to their bounds, paths get its relative position
	 * along the path with 0.5, and other kinds get no target end.
	 */
	protected void setTargetEndpoint(final IBinaryRelationPresentation rel, final IUPresentation p) {
		if (useCenterAnchor(p)) {
			rel.setTargetEnd(0.5, 0.5);
		} else {
			List pntList = getPoints();
			Pnt2d endP = (Pnt2d) pntList.get(pntList.size() - 1);

			if (p instanceof IRectPresentation) {
				Rectangle2d bounds = ((IRectPresentation) p).getRect();
				double width = bounds.getWidth();
				double height = bounds.getHeight();
				Pnt2d ep = new Pnt2d(bounds.getX(), bounds.getY());
				double nX = (endP.x - ep.x) / width;
				double nY = (endP.y - ep.y) / height;
				rel.setTargetEnd(nX, nY);
			} else if (p instanceof IPathPresentation) {
				IPathPresentation path = (IPathPresentation) p;
				double rl = PresentationCleaner.getRelativePosition(endP, path);
				rel.setTargetEnd(rl, 0.5);
			}
		}
	}

	protected void setTargetEndpointSpread(final IBinaryRelationPresentation rel,
			final IUPresentation p, final IUPresentation referredEndp) {
		// The same spread table as the source side, but the condition is useCenterAnchor, so a
		// non-rectangle target never spreads.
		if (isRightAngleLine() && useCenterAnchor(p)) {
			int count = getCommonClients(referredEndp, p).size();
			double[] endpoint = { 0.5, 0.6, 0.4, 0.7, 0.3, 0.8, 0.2, 0.9, 0.1,
					1.0, 0.0 };
			if (count < endpoint.length) {
				rel.setTargetEnd(endpoint[count], endpoint[count]);
			} else {
				rel.setTargetEnd(0.5, 0.5);
			}
		} else {
			setTargetEndpoint(rel, p);
		}
	}

	protected boolean isChangeDirection() {
		return AppContext.preferences.getBoolean("basic.change_direction_of_relation");
	}

	/**
	 * Hook; false stops bends from being stored, but lastPoint still moves to each release.
	 */
	protected boolean canAddPoint() {
		return true;
	}

	protected boolean isAutoApply() {
		return true;
	}

	/**
	 * When the source is a classifier role, or an activation on one, whose activations carry a
	 * create message, a release above that activation's father location resets the gesture.
	 */
	private void findRectPresentationAt(final Pnt2d currentPnt2d) {
		if (endpoints[0] instanceof IClassifierRolePresentation) {
			List clientlist = ((IClassifierRolePresentation) endpoints[0]).getClients();
			for (int i = 0; i < clientlist.size(); i++) {
				if (clientlist.get(i) instanceof IActivationPresentation) {
					IActivationPresentation acp = (IActivationPresentation) clientlist.get(i);
					List messageList = acp.getClients();
					for (Iterator itr = messageList.iterator(); itr.hasNext();) {
						IMessagePresentation mp = (IMessagePresentation) itr.next();
						if (mp.isCreateMsgPresentation()) {
							final Pnt2d f = acp.getFather().getLocation();
							if (currentPnt2d.y < f.y) {
								reset();
							}
						}
					}
				}
			}
		}
		if (endpoints[0] instanceof IActivationPresentation) {
			IActivationPresentation acp = (IActivationPresentation) endpoints[0];
			if (acp.getFather() instanceof IClassifierRolePresentation) {
				List clientlisttest = acp.getFather().getClients();
				for (int i = 0; i < clientlisttest.size(); i++) {
					if (clientlisttest.get(i) instanceof IActivationPresentation) {
						IActivationPresentation acptest = (IActivationPresentation) clientlisttest.get(i);
						List messageList = acptest.getClients();
						for (Iterator itr = messageList.iterator(); itr.hasNext();) {
							IMessagePresentation mp = (IMessagePresentation) itr.next();
							if (mp.isCreateMsgPresentation()) {
								final Pnt2d f = acptest.getFather().getLocation();
								if (currentPnt2d.y < f.y) {
									reset();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Hook; mouseMoved calls it with the auto-applied target.
	 */
	protected void onSourceSet(final IUPresentation endpoint) {
	};

	/**
	 * Hook; updateHover calls it with each newly highlighted source.
	 */
	protected void hasInterfaceStereotype(final IUPresentation from){
		
	};

	/**
	 * False unless set; fireUpdate queues a view refresh only when it is true.
	 */
	private boolean notifyEnabled;
	
	/**
	 * <p><b>Setup notify mode.</b></p>
	 */
	public void setNotifyEnabled(boolean notifyEnabled) {
		
		this.notifyEnabled = notifyEnabled;
	}
	
	private void fireUpdate() {
		
		if (notifyEnabled) {
			// The refresh task is handed to SwingThreadUtil.invokeLater at the end of each reset.
			SwingThreadUtil.invokeLater(new ViewRefreshTask(this));
		}
	}
	
}
