package JP.co.obnevio.caddies.jomt.jcontrol.mode;
import JP.co.obnevio.caddies.golf.view.swing.SwingEventUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomInViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomOutViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ZoomViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandEvent;
import unnamed.DiagramContext;
import unnamed.PopupMenu;

public class DiagramPopupMode extends DiagramMode {

    private int hoverDelay = 400;

    private double zoomScale = 1.0;

    /**
     * マウスプレスした座標を記憶する.
     */
    private Point pressPoint = null;

    private Point mousePoint = new Point();

    protected DiagramContext currentTarget = null;

    private static final Logger logger2 = LoggerFactory.getLogger(DiagramPopupMode.class);

    private void setEnumerationMenuVisible(final PopupMenu menu, final boolean visible) {
        setMenuItemEnabled(menu, "diagramview.popupmenu.literal_visible_on_off", visible);
        setMenuItemEnabled(menu, "diagramview.popupmenu.literal_value_visible_on_off", visible);
        setMenuItemEnabled(menu, "SetEnumerationLiteralValueVisible", visible);
        setMenuItemEnabled(menu, "CreateEnumerationLiteral", visible);
        setMenuItemEnabled(menu, "diagramview.popupmenu.delete_enumeration_literal", visible);
        setMenuItemEnabled(menu, "ShowDefinitionNote%enumeration", visible);
        // The class definition note and ConvertClass are always set opposite to the enumeration
        // items, so only one of the two groups is enabled at a time.
        setMenuItemEnabled(menu, "ShowDefinitionNote%class", !visible);
        setMenuItemEnabled(menu, "SetEnumerationLiteralVisible", visible);
        setMenuItemEnabled(menu, "diagramview.popupmenu.show_definition_note_for_enumeration_literals", visible);
        setMenuItemEnabled(menu, "ConvertClass", !visible);
    }

    private boolean isReadOnlyOrCompact(final UDiagram dia) {
        if (dia.isReadOnly()) {
            return true;
        }

        // A timing diagram in compact mode is treated the same as a read-only diagram.
        if (dia instanceof UTimingDiagram) {
            UTimingDiagram tdia = (UTimingDiagram) dia;
            if (tdia.isCompactMode()) {
                return true;
            }
        }

        return false;
    }

    private List findFirstLinkTarget(final List selection) {
        // Every DiagramContext here must have a presentation holder, because there is no null
        // check before getPresentation.
        return (List) selection.stream().filter(DiagramContext.class::isInstance)
                .map(e -> ((PresentationHolder) ((DiagramContext) e).getPresentationHolder()).getPresentation())
                .collect(Collectors.toList());
    }

    /**
     * 選択対象がすべて直線(ポリライン、ハイライター以外の線)か
     */
    private boolean findFirstRelation(final List selection) {
        // Entries that are not DiagramContext, and holders that are null, are skipped. An empty
        // selection therefore counts as all straight lines.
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
        // Like the other isAll-style checks, this returns true for an empty selection or one with
        // no holders.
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
        if (createNewUObject instanceof UPackage) {
            // Compared by identity against the five built-in namespaces. Any other package is
            // deletable.
            if (createNewUObject == DefaultNamespaceProvider.getRootNamespace() ||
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
        // Any other element type is not deletable.
        return false;
    }

    private IMMTopicPresentation findTopicPresentation(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    // Returns the first topic found in selection order, or null if there is none.
                    if (obj instanceof IMMTopicPresentation) {
                        return (IMMTopicPresentation) obj;
                    }
                }
            }
        }
        return null;
    }

    private boolean isAllMmLinks(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    // Edges, boundaries and links qualify. Topics do not.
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

    private boolean isAllUnbound(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                // Any entry with a binding makes the result false. Entries without a holder are
                // ignored.
                if ((ph != null) && (ph.getBinding() != null)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isAllOfPresentationClass(final List selection, final Class cls) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                // The class must match exactly, so a subclass of cls fails.
                if ((ph != null) && ph.getPresentation().getClass() != cls) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isAllPlainRects(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation pres = ph.getPresentation();
                    // Only an exact RectPresentation passes, and one whose resolved rect type is
                    // oval is excluded.
                    if ((pres.getClass() != RectPresentation.class) ||
                            "oval".equals(StyleSupport.getRectTypeWithAuto(pres))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isAllRectOrLine(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation pres = ph.getPresentation();
                    // An entry passes if it is a non-oval exact RectPresentation, or an exact
                    // LinePresentation or PolyLinePresentation. Highlighter polylines are not
                    // excluded here.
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

    private boolean containsTopicAndMmElements(final List selection) {
        final boolean hasTopic = containsTopic(selection);
        final boolean allMmElements = isAllMmElements(selection);

        // An empty selection gives false, since containsTopic finds nothing.
        return hasTopic && allMmElements;
    }

    /**
     * 選択矩形と矢印、Polyline、ハイライターを含むか.
     */
    private boolean containsRectAndLine(final List selection) {
        boolean hasLine = false;
        boolean hasPolyline = false;
        boolean hasHighlighter = false;
        boolean hasRect = false;
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation pres = ph.getPresentation();
                    // The branch order means a presentation that is both a rect and a line counts
                    // as a rect. The last two branches together cover every polyline.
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
        // At least one rect plus at least one line of any kind is required.
        if (hasRect && (hasLine || hasPolyline || hasHighlighter)) {
            return true;
        }
        return false;
    }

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
        // Zero topics and two or more topics both give false.
        return (count == 1);
    }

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
                    // Topics are excluded from the text check, so a topic alone never sets
                    // hasText.
                    if (!(pres instanceof IMMTopicPresentation) && (pres instanceof ITextPresentation)) {
                        hasText = true;
                    }
                }
            }
        }
        return hasText && hasTopic;
    }

    private boolean isAllMmElements(final List selection) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final PresentationHolder ph = (PresentationHolder) ((DiagramContext) selection.get(i)).getPresentationHolder();
                if (ph != null) {
                    final IUPresentation obj = ph.getPresentation();
                    // Unlike isAllMmLinks, topics qualify here.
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
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i) instanceof DiagramContext) {
                final DiagramContext node = (DiagramContext) selection.get(i);
                // This compares the model element's exact class, not the presentation class. With
                // no classes given, it always returns false.
                if (Arrays.stream(classes).anyMatch(c -> node.getElement().getClass() == c)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSubtypeTargetSelected(final DiagramContext target, final List selection) {
        // Returns true only when the primary selection has at least two items, is not all
        // same-model subtype relations, cannot be merged, and contains target as checked by
        // equals.
        List primary = editor.getSelection(1);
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

    private boolean isAllSubtypeRelations(final List selection) {
        if (hasSameModelSubtypeRelations(selection)) {
            return true;
        }
        return false;
    }

    private boolean hasSameModelSubtypeRelations(final List selection) {
        UModelElement superModel = null;
        for (int i = 0; i < selection.size(); i++) {
            // Unlike the other helpers, every entry is cast without an instanceof check, so each
            // must be a DiagramContext. An empty selection yields true.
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
                // Models are compared by identity, so equal but distinct model objects count as
                // different.
                if (model != superModel) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void mousePressed(final MouseEvent me) {
        logger2.trace("me = {}", me);
        if (SwingEventUtil.isDragButton(me)) {
            beginDrag(me);
        }
        // The edit is committed for every button, after any drag has been started.
        commitEdit(me, true);

    }

    private void beginDrag(final MouseEvent me) {
        // pressPoint is made the same instance as mousePoint, so setLocation changes both and no
        // Point is allocated per press.
        pressPoint = mousePoint;
        pressPoint.setLocation(me.getX(), me.getY());
        zoomScale = diagramView.getViewport().getScale();
        hoverDelay = me.getY();
    }

    @Override
    public void mouseReleased(final MouseEvent me) {
        logger2.trace("me = {}", me);
        if (SwingEventUtil.isDragButton(me)) {
            if (isCursorChanged(diagramView)) {
                resetCursor();
            }
            // pressPointのリセット
            pressPoint = null;
        } else {
            // The cursor is restored on release for any button, but only the drag button clears
            // pressPoint.
            if (isCursorChanged(diagramView)) {
                resetCursor();
            }
        }
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent me) {
        // Near-zero precise rotations are ignored so that they cause neither a scroll nor a
        // repaint.
        if (Math.abs(me.getPreciseWheelRotation()) <= 0.001) {
            return;
        }
        final Point p = me.getPoint();
        final int x = p.x;
        final int y = p.y;

        // スクロール
        if (!SwingEventUtil.isModifierDown(me)) {
            final double interval = 20.0;
            // Example: scroll amount 3, rotation 1.0 and interval 20 give 60 pixels. The cast to
            // int below truncates toward zero.
            final double amount = me.getScrollAmount() * me.getPreciseWheelRotation() * interval;
            // Shift turns vertical scrolling into horizontal scrolling by the same amount.
            if (!me.isShiftDown()) {
                int newY = (int) (p.y - amount);
                scrollView(diagramView.getViewport(), x, newY, p.x, p.y, true);
            } else {
                int newX = (int) (p.x - amount);
                scrollView(diagramView.getViewport(), newX, y, p.x, p.y, true);
            }
            // Validation and repaint are deferred so they run after the scroll has been applied.
            editor.invokeLater(() -> {
                editor.validate();
                editor.repaint();
            });
        } else {
            // ズーム
            zoomOnWheel(me);
        }
    }

    private void zoomOnWheel(final MouseWheelEvent me) {
        setZoomCursor();

        ZoomViewCommand command = null;
        // A positive rotation zooms out and zero or negative zooms in, unless the preference swaps
        // the two.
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
        command.setZoomPoint(me.getPoint());

        // The count uses the integer getWheelRotation, while the early return in mouseWheelMoved
        // tests the precise value. A purely fractional rotation therefore dispatches nothing here,
        // though the zoom cursor is still set. For example, scroll amount 3 and rotation -2 give 6
        // zoom-in steps.
        for (int i = 0; i < Math.abs(me.getScrollAmount() * me.getWheelRotation()); i++) {
            // The same command instance, with the same zoom point, is dispatched once per step.
            dispatch(new CommandEvent(diagramView.getComponent(), 0, null, command, 0));
        }
    }

    private boolean isZoomReversed() {
        // When this preference is true, the wheel direction for zooming is reversed.
        return AppContext.preferences.getBoolean("basic.editor.zoom_operation_as_ie");
    }

    protected void setMenuItemFlag(final PopupMenu popupMenu, final String name, final boolean flag) {
        diagramView.setMenuItemFlag(popupMenu, name, flag);
    }

    protected void setMenuItemEnabled(final PopupMenu popupMenu, final String name, final boolean enabled) {
        diagramView.setMenuItemEnabled(popupMenu, name, enabled);
    }

    protected void setMenuItemChecked(final PopupMenu popupMenu, final String name, final boolean checked) {
        diagramView.setMenuItemChecked(popupMenu, name, checked);
    }

    protected void setMenuItemSelected(final PopupMenu popupMenu, final String name, final boolean selected) {
        diagramView.setMenuItemSelected(popupMenu, name, selected);
    }

    private void handleEventSafely(final MouseEvent e, final DiagramContext node) {
        // 例外は出力して握りつぶす。
        try {
            showPopup(e, node);
        } catch (NullPointerException | AssertionError ex) {
            ex.printStackTrace();
        }
    }

}
