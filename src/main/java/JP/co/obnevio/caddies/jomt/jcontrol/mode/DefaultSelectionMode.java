/*
 * Handles mouse and key input for a diagram editor's default selection state. A press starts a
 * translucent rubber-band figure, each drag reshapes it, and the release does one of two things:
 * it puts the topmost editable element into in-place editing, or it builds a new selection from a
 * small probe or the dragged rectangle. Shift or command toggles hits into the previous selection.
 * Shift on one classifier feature or one child topic selects a range of its siblings, using
 * selectedNodes as the ordered history of anchors. Double clicks open hyperlinks, popup commands,
 * property views or nested diagrams. Key releases run Enter commands and step through sortable
 * text nodes by replaying a synthetic press and release.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.Assert;
import JP.co.obnevio.caddies.golf.view.swing.InputUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.AssociationUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedEnterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DgmEditorPressedShiftEnterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenNestedDiagramCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ShowTraceabilityViewFromTopicCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ListUtil;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.MarkerElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ShapeElement;
import JP.co.obnevio.caddies.jomt.jviewElement.SortableTextNode;
import JP.co.obnevio.caddies.jomt.jviewElement.TooltipElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ToolTipManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.CursorWrapper;
import unnamed.DiagramContext;
import unnamed.LineFigure;
import unnamed.PaintStyle;
import unnamed.ProjectViewState;
import unnamed.SelectionFigure;

/**
 * mousePressed, mouseDragged and mouseReleased share the fields below, so their order matters: a
 * press records the anchor, drags grow the band, and endSelection clears the press state.
 * consumeKeyEvents marks that at least one drag step ran since the press: mouseDragged sets it and
 * mousePressed and endSelection clear it.
 */
public class DefaultSelectionMode extends DiagramMode {
    private static final Logger logger = LoggerFactory.getLogger(DefaultSelectionMode.class);

    /**
     * Default arrow cursor, shared by all instances and put back on the canvas by
     * hideSelectionFigure.
     */
    private static final CursorWrapper selectionCursor =
            new CursorWrapper(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    /**
     * A new instance is made on each left press and added to viewContext. mouseDragged reshapes it
     * and endSelection removes it. It stays null until the first press.
     */
    private SelectionFigure selectionFigure;

    /** 左ボタンを (動かしていない状態で)押した座標 */
    private Pnt2d startPoint;

    /** マウスを押した座標 */
    private Point pressPoint;

    /** ドラッグ中の直前の座標 */
    private Pnt2d lastDragPoint;

    /** ドラッグしたときの現在の点座標 */
    private Pnt2d currentPoint;

    /** 選択範囲用座標配列 */
    private Pnt2d[] dragPoints;

    /**
     * Single rectangle reused by every hit test: selectionRect returns this same object, and
     * mouseReleased resizes it in place. A rectangle handed out here is therefore only valid until
     * the next selectionRect or setRect call.
     */
    private Rectangle hitRect = new Rectangle();

    /**
     * Static, so every instance shares it. Each constructor resets it to 1 | 0x40, which is 0x41.
     * The same bits are used by release hit tests and by handleDoubleClick.
     */
    private static int hitFlags;

    /**
     * ToolTipManager reshow delay saved on entering a timing diagram. updateTooltip forces the
     * delay to zero, and mouseExited puts this value back.
     */
    private int reshowDelay;

    /**
     * Parent element whose tooltip was last requested. Lets updateTooltip skip repeated requests
     * while the pointer stays over the same element.
     */
    private DiagramContext tooltipTarget;

    /**
     * Result of the last showToolTip call. It starts true and is reset to false by mouseEntered on
     * timing diagrams.
     */
    private boolean tooltipShown = true;

    /**
     * Only hideSelectionFigure reads this and clears it. Nothing in this class sets it to true.
     */
    protected boolean figureShown = false;

    /**
     * Ordered history of PresentationHolders picked one at a time. findSelectedNode walks it from
     * the newest entry, so the latest matching pick is the anchor for shift ranges. Entries are
     * appended without a duplicate check, and the list is cleared only when a release leaves the
     * selection empty.
     */
    private List selectedNodes = new ArrayList(0);

    /**
     * The four corners form the band outline in drawing order: 0 is the press point, 1 is (current
     * x, start y), 2 is the current point, and 3 is (start x, current y). Only slot 0 is set on
     * press; mouseDragged fills the rest.
     */
    public DefaultSelectionMode() {
        dragPoints = new Pnt2d[4];
        for (int i = 0; i < dragPoints.length; i++) {
            dragPoints[i] = new Pnt2d();
        }
        currentPoint = new Pnt2d();

        hitFlags = 0;
        hitFlags |= 1;
        hitFlags |= 0x40;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        // While the project is busy, clicks are ignored entirely, including double clicks.
        if (ProjectViewState.busy) {
            return;
        }

        // Double clicks are routed here before the single-click check. Building the selection
        // itself is left to mouseReleased.
        if (evt.getClickCount() >= 2) {
            handleDoubleClick(evt);
            return;
        }

        if (evt.getModifiers() != InputEvent.BUTTON1_MASK) {
            return;
        }
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // The dispatcher is reset before the busy check, so it happens on every press.
        eventDispatcher.reset();

        if (ProjectViewState.busy) {
            return;
        }

        // dragging is set before the right-button return, so a right press also counts as dragging
        // until its release. consumeKeyEvents starts false because no drag step has run yet.
        dragging = true;
        consumeKeyEvents = false;

        // A right press keeps the previous startPoint and creates no band. mouseDragged ignores
        // buttons other than the left one, so nothing is drawn.
        if (InputUtil.isRightButton(evt)) {
            // 右ボタン
            return;
        }

        // 編集モードの終了
        diagramView.stopEditing();

        // マウスの押下座標
        pressPoint = new Point(evt.getX(), evt.getY());
        // pressPoint and lastDragPoint hold screen pixels. pressPoint is used for the
        // click-versus-drag distance test on release, and lastDragPoint is compared with raw event
        // coordinates in mouseDragged. startPoint, below, is in model coordinates.
        lastDragPoint = new Pnt2d(evt.getX(), evt.getY());

        // A press ends any in-place edit. handleDirectEdit sees the event while the element is
        // still editing, and only then is editing switched off.
        ActiveViewElement ave = diagramView.getActiveElement();
        if (ave != null) {
            handleDirectEdit(evt, ave);
            ave.setEditing(false);
        }

        // 選択領域
        selectionFigure = new SelectionFigure();
        // The outline is RGB (0x33, 0x99, 0xff). The fill is the same colour with alpha 64 out of
        // 255, about a quarter opaque, so covered elements stay visible.
        selectionFigure.setLineStyle(new PaintStyle(new Color(0x33, 0x99, 0xff)));
        selectionFigure.setFillStyle(
            new PaintStyle(new Color(0x33, 0x99, 0xff, 64)));
        selectionFigure.setFilled(true);
        selectionFigure.setLineWidth(1);
        viewContext.addFigure(selectionFigure);

        viewContext.addFigure(selectionFigure);

        // スタート座標を diagramPoint に変換
        double x = coordinateConverter.toModelX(evt.getX());
        double y = coordinateConverter.toModelY(evt.getY());
        // The anchor is kept in model coordinates so it stays fixed to the diagram even if the
        // view is scrolled or zoomed during the drag.
        startPoint = new Pnt2d(x, y);
        // Only corner 0 is set now; the other three corners are set on the first drag step.
        dragPoints[0].setLocation(startPoint);
    }

    /**
     * Decides between in-place editing and selection, then publishes the result to the view,
     * listeners, association ends and interface partners.
     */
    @Override
    public void mouseReleased(MouseEvent evt) {
        if (ProjectViewState.busy) {
            return;
        }

        // The drag state ends before the right-button return, so a right release also clears
        // dragging.
        dragging = false;

        if (InputUtil.isRightButton(evt)) {
            // 右ボタン
            return;
        }

        // マウスのリリース座標
        int endX = (int) coordinateConverter.toModelX(evt.getX());
        // Model coordinates are truncated to int here. For example, 12.7 becomes 12. Every probe
        // below is built from these truncated values.
        int endY = (int) coordinateConverter.toModelY(evt.getY());

        Rectangle rect = null;
        List over = null;
        List selection = null;

        // When a drag has run since this mode's own press, the band from startPoint to the release
        // point is the search area. Otherwise the release is treated as a click.
        if (consumeKeyEvents && pressPoint != null) {
            rect = selectionRect(
                startPoint.x,
                startPoint.y,
                endX,
                endY);
            // Flag 64 with topmost set to true gives the candidate list used only for the
            // direct-edit decision and for checking whether anything lies under the area.
            over = findNodesInRect(rect, 64, true);
        } else {
            // For a click, startPoint is moved to the release point. A later selectionRect call
            // then has zero extent and yields a small square around that point.
            startPoint = new Pnt2d(endX, endY);

            rect = hitRect;
            // java.awt.Rectangle.setRect with doubles stores the integer bounds that enclose the
            // area. With endX = 100, x becomes 99 and the width becomes 2, so this is a 2 by 2
            // probe centred on the point.
            rect.setRect(endX - 0.01, endY - 0.01, 0.02, 0.02);
            over = findNodesInRect(rect, 64, true);

            // If the search returns null or more than one hit, the probe is retried one pixel
            // lower. With endY = 50, y becomes 51 and the height becomes 1, giving a 1 by 1 probe.
            if (over == null || over.size() > 1) {
                rect.setRect(endX, endY + 1.5, 0.02, 0.02);
                over = findNodesInRect(rect, 64, true);
            } else if (over.size() == 0) {
                // With no hit at all, the probe widens. Because startPoint equals the end point,
                // selectionRect returns the 6 by 6 square from (x - 3, y - 3); for (100, 50) that
                // is (97, 47, 6, 6).
                rect = selectionRect(
                    startPoint.x,
                    startPoint.y,
                    endX,
                    endY);

                over = findNodesInRect(rect, 64, true);
            }
        }

        DiagramContext[] hits = null;

        if (over != null && over.size() != 0) {
            // The first entry is the topmost hit. Only this entry is checked for direct editing.
            DiagramContext hit = (DiagramContext) over.get(0);

            // Only the topmost hit decides direct editing. Shift or command always goes through
            // normal selection instead, and so does a release away from this mode's press (the
            // end of a drag that a mode before this one took, such as a move).
            if (hit.isEditable() && !evt.isShiftDown()
                    && !InputUtil.isCommandDown(evt)
                    && (pressPoint == null || pressPoint.distance(evt.getPoint()) < 3)
                    && over.get(0) instanceof ActiveViewElement) {

                // Hover highlighting is cleared on every canvas element before editing starts.
                // Each element is cast to TooltipElement.
                clearHoverStates();

                // Every other active element in the current selection is deactivated, so the
                // element about to be edited is the only active one.
                List atvES = diagramView.getSelectedElements();
                for (Iterator iter = atvES.iterator(); iter.hasNext();) {
                    Object atvE = iter.next();

                    if (atvE != over.get(0) && atvE instanceof ActiveViewElement) {
                        ((ActiveViewElement) atvE).setActive(false);
                    }
                }

                // 編集可能な場合だけ編集状態にする
                ((ActiveViewElement) over.get(0)).setEditing(
                    !AppEdition.isViewer());

                // Leaving through endSelection removes the band and resets the press state, but
                // the view's selection is not changed on this path.
                endSelection();

                return;
            }
        } else {
            // A null hit list ends the release here. An empty list falls through to normal
            // selection, for example for a drag over empty space.
            if (over == null) {
                return;
            }
        }

        // 現在の選択を取得して解除
        selection = diagramView.getSelectedElements();
        // The old selection is kept and the view is then emptied. selectInRect and findNodesInRect
        // results can then be read on their own as the new hits, and the final selection is set
        // once at the end.
        diagramView.setSelection(new DiagramContext[0]);

        // Shift or command on release toggles hits against the old selection instead of replacing
        // it.
        if (evt.isShiftDown() || InputUtil.isCommandDown(evt)) {

            // A modifier click uses hitFlags unless the diagram only allows selection and popup
            // modes. After a drag, flag 1 is always used.
            if (!consumeKeyEvents) {
                if (JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
                    diagramView.selectInRect(rect, 1, true);
                } else {
                    diagramView.selectInRect(rect, hitFlags, true);
                }
            } else {
                diagramView.selectInRect(rect, 1, true);
            }

            // ユニークなノードかどうか
            List over2 = diagramView.getSelectedElements();
            // The view is emptied again so that over2 holds only what selectInRect just hit.
            diagramView.setSelection(new DiagramContext[0]);

            // Exactly one distinct holder means a single node was clicked, and it may become an
            // anchor. With shift it is recorded only when the history is empty or it is the first
            // pick of its kind. With command it is always recorded. For example, shift-clicking a
            // second attribute of the same class leaves the history unchanged.
            List uniqueNodes = toNodeList(over2);
            boolean isUniqueClassifier = false;
            boolean isUniqueTopic = false;
            if (uniqueNodes.size() == 1) {
                PresentationHolder holder = (PresentationHolder) uniqueNodes.get(0);
                isUniqueClassifier = isUniqueClassifierNode(holder);
                isUniqueTopic = isUniqueTopicNode(holder);
                if (evt.isShiftDown()) {
                    if (selectedNodes.isEmpty()) {
                        selectedNodes.add(holder);
                    } else {
                        if (isUniqueClassifier) {
                            selectedNodes.add(holder);
                        } else if (isUniqueTopic) {
                            selectedNodes.add(holder);
                        }
                    }
                } else {
                    selectedNodes.add(holder);
                }
            }

            // A range is computed only when shift is held and the clicked node is not the first of
            // its kind in the history. shouldAddSelection is true whenever the history is empty,
            // and the history never empties right after a single-node pick.
            if (evt.isShiftDown() && !shouldAddSelection(isUniqueClassifier, isUniqueTopic)) {
                List removeFigures = new ArrayList(0);
                List addFigures = new ArrayList(0);

                collectFeatureSelection(
                    addFigures,
                    removeFigures,
                    selection,
                    over2);

                // Removals are applied before additions. A figure that appears in both lists
                // therefore ends up selected, and each added figure appears only once.
                selection.removeAll(removeFigures);
                for (DiagramContext dc : (List<DiagramContext>) addFigures) {
                    if (!selection.contains(dc)) {
                        selection.add(dc);
                    }
                }
            }

            // 同じプレゼンテーションを持つ図形の組を求める
            List sameRefs = collectMatches(over2, selection);
            int size = over2.size();
            // Each hit toggles. It is added when neither it nor its box or line partner is
            // selected; otherwise it is removed. Clicking a line whose box is already selected
            // therefore deselects both, because the box in sameRefs is then dropped as well.
            for (int i = 0; i < size; i++) {
                Object figures2 = over2.get(i);
                if (!selection.contains(figures2)
                    && !containsMatch(figures2, sameRefs)) {
                    selection.add(figures2);
                } else {
                    selection.remove(figures2);
                }
            }

            selection.removeAll(sameRefs);
        } else {
            List found;
            if (!consumeKeyEvents) {
                // Edit flags are switched off only for the hit test and restored straight after
                // it. The saveAndSetEditFlags and restoreEditFlags calls must stay paired.
                saveAndSetEditFlags(false);
                boolean topmost = true;
                if (JomtUtilities.onlySelectionAndPopUpMode(diagramView.getDiagram())) {
                    found = findNodesInRect(rect, 1, topmost);
                } else {
                    found = findNodesInRect(rect, hitFlags, topmost);

                    // When nothing is found, the probe grows by 2 on each side and the search is
                    // retried. A 6 by 6 probe at (97, 47) becomes 10 by 10 at (95, 45). This
                    // resizes hitRect in place.
                    if (found.size() == 0) {
                        int num = 2;
                        rect.setRect(
                            rect.x - num,
                            rect.y - num,
                            rect.width + num * 2,
                            rect.height + num * 2);
                        found = findNodesInRect(rect, hitFlags, topmost);
                    }
                }
                restoreEditFlags();
            } else {
                // After a drag, findSelectionNodes takes every matching element in the band, not
                // only the topmost one.
                found = findSelectionNodes(rect);
            }

            // A plain click or drag that lands on a single holder records it as the newest anchor
            // for later shift ranges.
            List uniqueNodes = toNodeList(found);
            if (uniqueNodes.size() == 1) {
                selectedNodes.add(uniqueNodes.get(0));
            }

            // Without modifiers the old selection is discarded completely.
            selection = found;
        }

        hits = new DiagramContext[selection.size()];
        diagramView.setSelection((DiagramContext[]) selection.toArray(hits));
        diagramView.setSelection(hits);
        // The view's selection flag follows the array length, so an empty result reports no
        // selection.
        diagramView.setHasSelection(hits.length > 0);

        if (hits.length == 0) {
            // An empty selection also drops the anchor history, so the next shift click starts
            // fresh.
            selectedNodes.clear();
        }

        // Change and selection events are only fired when the view has a selection listener.
        if (diagramView.hasSelectionListener()) {
            eventDispatcher.fireSelectionChanged(diagramView);
            eventDispatcher.fireSelected(hits);
        }

        // ups collects each distinct presentation behind the selected figures and is passed on to
        // addInterfacePartners.
        List ups = new ArrayList();
        int size2 = selection.size();
        for (int i = 0; i < size2; i++) {
            PresentationHolder holder =
                ((PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder());
            if (holder != null) {
                IUPresentation p = holder.getPresentation();
                if (p != null && !ups.contains(p)) {
                    ups.add(p);
                }

                // For an association, the release point is matched against the line's points.
                // Index 0 selects the first connection end, and the last index selects the second.
                // With 4 points, index 3 selects end2, and an index of 1 or 2 selects neither.
                // get(1) assumes at least two connections.
                if (p instanceof IAssociationPresentation) {
                    IAssociationPresentation assoc = (IAssociationPresentation) p;

                    // dragged point(diagram point)
                    Pnt2d point = new Pnt2d();
                    point.x = coordinateConverter.toModelX(evt.getX());
                    point.y = coordinateConverter.toModelY(evt.getY());

                    int index = AssociationUtil.findPointIndex(
                            point, assoc);

                    if (index != -1) {
                        UAssociation association = (UAssociation) assoc.getModel();
                        List ends = association.getConnections();
                        UAssociationEnd end1 = (UAssociationEnd) ends.get(0);
                        UAssociationEnd end2 = (UAssociationEnd) ends.get(1);

                        if (index == 0) {
                            AppContext.viewManager.selectAssociationEnd(end1);
                        }
                        if (index == assoc.getAllPoints().length - 1) {
                            AppContext.viewManager.selectAssociationEnd(end2);
                        }
                    }
                }
            }
        }

        // Interface partners are added only when the flag-64 search found nothing under the
        // release area.
        if (over.size() == 0) {
            addInterfacePartners(selection, ups);
        }

        // The active element is switched off, the view repaints, and the element is switched on
        // again. This makes the view repaint it once in the inactive state after the selection
        // change.
        ActiveViewElement ave = diagramView.getActiveElement();
        if (ave != null) {
            ave.setActive(false);
            diagramView.refresh();
            ave.setActive(true);
        }

        // Cursor reset, repaint, and then endSelection, which removes the band and clears the
        // press state.
        hideSelectionFigure();
        diagramView.refresh();
        endSelection();
    }

    /**
     * Only the cursor is restored here. Removing the band figure is left to endSelection.
     */
    private void hideSelectionFigure() {
        /* 選択領域表示の終了 */
        if (figureShown) {
            diagramView.getCanvas().setCursor(selectionCursor.getCursor());
            figureShown = false;
        }
    }

    /**
     * Override point for drag selection. The default uses flag 1 with topmost set to false, so
     * every matching element inside the band is returned, including covered ones.
     */
    protected List findSelectionNodes(Rectangle rect) {
        return findNodesInRect(rect, 1, false);
    }

    /**
     * findTargetNode picks the node from the selected figures. If its model element has the
     * interface stereotype and its presentation is a classifier, each partner presentation is
     * added to the view's selection and to ups. Other nodes add nothing.
     */
    private void addInterfacePartners(List over, List ups) {
        DiagramContext nodeFigure = findTargetNode(over);
        if (nodeFigure != null) {
            PresentationHolder holder =
                (PresentationHolder) nodeFigure.getPresentationHolder();
            if (holder != null
                && holder.getElement() instanceof UModelElement) {
                UModelElement ume = (UModelElement) holder.getElement();
                boolean isInterface =
                    StereotypeUtil.isInterface(ume);
                if (isInterface) {
                    IUPresentation property = holder.getPresentation();
                    if (property instanceof IClassifierPresentation) {
                        List partners =
                            ((IClassifierPresentation) property).getPartner();
                        for (int i = 0, partnerLen = partners.size();
                                i < partnerLen; i++) {
                            IUPresentation partner =
                                (IUPresentation) partners.get(i);
                            diagramView.addSelection(partner);
                            ups.add(partner);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only timing diagrams track tooltips. The current reshow delay is saved so mouseExited can
     * restore it, and the tooltip tracking starts empty.
     */
    @Override
    public void mouseEntered(MouseEvent evt) {
        if (isTimingDiagram()) {
            reshowDelay = ToolTipManager.sharedInstance().getReshowDelay();
            tooltipTarget = null;
            tooltipShown = false;
        }
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        // The dispatcher is reset whenever the pointer leaves, even on diagrams that are not
        // timing diagrams.
        eventDispatcher.reset();

        if (isTimingDiagram()) {
            ToolTipManager.sharedInstance()
                .setReshowDelay(reshowDelay);
        }
    }

    /**
     * A move that reports the left button while a drag is active is handled as a drag. Otherwise
     * only timing diagrams update the tooltip.
     */
    @Override
    public void mouseMoved(MouseEvent evt) {
        if (InputUtil.isLeftButton(evt) && dragging) {
            mouseDragged(evt);
        } else if (isTimingDiagram()) {
            updateTooltip(evt);
        }
    }

    /**
     * A reshow delay of zero makes tooltips appear at once while the pointer moves between
     * elements. An element tooltip found through the flag-64 search takes priority; otherwise the
     * topmost flag-1 hit's parent is asked to show its tooltip.
     */
    private void updateTooltip(MouseEvent evt) {
        DiagramCanvas canvas = diagramView.getCanvas();
        ToolTipManager manager = ToolTipManager.sharedInstance();
        manager.setReshowDelay(0);

        if (showElementTooltip(canvas, evt)) {
            return;
        }
        List over = findNodesInRect(
            getEventHitBounds(evt),
            1,
            true);
        // With nothing under the pointer, the tooltip text is cleared, the canvas is unregistered
        // from ToolTipManager, and the target is forgotten so the next element is shown fresh.
        if (over == null || over.isEmpty()) {
            canvas.setToolTipText(null);
            manager.unregisterComponent(canvas);
            tooltipTarget = null;
            return;
        }

        DiagramContext contextFigure =
            ((DiagramContext) over.get(0)).getParent();
        // Staying over the same parent after its tooltip was shown returns early, so the tooltip
        // is not requested again on every move.
        if (tooltipTarget != null && tooltipTarget.equals(contextFigure) && tooltipShown) {
            return;
        }
        tooltipTarget = contextFigure;
        canvas.setToolTipText(null);
        // A parent that is not a TooltipElement leaves the text cleared and tooltipShown
        // unchanged.
        if (tooltipTarget instanceof TooltipElement) {
            tooltipShown = ((TooltipElement) tooltipTarget).showToolTip(canvas, toDiagramPoint(evt));
        }

    }

    /**
     * Returns true only when the shallowest flag-64 hit has a TooltipElement parent and
     * showToolTip succeeded. The caller then stops and leaves tooltipTarget unchanged.
     */
    private boolean showElementTooltip(DiagramCanvas canvas, MouseEvent evt) {
        Rectangle r = getEventHitBounds(evt);
        List over = findNodesInRect(r, 64, true);
        DiagramContext contextFigure = findShallowest(over);
        if (contextFigure == null) {
            return false;
        }
        contextFigure = contextFigure.getParent();
        return contextFigure instanceof TooltipElement
                && ((TooltipElement) contextFigure).showToolTip(canvas, toDiagramPoint(evt));
    }

    /**
     * Converts through the view settings rather than coordinateConverter, without truncating to
     * int.
     */
    private Pnt2d toDiagramPoint(MouseEvent evt) {
        return new Pnt2d(
                diagramView.getViewSettings().toModelX(evt.getX()),
                diagramView.getViewSettings().toModelY(evt.getY()));
    }

    protected boolean isTimingDiagram() {
        return getDiagram() instanceof UTimingDiagram;
    }

    /**
     * 選択状態を終了させる。
     */
    public void endSelection() {
        // 選択領域をViewContextから削除
        if (selectionFigure != null) {
            // The band is removed whenever selection ends, so it never outlives a release or a
            // switch into editing.
            viewContext.removeFigure(selectionFigure);
        }

        // With pressPoint null and no drag recorded, a later release that this mode did not press
        // for is treated as a click.
        pressPoint = null;
        consumeKeyEvents = false;
        dragging = false;

        // 選択状態などを含めて再描画
        diagramView.getViewUpdater().updateSelection();
        diagramView.refresh();
        diagramView.refresh();
    }

    /**
     * Grows the band to the pointer, clamped to the canvas, and passes movement direction flags to
     * updateSelection.
     */
    @Override
    public void mouseDragged(MouseEvent evt) {
        eventDispatcher.reset();

        if (ProjectViewState.busy) {
            return;
        }

        if (!InputUtil.isLeftButton(evt)) {
            return;
        }

        // Without an anchor from a left press in this mode, there is no band to grow.
        if (startPoint == null || lastDragPoint == null) {
            return;
        }

        // Each flag starts true, and each axis clears one or both flags by its direction since the
        // last event. Moving right clears X1, moving left clears X2, and no change clears both.
        // Going from x 100 to 105 leaves isX1C false and isX2C true. Y works the same way with
        // down and up.
        boolean isX1C = true;
        boolean isY1C = true;
        boolean isX2C = true;
        boolean isY2C = true;

        // 移動先がはみ出さないように調整
        int currX = evt.getX();
        // Screen coordinates are clamped to the canvas before conversion. On an 800-pixel-wide
        // canvas, x 900 becomes 799 and x -5 becomes 0. The direction checks below still use the
        // raw event values.
        if (currX < 0) {
            currX = 0;
        } else if (currX >= diagramView.getCanvasSize().getWidth()) {
            currX = diagramView.getCanvasSize().width - 1;
        }
        int currY = evt.getY();
        if (currY < 0) {
            currY = 0;
        } else if (currY >= diagramView.getCanvasSize().getHeight()) {
            currY = diagramView.getCanvasSize().height - 1;
        }
        double x = coordinateConverter.toModelX(currX);
        double y = coordinateConverter.toModelY(currY);

        currentPoint.setLocation(x, y);
        // Corners 1 to 3 are rebuilt from the current point and the fixed start point, which keeps
        // the outline a closed axis-aligned rectangle.
        dragPoints[1].setLocation(currentPoint.x, startPoint.y);
        dragPoints[2].setLocation(currentPoint.x, currentPoint.y);
        dragPoints[3].setLocation(startPoint.x, currentPoint.y);

        // X座標チェック
        if (evt.getX() > lastDragPoint.x) {
            // 右方向に移動
            isX1C = false;
        } else if (evt.getX() < lastDragPoint.x) {
            // 左方向に移動
            isX2C = false;
        } else {
            isX1C = false;
            isX2C = false;
        }

        // Y座標チェック
        if (evt.getY() > lastDragPoint.y) {
            // 下移動
            isY1C = false;
        } else if (evt.getY() < lastDragPoint.y) {
            // 上方向に移動
            isY2C = false;
        } else {
            isY1C = false;
            isY2C = false;
        }

        // 選択状態の更新
        updateSelection(evt, isX1C, isX2C, isY1C, isY2C);

        // 選択範囲用ブロックを更新して再描画
        selectionFigure.setPoints(dragPoints);
        // The band is repainted before the state updates that mark the drag.
        diagramView.refresh();

        // Marks that a drag happened, so mouseReleased uses the band rectangle instead of a click
        // probe.
        consumeKeyEvents = true;
        lastDragPoint.x = evt.getX();
        lastDragPoint.y = evt.getY();

        // Subclass hook, called after every drag step once the band and the state have been
        // updated.
        onDragUpdated();

        // The event is consumed so later listeners do not handle the same drag.
        evt.consume();
    }

    /**
     * Empty by default; subclasses can react to each band update here.
     */
    protected void onDragUpdated() {
    }

    @Override
    public void keyTyped(KeyEvent evt) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * The selection is redrawn on every key release before the key is acted on.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        // 選択状態などを含めて再描画
        diagramView.getViewUpdater().updateSelection();
        diagramView.refresh();
        diagramView.refresh();

        processKeyReleased(e);
    }

    /**
     * Shift+Enter uses the overridable factory. A plain Enter needs an extended modifier mask of
     * exactly zero, so Ctrl+Enter or Alt+Enter runs neither command. moveSortedNode then runs for
     * every key.
     */
    private void processKeyReleased(KeyEvent evt) {
        if (evt.isShiftDown() && evt.getKeyCode() == KeyEvent.VK_ENTER) {
            createShiftEnterCommand().execute();
        } else if (evt.getModifiersEx() == 0 && evt.getKeyCode() == KeyEvent.VK_ENTER) {
            new DgmEditorPressedEnterCommand().execute();
        }

        moveSortedNode(evt);
    }

    /**
     * Override point that lets subclasses supply their own Shift+Enter command.
     */
    protected DgmEditorPressedShiftEnterCommand createShiftEnterCommand() {
        return new DgmEditorPressedShiftEnterCommand();
    }

    /**
     * Applies only when exactly one sortable text item is selected and command, alt and shift are
     * all up. Up and down select the previous or next item of the parent SortableTextNode. They do
     * this by replaying a press and a release at that item's centre, so the release path treats it
     * as a click at one point.
     */
    private void moveSortedNode(KeyEvent evt) {
        List selection = getSelectionOrNodes();

        // Nothing happens for an empty selection or a selection of more than one element.
        if (selection.size() != 1) {
            return;
        }

        DiagramContext dc = (DiagramContext) selection.get(0);

        if (!JomtUtilities.isSortTextNode(dc)
            || InputUtil.isCommandDown(evt)
            || evt.isAltDown()
            || evt.isShiftDown()) {
            return;
        }

        ActiveViewElement target = (ActiveViewElement) dc;
        DiagramContext owner = target.getParent();
        if (owner instanceof SortableTextNode) {
            SortableTextNode stn = (SortableTextNode) owner;
            switch (evt.getKeyCode()) {
                case KeyEvent.VK_UP :
                    // A null neighbour, at the first or last item, leaves the selection unchanged.
                    ActiveViewElement top = stn.getPrevious(target);
                    if (top != null) {
                        mousePressed(EventFactory.createMouseEvent(
                                evt, coordinateConverter, centerOf(top)));
                        mouseReleased(EventFactory.createMouseEvent(
                                evt, coordinateConverter, centerOf(top)));
                    }
                    break;
                case KeyEvent.VK_DOWN :
                    ActiveViewElement below = stn.getNext(target);
                    if (below != null) {
                        mousePressed(EventFactory.createMouseEvent(
                                evt, coordinateConverter, centerOf(below)));
                        mouseReleased(EventFactory.createMouseEvent(
                                evt, coordinateConverter, centerOf(below)));
                    }
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * The flag-1 selection is used first. If it is empty, every ActiveViewElement in the full
     * selection is used instead, and those are added into the list getSelectedElements(1)
     * returned.
     */
    private List getSelectionOrNodes() {
        List selection = diagramView.getSelectedElements(1);
        if (selection.isEmpty()) {
            for (DiagramContext fig : diagramView.getSelectedElements()) {
                if (fig instanceof ActiveViewElement) {
                    selection.add(fig);
                }
            }
        }
        return selection;
    }

    /**
     * For x 10, y 20, width 40 and height 10, the centre is (30, 25).
     */
    private Pnt2d centerOf(ActiveViewElement ave) {
        Rectangle2d r2d = new Rectangle2d(ave.getX(), ave.getY(), ave.getWidth(), ave.getHeight());
        return new Pnt2d(r2d.getCenterX(), r2d.getCenterY());
    }

    /**
     * 選択領域を求める
     *
     * @param x1 始点X座標
     * @param y1 始点Y座標
     * @param x2 終点X座標
     * @param y2 終点Y座標
     * @return 領域
     */
    private Rectangle selectionRect(
        double x1,
        double y1,
        double x2,
        double y2) {

        // Extents are truncated to int. A start of 10.9 and an end of 4.2 give a width of (int)
        // -6.7, which is -6.
        int w = (int) (x2 - x1);
        int h = (int) (y2 - y1);

        int curX1 = (int) x1;
        int curY1 = (int) y1;
        int curX2 = (int) x2;
        int curY2 = (int) y2;

        // A click-sized area becomes a 6 by 6 square centred on the start point. Start (100, 50)
        // and end (104, 47) give (97, 47, 6, 6).
        if (Math.abs(w) <= 6 && Math.abs(h) <= 6) {
            // 小さな範囲は始点を中心とした矩形にする
            hitRect.setRect(curX1 - 3, curY1 - 3, 6, 6);
            return hitRect;
        }

        // A zero extent on one axis becomes 1, so a straight horizontal or vertical drag still
        // hits. Start (100, 50) and end (100, 90) give (100, 50, 1, 40).
        if (w == 0) {
            w = 1;
        }

        if (h == 0) {
            h = 1;
        }

        // The origin moves to the lower end of each axis and negative extents are flipped. Start
        // (100, 50) and end (40, 80) give w = -60 and h = 30, so the rectangle is (40, 50, 60,
        // 30). Zero extents were already replaced, so one of the four branches always applies.
        if (w > 0 && h > 0) {
            hitRect.setRect(curX1, curY1, w, h);
        } else if (w > 0 && h < 0) {
            hitRect.setRect(curX1, curY2, w, -h);
        } else if (w < 0 && h > 0) {
            hitRect.setRect(curX2, curY1, -w, h);
        } else if (w < 0 && h < 0) {
            hitRect.setRect(curX2, curY2, -w, -h);
        } else {
            JP.co.obnevio.caddies.golf.util.ErrorHandler.reportUnreachable();
        }

        return hitRect;
    }

    /**
     * Opening a hyperlink comes first and may consume the event; canShowPopup then refuses a
     * popup. With no hit, a popup is offered for the container under the pointer. With a hit
     * inside its shape's hit bounds, a popup for that shape is offered. Otherwise the property
     * view opens, followed by any type-specific view.
     */
    void handleDoubleClick(MouseEvent e) {
        openHyperlink(e);

        // The local copy shadows the static field and has the same value.
        int hitFlags = DefaultSelectionMode.hitFlags;

        List resultFigure =
            findNodesAtEvent(e, hitFlags, false);

        if (resultFigure == null || resultFigure.size() < 1) {
            if (canShowPopup(e)) {
                handleRectPresentation(e, (IRectPresentation) null);
            }

            return;
        }

        // findTargetNode may reject every hit, and then nothing happens.
        DiagramContext hitFigure = findTargetNode(resultFigure);
        if (hitFigure == null) {
            return;
        }

        IRectPresentation rectPresentation =
            findRectOfContext(e, hitFigure);

        if (rectPresentation != null) {
            if (canShowPopup(e)) {
                handleRectPresentation(e, rectPresentation);
            }
            return;
        }

        // The property view command carries the model element of the hit presentation and is fired
        // before any type-specific command.
        PresentationHolder holder =
            (PresentationHolder) hitFigure.getPresentationHolder();
        IUPresentation up = holder.getPresentation();
        UModelElement me = up.getModel();

        OpenPropertyViewCommand propPane =
            new OpenPropertyViewCommand();
        propPane.setModel(me);
        CommandEvent ce =
            new CommandEvent(
                e.getSource(),
                e.getID(),
                "OpenPropertyView",
                propPane,
                e.getModifiers());
        fireCommand(ce);

        openByElementType(e, up, me);
    }

    /**
     * Submachine states and interaction uses fire OpenNestedDiagram. A topic on a traceability map
     * fires the traceability view, except for the editions "J" and "U". Other elements fire
     * nothing more.
     */
    protected void openByElementType(MouseEvent e, IUPresentation up, UModelElement me) {
        if (me instanceof USubmachineState) {
                OpenNestedDiagramCommand od = new OpenNestedDiagramCommand();
                CommandEvent ced = new CommandEvent(
                        e.getSource(),
                        e.getID(),
                        "OpenNestedDiagram",
                        od,
                        e.getModifiers());
                fireCommand(ced);
            } else if (me instanceof UInteractionUse) {
                OpenNestedDiagramCommand od = new OpenNestedDiagramCommand();
                CommandEvent ced = new CommandEvent(
                        e.getSource(),
                        e.getID(),
                        "OpenNestedDiagram",
                        od,
                        e.getModifiers());
                fireCommand(ced);
            } else if (up instanceof IMMTopicPresentation && ClassifierUtil2.isTraceabilityMap(up.getDiagram())) {

                if (AppEdition.getEdition().equals("J")
                        || AppEdition.getEdition().equals("U")) {
                    return;
                }

                ShowTraceabilityViewFromTopicCommand traceabilityViewOpen = new ShowTraceabilityViewFromTopicCommand();
                CommandEvent ced3 = new CommandEvent(
                        e.getSource(),
                        e.getID(),
                        "ShowTraceabilityViewFromTopic",
                        traceabilityViewOpen,
                        e.getModifiers());
                fireCommand(ced3);
            }
    }

    /**
     * Only the first hyperlink is opened. Links come from the presentation when there is one and
     * from the holder's element otherwise. Consuming the event stops handleDoubleClick from
     * offering a popup afterwards.
     */
    private void openHyperlink(MouseEvent e) {
        List resultFigure =
            findNodesAtEvent(e, 512, false);

        if (resultFigure == null || resultFigure.size() < 1) {
            return;
        }

        DiagramContext hitFigure = findTargetNode(resultFigure);
        if (hitFigure == null) {
            return;
        }
        PresentationHolder holder =
            (PresentationHolder) hitFigure.getPresentationHolder();
        IUPresentation up = holder.getPresentation();
        List links = null;

        if (up != null) {
            links = HyperlinkHelper.getHyperlinks(up);
        } else {
            links = HyperlinkHelper.getHyperlinks(holder.getElement());
        }

        if (links == null || links.size() < 1) {
            return;
        }

        Hyperlink hyperlink = (Hyperlink) links.get(0);

        OpenHyperlinkCommand oh = new OpenHyperlinkCommand();
        oh.setHyperlink(hyperlink);
        CommandEvent ce =
            new CommandEvent(
                e.getSource(),
                e.getID(),
                "OpenHyperlink",
                oh,
                e.getModifiers());
        fireCommand(ce);

        e.consume();
    }

    /**
     * Pairs a box figure with a line figure, or a line with a box, when both holders return the
     * same IUPresentation instance (reference equality). The first match in list order wins. Null
     * holders are skipped, and other figure types return null.
     */
    private Object findMatchingPresentation(Object sourceFigure, List candidates) {
        Object matchedFigure = null;

        if (sourceFigure instanceof BoundsRect) {
            BoundsRect figure = (BoundsRect) sourceFigure;
            PresentationHolder holder =
                (PresentationHolder) figure.getPresentationHolder();

            for (int i = 0, size = candidates.size(); i < size; i++) {
                Object hitFigure = candidates.get(i);

                if (hitFigure instanceof LineFigure) {
                    LineFigure line = (LineFigure) hitFigure;
                    PresentationHolder lineHolder =
                        (PresentationHolder) line.getPresentationHolder();

                    if (lineHolder == null || holder == null) {
                        continue;
                    }

                    IUPresentation lineUp = lineHolder.getPresentation();

                    if (lineUp == holder.getPresentation()) {
                        matchedFigure = hitFigure;
                        break;
                    }
                }
            }
        } else if (sourceFigure instanceof LineFigure) {
            LineFigure figure = (LineFigure) sourceFigure;
            PresentationHolder holder =
                (PresentationHolder) figure.getPresentationHolder();

            for (int i = 0, size = candidates.size(); i < size; i++) {
                Object hitFigure = candidates.get(i);

                if (hitFigure instanceof BoundsRect) {
                    BoundsRect nodeFigure = (BoundsRect) hitFigure;
                    PresentationHolder nodeHolder =
                        (PresentationHolder) nodeFigure.getPresentationHolder();

                    if (nodeHolder == null || holder == null) {
                        continue;
                    }

                    IUPresentation nodeUp = nodeHolder.getPresentation();

                    if (nodeUp == holder.getPresentation()) {
                        matchedFigure = hitFigure;
                        break;
                    }
                }
            }
        }

        return matchedFigure;
    }

    private boolean containsMatch(Object sourceFigure, List candidates) {
        return findMatchingPresentation(sourceFigure, candidates) != null;
    }

    /**
     * One partner at most is taken per source figure, and partners already collected are not added
     * again.
     */
    private List collectMatches(List sourceFigures, List candidates) {
        List matchedFigures = new ArrayList();

        for (int i = 0, size = sourceFigures.size(); i < size; i++) {
            Object sourceFigure = sourceFigures.get(i);
            Object matchedFigure = findMatchingPresentation(sourceFigure, candidates);
            if (matchedFigure != null && !matchedFigures.contains(matchedFigure)) {
                matchedFigures.add(matchedFigure);
            }
        }

        return matchedFigures;
    }

    /**
     * デフォルトの処理。
     *
     * @param e マウスイベント
     * @param fig IRectPresentationに対応する図形
     */
    private void handleRectPresentation(
        MouseEvent e,
        IRectPresentation fig) {

        // Any in-place edit is committed and the selection cleared before a popup command is
        // built.
        commitEdit(e, false);
        diagramView.setSelection(new DiagramContext[0]);

        CommandEvent ce = null;

        // A null fig means the double click missed every figure, so the container under the
        // pointer is looked up instead.
        if (fig == null) {
            fig = findRectAt(e);
        }

        // Submachine states get their own factory command. Everything else, including a null fig,
        // goes through the overridable createCommand. The event is consumed only when a command
        // was actually produced.
        if (fig instanceof ISubmachineStatePresentation) {
            ce = popupMenuFactory.createSubmachineCommand(e,
                    (ISubmachineStatePresentation) fig);
            if (ce != null) {
                fireCommand(ce);
                e.consume();
            }
        } else {
            ce = createCommand(e, fig);
            if (ce != null) {
                fireCommand(ce);
                e.consume();
            }
        }
    }

    /**
     * Override point for the popup command. The default passes the view and coordinate converter
     * to the factory.
     */
    protected CommandEvent createCommand(
            MouseEvent e,
            IRectPresentation fig) {
        return popupMenuFactory.createCommand(
                e, diagramView, coordinateConverter, fig);
    }

    /**
     * On a timing diagram, a point with x strictly between 0 and getTimeUnitBaseX maps to the
     * first lifeline whose vertical range strictly contains y. Any other point uses the container
     * found by PropertyConflictChecker, filtered by asRectPresentation. Both coordinates are
     * truncated to int first.
     */
    private IRectPresentation findRectAt(MouseEvent e) {
        int hitX = (int) coordinateConverter.toModelX(e.getX());
        int hitY = (int) coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(hitX, hitY);

        UDiagram diagram = diagramView.getDiagram();
        if (diagram instanceof UTimingDiagram
                && hitX > 0
                && hitX < ((UTimingDiagram) diagram).getTimeUnitBaseX()) {
            return (IRectPresentation) ((List<IUPresentation>) diagram.getPresentations()).stream()
                    .filter(ILifelinePresentation.class::isInstance)
                    .map(ILifelinePresentation.class::cast)
                    .filter(lp -> lp.getMinY() < hitY && lp.getMaxY() > hitY)
                    .findFirst()
                    .orElse(null);
        }

        IUPresentation ppt = PropertyConflictChecker.findContainer(diagram, null, point);

        return asRectPresentation(ppt);
    }

    /**
     * Accepts only the listed container presentation types and classifiers whose getClassType() is
     * 1. Any other presentation, including null, yields null.
     */
    protected IRectPresentation asRectPresentation(IUPresentation presentation) {
        if (presentation instanceof IPackagePresentation
                || presentation instanceof IModelPresentation
                || presentation instanceof ISubsystemPresentation
                || presentation instanceof ICompositeStatePresentation
                || presentation instanceof IComponentPresentation
                || presentation instanceof IComponentInstancePresentation
                || presentation instanceof INodePresentation
                || presentation instanceof INodeInstancePresentation
                || hasClassTypeOne(presentation)) {
            return (IRectPresentation) presentation;
        }
        return null;
    }

    /**
     * Classifier presentations with a class type other than 1 are not treated as rectangle
     * containers.
     */
    private boolean hasClassTypeOne(IUPresentation ppt) {
        return ppt instanceof IClassifierPresentation
                && ((IClassifierPresentation) ppt).getClassType() == 1;
    }

    /**
     * Uses the hit bounds of the context's parent shape. The parent's presentation is returned
     * only when the truncated pointer lies inside those bounds and the presentation is an accepted
     * type. A null argument or a parent that is not a ShapeElement yields null.
     */
    protected IRectPresentation findRectOfContext(MouseEvent e, DiagramContext context) {
        if (e == null || context == null) {
            return null;
        }
        DiagramContext shape = context.getParent();

        Rectangle2d rect = null;

        if (shape instanceof ShapeElement) {
            rect = ((ShapeElement) shape).getHitBounds();
        }

        if (rect != null) {
            int hitX = (int) coordinateConverter.toModelX(e.getX());
            int hitY = (int) coordinateConverter.toModelY(e.getY());
            Pnt2d pt = new Pnt2d(hitX, hitY);
            if (rect != null && rect.contains(pt)) {
                PresentationHolder holder = (PresentationHolder) shape.getPresentationHolder();
                IUPresentation ppt = holder.getPresentation();
                return asRectPresentation(ppt);
            }
        }
        return null;
    }

    /**
     * Popups are refused in the viewer edition and on compact timing diagrams. Otherwise they need
     * the left button, an unconsumed event and a diagram that is not read-only.
     */
    private boolean canShowPopup(MouseEvent e) {
        if (AppEdition.isViewer()) {
            return false;
        }

        UDiagram diagram = diagramView.getDiagram();
        if (diagram instanceof UTimingDiagram
                && ((UTimingDiagram) diagram).isCompactMode()) {
            return false;
        }

        return InputUtil.isLeftButton(e)
            && !e.isConsumed() && !diagram.isReadOnly();
    }

    /**
     * Every element on the canvas is cast to TooltipElement and has its hover state cleared.
     */
    private void clearHoverStates() {
        List atvs = ListUtil.copy(diagramView.getCanvas().getElements());
        for (int j = 0, size = atvs.size(); j < size; j++) {
            TooltipElement atvE = (TooltipElement) atvs.get(j);
            atvE.clearHoverState();
        }
    }

    /**
     * Works only when the new hits resolve to exactly one holder. A top topic adds and removes
     * nothing. A classifier whose holder element is a feature uses that feature's list, and a
     * topic with no element uses its parent's children.
     */
    private void collectFeatureSelection(List addFigures,
                                         List removeFigures,
                                         List selection, List over) {
        List uniqueNodes = toNodeList(over);
        if (uniqueNodes.size() == 1) {
            PresentationHolder holder =
                (PresentationHolder) uniqueNodes.get(0);
            IUPresentation up = holder.getPresentation();

            if (isTopTopic(up)) {
                return;
            }

            UElement mE = holder.getElement();

            if (up instanceof IClassifierPresentation && mE instanceof UFeature) {
                collectClassifierFeatures(addFigures, removeFigures,
                        selection, (IClassifierPresentation) up, (UFeature) mE);
            } else if (up instanceof IMMTopicPresentation && mE == null) {
                collectTopicSiblings(addFigures, removeFigures,
                    selection, (IMMTopicPresentation) up);
            }
        }
    }

    /**
     * Builds the ordered feature list the range runs over. For an ER attribute this is the primary
     * keys followed by the non-primary keys; for an attribute, the structural features; for an
     * operation, the behavioral features. Any other feature gives an empty list. A click inside
     * the current run shrinks it; otherwise the run is extended.
     */
    private void collectClassifierFeatures(List addFigures, List removeFigures,
                                           List selection, IClassifierPresentation up, UFeature fe) {
        UClassifier mCl = (UClassifier) up.getModel();
        List features = new ArrayList(0);

        if (fe instanceof ERAttribute) {
            EREntity entity = (EREntity) mCl;
            features.addAll(entity.getPrimaryKeys());
            features.addAll(entity.getNonPrimaryKeys());
        } else if (fe instanceof UAttribute) {
            features = mCl.getStructuralFeatures();
        } else if (fe instanceof UOperation) {
            features = mCl.getBehavioralFeatures();
        }

        List between = findRangeBetween(features, selection, fe, up);
        if (!between.isEmpty()) {
            removeFigures.addAll(findMatchingChildren(between, selection));
            return;
        }

        collectFeatureRange(addFigures, removeFigures, selection, up, fe, features);
    }

    /**
     * With features [a,b,c,d,e], anchor b (1) and click e (4), subList gives [b,c,d,e] and its
     * inner part [c,d] is added. Selected same-kind items other than the anchor are removed. The
     * clicked figure itself is toggled in by mouseReleased. Adjacent items add only the anchor.
     * Clicking the anchor removes its figures.
     */
    private void collectFeatureRange(List addFigures, List removeFigures,
                                     List selection, IClassifierPresentation up, UFeature fe, List features) {
        if (features.contains(fe)) {
            int index = features.indexOf(fe);

            // The anchor comes back as {Integer index, holder}, or with null entries, in which
            // case nothing is collected.
            Object[] anchor = findFeatureAnchor(selection, features, up, fe);
            if (anchor[0] != null && anchor[1] != null) {
                int anchorIndex = (Integer) anchor[0];
                PresentationHolder anchorHolder = (PresentationHolder) anchor[1];

                List newFeatures = null;
                if (index < anchorIndex) {
                    newFeatures = new ArrayList(features.subList(index, anchorIndex + 1));
                } else {
                    newFeatures = new ArrayList(features.subList(anchorIndex, index + 1));
                }

                if (newFeatures.size() > 2) {
                    newFeatures = new ArrayList(newFeatures.subList(1, newFeatures.size() - 1));
                } else if (newFeatures.size() == 2) {
                    if (index < anchorIndex) {
                        newFeatures = new ArrayList(newFeatures.subList(1, newFeatures.size()));
                    } else {
                    newFeatures = new ArrayList(newFeatures.subList(0, 1));
                    }
                } else if (newFeatures.size() == 1) {
                    List removes = findPresentationsOf(newFeatures, up);
                    removeFigures.addAll(removes);
                    newFeatures.clear();
                }

                List adds = findPresentationsOf(newFeatures, up);

                List removesLoop = findSameKindItems(features, selection,
                    anchorHolder, up);

                addFigures.addAll(adds);
                removeFigures.addAll(removesLoop);

            }
        }
    }

    /**
     * Collects selected figures to remove when a new range replaces the old one. For classifiers
     * these are figures of the same presentation whose element class equals the anchor's element
     * class; for topics, figures of children of up. The anchor's own holder is always kept.
     */
    private List findSameKindItems(List features, List selection,
                                   PresentationHolder anchor, IUPresentation up) {

        List ret = new ArrayList();
        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            Object over = iter.next();

            if (!(over instanceof DiagramContext)) {
                continue;
            }

            DiagramContext dc = (DiagramContext) over;
            if (dc.getPresentationHolder() instanceof PresentationHolder) {
                PresentationHolder pH = (PresentationHolder) dc.getPresentationHolder();
                IUPresentation up1 = pH.getPresentation();

                if (up instanceof IClassifierPresentation) {
                    UElement anchorE = pH.getElement();
                    UElement contextE = anchor.getElement();
                    if (up1 == up && anchorE.getClass() == contextE.getClass() && pH != anchor) {
                        ret.add(dc);
                    }
                } else if (up instanceof IMMTopicPresentation && up1 instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) up1;
                    if (topic.getParent() == up && pH != anchor) {
                        ret.add(dc);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Scans all canvas elements, keeping only MarkerElement and BoundsRect figures with a holder.
     * For classifiers, a figure is kept when it has the same presentation and an element in the
     * list. For topics, it is kept when it is a child of up that appears in the list. The result
     * can hold several figures per item.
     */
    private List findPresentationsOf(List features, IUPresentation up) {
        List ret = new ArrayList();
        List diagramElements = diagramView.getCanvas().getElements();

        for (int i = 0, size = diagramElements.size(); i < size; i++) {
            Object atvE = diagramElements.get(i);

            if (!(atvE instanceof DiagramContext)) {
                continue;
            }

            DiagramContext dc = (DiagramContext) atvE;

            if (!(dc instanceof MarkerElement || dc instanceof BoundsRect)
                || !(dc.getPresentationHolder() instanceof PresentationHolder)) {
                continue;
            }

            PresentationHolder pH = (PresentationHolder) dc.getPresentationHolder();
            IUPresentation up1 = pH.getPresentation();
            UElement contextE = pH.getElement();

            if (up instanceof IClassifierPresentation) {
                if (up1 == up && features.contains(contextE)) {
                    ret.add(dc);
                }
            } else if (up instanceof IMMTopicPresentation) {
                if (up1 instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) up1;
                    if (topic.getParent() == up) {
                        if (features.contains(topic)) {
                            ret.add(dc);
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * With history, the anchor is the newest pick that has the same presentation and the same
     * element class as fe, and it is kept only if that element is in the list. Without history, it
     * is the selected feature of this presentation with the highest index.
     */
    private Object[] findFeatureAnchor(List selection, List features,
                                       IClassifierPresentation up, UFeature fe) {
        Object[] anchor = new Object[2];

        if (!selectedNodes.isEmpty()) {
            PresentationHolder current = findSelectedNode(up, fe);
            IUPresentation up1 = current.getPresentation();
            UElement contextE = current.getElement();
            if (up1 == up && features.contains(contextE)) {
                anchor[0] = features.indexOf(contextE);
                anchor[1] = current;
            }
        } else {
            int lastIndex = -1;

            List uniqueNodes = toNodeList(selection);
            for (PresentationHolder holder : (List<PresentationHolder>) uniqueNodes) {
                IUPresentation up1 = holder.getPresentation();
                UElement contextE = holder.getElement();

                if (up1 == up && features.contains(contextE)) {
                    int index = features.indexOf(contextE);

                    if (index > lastIndex) {
                        lastIndex = index;
                        anchor[0] = index;
                        anchor[1] = holder;
                    }
                }
            }
        }

        return anchor;
    }

    /**
     * Distinct holders in first-seen order. Figures that are not DiagramContext, or whose holder
     * is not a PresentationHolder, are skipped.
     */
    private List toNodeList(List over) {
        List nodes = new ArrayList(0);

        for (Iterator iter = over.iterator(); iter.hasNext();) {
            Object figure = iter.next();
            if (!(figure instanceof DiagramContext)) {
                continue;
            }
            DiagramContext dc = (DiagramContext) figure;
            Object holder = dc.getPresentationHolder();
            if (holder instanceof PresentationHolder) {
                if (!nodes.contains(holder)) {
                    nodes.add((PresentationHolder) holder);
                }
            }
        }

        return nodes;
    }

    /**
     * The siblings are the parent's children, in order. Ranges are computed over that list, with
     * the parent passed on as the presentation the anchor lookups match against.
     */
    private void collectTopicSiblings(List addFigures, List removeFigures,
                                      List selection, IMMTopicPresentation up) {
        IMMTopicPresentation parent = up.getParent();
        List siblings = parent.getChildren();

        List between = findRangeBetween(siblings, selection, up, parent);
        if (!between.isEmpty()) {
            removeFigures.addAll(findMatchingChildren(between, selection));
            return;
        }

        collectTopicRange(addFigures, removeFigures, selection, up, parent, siblings);
    }

    /**
     * Follows the same index arithmetic as collectFeatureRange, with siblings in place of features
     * and matching by parent topic.
     */
    private void collectTopicRange(List addFigures, List removeFigures,
                                   List selection, IMMTopicPresentation up, IMMTopicPresentation parent, List siblings) {
        if (siblings.contains(up)) {
            int index = siblings.indexOf(up);

            Object[] anchor = findTopicAnchor(selection, siblings, parent);
            if (anchor[0] != null && anchor[1] != null) {
                int anchorIndex = (Integer) anchor[0];
                PresentationHolder anchorHolder = (PresentationHolder) anchor[1];

                List siblingsIn = null;
                if (index < anchorIndex) {
                    siblingsIn = new ArrayList(siblings.subList(index, anchorIndex + 1));
                } else {
                    siblingsIn = new ArrayList(siblings.subList(anchorIndex, index + 1));
                }

                if (siblingsIn.size() > 2) {
                    siblingsIn = new ArrayList(siblingsIn.subList(1, siblingsIn.size() - 1));
                } else if (siblingsIn.size() == 2) {
                    if (index < anchorIndex) {
                        siblingsIn = new ArrayList(siblingsIn.subList(1, siblingsIn.size()));
                    } else {
                    siblingsIn = new ArrayList(siblingsIn.subList(0, 1));
                    }
                } else if (siblingsIn.size() == 1) {
                    List removes = findPresentationsOf(siblingsIn, parent);
                    removeFigures.addAll(removes);
                    siblingsIn.clear();
                }

                List adds = findPresentationsOf(siblingsIn, parent);

                List removesLoop = findSameKindItems(siblings, selection,
                    anchorHolder, parent);

                addFigures.addAll(adds);
                removeFigures.addAll(removesLoop);
            }
        }
    }

    /**
     * Here up is the parent topic. With history, the newest pick whose topic is a child of up is
     * taken. Without history, the selected child with the highest index is taken.
     */
    private Object[] findTopicAnchor(List selection, List features,
                                     IMMTopicPresentation up) {
        Object[] anchor = new Object[2];

        if (!selectedNodes.isEmpty()) {
            PresentationHolder current = findSelectedNode(up, null);
            if (current.getPresentation() instanceof IMMTopicPresentation) {
                IMMTopicPresentation currentTopic =
                    (IMMTopicPresentation) current.getPresentation();
                if (currentTopic.getParent() == up && features.contains(currentTopic)) {
                    anchor[0] = features.indexOf(currentTopic);
                    anchor[1] = current;
                }
            }
        } else {
            int lastIndex = -1;

            List uniqueNodes = toNodeList(selection);
            for (PresentationHolder holder : (List<PresentationHolder>) uniqueNodes) {
                if (holder.getPresentation() instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) holder.getPresentation();
                    if (topic.getParent() == up && features.contains(topic)) {
                        int index = features.indexOf(topic);

                        if (index > lastIndex) {
                            lastIndex = index;
                            anchor[0] = index;
                            anchor[1] = holder;
                        }
                    }
                }
            }
        }

        return anchor;
    }

    /**
     * Checks that each neighbouring pair differs by exactly 1. On the sorted distinct indices
     * passed in, [2,3,4] gives true and [2,4] gives false. An empty or single-element list gives
     * true.
     */
    private boolean isConsecutive(List index) {
        for (int i = 0; i <= index.size() - 2; i++) {
            int lastIndex = (Integer) index.get(i);
            if (Math.abs(((Integer) index.get(i + 1)).intValue()
                - lastIndex) != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the part of an existing run to drop when the clicked item is already selected, the
     * selected indices form one consecutive run, and an anchor index is known. Otherwise it
     * returns an empty list.
     */
    private List findRangeBetween(List features, List selection,
                        Object compare, IUPresentation up) {
        List inLoop = new ArrayList(0);

        boolean compareExists = false;
        int riftStart = -1;

        Set diagramSet = new HashSet();

        // 選択中の図形が示す要素の位置を集める
        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            Object over = iter.next();

            if (!(over instanceof DiagramContext)) {
                continue;
            }

            DiagramContext dc = (DiagramContext) over;
            if (!(dc.getPresentationHolder() instanceof PresentationHolder)) {
                continue;
            }
            PresentationHolder pH = (PresentationHolder) dc.getPresentationHolder();

            UElement mE = pH.getElement();
            IUPresentation up1 = pH.getPresentation();

            if (up1 instanceof IClassifierPresentation && up1 == up) {
                if (features.contains(mE)) {
                    int j = features.indexOf(mE);
                    diagramSet.add(j);

                    if (mE == compare) {
                        compareExists = true;
                        riftStart = j;
                    }
                }
            } else if (up1 instanceof IMMTopicPresentation && features.contains(up1)) {
                int j = features.indexOf(up1);
                diagramSet.add(j);

                if (up1 == compare) {
                    compareExists = true;
                    riftStart = j;
                }
            }
        }

        int index = indexOfAnchor(features, up, compare);

        List sortedList = new ArrayList(diagramSet);
        Collections.sort(sortedList);

        // With [a..f], run b..e (1 to 4) and click d (3): anchor b gives [d,e]; anchor e gives
        // subList(0, 4), that is [a,b,c,d], of which b, c and d are selected; anchor d gives
        // everything from 0 to the end of the run. mouseReleased then toggles the clicked item
        // back in.
        if (compareExists && isConsecutive(sortedList)) {
            int target = riftStart;
            if (index >= 0) {
                if (index < riftStart) {
                    target = ((Integer) sortedList.get(sortedList.size() - 1)).intValue() + 1;
                } else if (index > riftStart) {
                    target = 0;
                    riftStart++;
                } else if (index == riftStart) {
                    target = ((Integer) sortedList.get(sortedList.size() - 1)).intValue() + 1;
                    riftStart = 0;
                }

                if (riftStart < target) {
                    inLoop.addAll((new ArrayList(features.subList(riftStart, target))));
                } else {
                    inLoop.addAll((new ArrayList(features.subList(target, riftStart))));
                }
            }
        }

        return inLoop;
    }

    /**
     * Keeps selected figures whose element is in the list (classifier presentations) or whose
     * presentation is in the list (topics). The presentation is not compared for classifiers.
     */
    private List findMatchingChildren(List features, List selection) {
        List ret = new ArrayList();

        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            Object over = iter.next();

            if (!(over instanceof DiagramContext)) {
                continue;
            }

            DiagramContext dc = (DiagramContext) over;
            if (!(dc.getPresentationHolder() instanceof PresentationHolder)) {
                continue;
            }
            PresentationHolder pH = (PresentationHolder) dc.getPresentationHolder();

            UElement mE = pH.getElement();
            IUPresentation up1 = pH.getPresentation();

            if (up1 instanceof IClassifierPresentation) {
                if (features.contains(mE)) {
                    ret.add(dc);
                }
            } else if (up1 instanceof IMMTopicPresentation) {
                if (features.contains(up1)) {
                    ret.add(dc);
                }
            }
        }

        return ret;
    }

    /**
     * Index of the history anchor in the list, or -1 when there is no history or the anchor is not
     * in the list. A result of -1 prevents findRangeBetween from removing anything.
     */
    private int indexOfAnchor(List features, IUPresentation up, Object compare) {
        int index = -1;

        if (!selectedNodes.isEmpty()) {
            PresentationHolder current = findSelectedNode(up, compare);
            UElement mE = current.getElement();
            IUPresentation up1 = current.getPresentation();

            if (up1 instanceof IClassifierPresentation) {
                if (features.contains(mE) && up1 == up) {
                    index = features.indexOf(mE);
                }
            } else if (up1 instanceof IMMTopicPresentation) {
                if (features.contains(up1)) {
                    index = features.indexOf(up1);
                }
            }
        }

        return index;
    }

    /**
     * False for presentations that are not classifiers, or when the history already holds a pick
     * with the same presentation and the same element class. An attribute and an operation of one
     * class therefore count as different kinds.
     */
    private boolean isUniqueClassifierNode(PresentationHolder holder) {
        UElement current = holder.getElement();
        IUPresentation up = holder.getPresentation();

        if (!(up instanceof IClassifierPresentation)) {
            return false;
        }

        for (PresentationHolder pH : (List<PresentationHolder>) selectedNodes) {
            UElement tempUe = pH.getElement();
            if (pH.getPresentation() == up) {
                if (tempUe.getClass() == current.getClass()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * False for presentations that are not topics, or when the history already holds a topic with
     * the same parent.
     */
    private boolean isUniqueTopicNode(PresentationHolder holder) {
        if (!(holder.getPresentation() instanceof IMMTopicPresentation)) {
            return false;
        }

        IMMTopicPresentation current = (IMMTopicPresentation) holder.getPresentation();

        for (PresentationHolder pH : (List<PresentationHolder>) selectedNodes) {
            if (pH.getPresentation() instanceof IMMTopicPresentation) {
                IMMTopicPresentation tempUe = (IMMTopicPresentation) pH.getPresentation();
                if (tempUe.getParent() == current.getParent()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Walks the history from newest to oldest and returns the first match, or null when there is
     * none. For topics the compare argument is not used; any child of up matches.
     */
    private PresentationHolder findSelectedNode(IUPresentation up,
                                                Object compare) {
        PresentationHolder pH = null;
        int index = selectedNodes.size() - 1;
        for (; index >= 0; index--) {
            pH = (PresentationHolder) selectedNodes.get(index);

            UElement mE = pH.getElement();
            IUPresentation up1 = pH.getPresentation();

            if (up instanceof IClassifierPresentation) {
                if (up1 == up && (mE.getClass() == compare.getClass())) {
                    return pH;
                }
            } else if (up instanceof IMMTopicPresentation) {
                if (up1 instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) up1;
                    if (topic.getParent() == up) {
                        return pH;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when the clicked node is the first of its kind, or when there is no history yet.
     */
    private boolean shouldAddSelection(boolean isUniqueClassfier, boolean isUniqueTopic) {
        return isUniqueClassfier || isUniqueTopic || selectedNodes.isEmpty();
    }

    /**
     * Only topics can be top topics; every other presentation returns false.
     */
    private boolean isTopTopic(IUPresentation up) {
        if (up instanceof IMMTopicPresentation) {
            IMMTopicPresentation topic = (IMMTopicPresentation) up;
            return topic.isTop();
        }

        return false;
    }
}
