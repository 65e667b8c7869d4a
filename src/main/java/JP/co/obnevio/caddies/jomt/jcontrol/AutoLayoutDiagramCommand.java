/*
 * Lays out a diagram automatically and then repairs what the layout leaves behind. execute takes
 * the diagram given to setDiagram, or else the one in the current view, and collects its
 * presentations except message presentations. It checks that the diagram may be laid out and has
 * something to lay out. Then, inside one transaction when useTransaction is set, it sends mind
 * maps to a relayout command, sequence diagrams to AutoLayoutSequenceDiagramCommand and all other
 * diagrams to JomtLayout followed by the fix-up steps. The fix-up steps work on targets, or on
 * every collected presentation when targets is empty (getLayoutTargets). The static frame flag,
 * the view update lock and the busy flag are restored in finally on every path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.extension.layout.JomtLayout;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import com.change_vision.judebiz.model.BizDiagramUtil;
import unnamed.AbstractCommand;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoLayoutDiagramCommand extends AbstractCommand {
    private static final Logger logger = LoggerFactory.getLogger(AutoLayoutDiagramCommand.class);

    /**
     * These fields are protected so that layoutSequenceDiagram can copy them straight into the
     * sequence layout command.
     */
    protected UDiagram diagram;
    protected DiagramView view;
    protected List presentations;
    /**
     * targets stays null until execute fills it from createTargetList; an empty list means the
     * whole diagram is laid out.
     */
    protected List targets;
    /**
     * Overwritten by setArgumentString and passed unchanged to JomtLayout and to the sequence
     * layout command.
     */
    protected String layoutType = "hierarchic_vertical";

    /**
     * メッセージ表示するかどうかのフラグ。
     * tureだったらメッセージを表示する。
     *
     * <p>初期値はtrue</p>
     */
    private boolean showMessages = true;

    /**
     * メッセージ表示するかどうかのフラグをたます。 falseにするとメッセージを表示しない。
     * @param showMessages メッセージ表示するかどうかのフラグ
     */
    public void setShowMessages(boolean showMessages) {
        this.showMessages = showMessages;
    }

    /**
     * 対象Diagramを設定します。<br>
     * <br>
     * Commandの実行先を明示的に指定するメソッド。
     * @param diagram 対象Diagram
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void setArgumentString(String argumentString) {
        this.layoutType = argumentString;
    }

    @Override
    public void execute() {
        // When no diagram was set, the current view supplies it; when one was set, view stays null
        // until the refresh block after commit looks it up.
        if (diagram == null) {
            view = AppContext.viewManager.getCurrentDiagramView();
            if (view == null) {
                showMessage("confirm_auto_layout.message");
                return;
            }
            diagram = view.getDiagram();
        }

        presentations = collectPresentations();

        // A list already set by a caller or subclass is kept; otherwise createTargetList gives an
        // empty list, which selects every presentation.
        if (targets == null) {
            targets = createTargetList();
        }

        if (!checkPreconditions()) {
            return;
        }

        DiagramView.setBusy(true);

        // NEED_UPDATED is static, so its value is saved here and restored in finally; the false
        // set after layout lasts only until this command ends.
        boolean needUpdatedBefore = FramePresentation.NEED_UPDATED;
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;

        try {
            // Each nested command is created with setUseTransaction(false), so all of them join
            // this transaction, and an abort in the catch block undoes their changes as well.
            if (useTransaction) {
                store.beginTransaction();
            }

            // Paired with unlockUpdate in finally, so the lock is released even when layout
            // throws.
            AppContext.viewManager.lockUpdate();

            if (isMindMapDiagram(diagram)) {
                relayoutMindMap();
                initPositions();
            } else if (isSequenceDiagram(diagram)) {
                layoutSequenceDiagram();
            } else {
                // The order matters: the layout moves elements first, then hidden dependency
                // points, label sizes, positions and subtype rectangles are updated against the
                // new places, and the frame is fitted last so that it covers the final positions.
                layoutDiagram(diagram, targets, presentations);
                updateHiddenDependencies();
                resizeLabels();
                initPositions();
                moveSubtypeRelationships();
                adjustFrameSize();
            }

            FramePresentation.NEED_UPDATED = false;

            if (useTransaction) {
                store.commitTransaction();
            }

            // An end state of 0 is required before touching the view; for sequence diagrams it is
            // the state copied from the nested command.
            if (getEndState() == 0) {
                if (view == null && AppContext.viewManager != null) {
                    view = AppContext.viewManager.getCurrentDiagramView();
                }
                // The view is only cleared, scrolled and refreshed when it shows the diagram just
                // laid out.
                if (view != null && view.getDiagram() == diagram) {
                    view.clearSelection();
                    moveViewToBounds();
                    view.refresh();
                }
            }
        } catch (Error | Exception e) {
            // Error is caught as well as Exception, so any failure aborts the transaction, shows a
            // warning and is logged.
            if (useTransaction) {
                store.abortTransaction();
            }

            showMessage("error_while_layouting.message");
            logger.error(e.getMessage(), e);
        } finally {
            FramePresentation.NEED_UPDATED = needUpdatedBefore;
            AppContext.viewManager.unlockUpdate();
            DiagramView.setBusy(false);
        }
    }

    protected boolean isSequenceDiagram(UDiagram diagram) {
        return diagram instanceof USequenceDiagram;
    }

    private boolean isMindMapDiagram(UDiagram diagram) {
        return diagram instanceof UMindMapDiagram;
    }

    private List getLayoutTargets() {
        return CollectionUtils.isEmpty(targets) ? presentations : targets;
    }

    /**
     * Diagramをレイアウトする。
     *
     * @param diagram 対象Diagram
     * @param targets レイアウト対象のPresentationリスト
     * @param presentations  ダイアグラム上の対象となるPresentationリスト
     */
    public void layoutDiagram(UDiagram diagram, List targets, List presentations){
        // Separate styles are applied to the same list getLayoutTargets would give, before
        // JomtLayout receives both the targets and the full presentation list.
        applySeparateStyle(CollectionUtils.isEmpty(targets) ? presentations : targets);

        JomtLayout layout = new JomtLayout();
        layout.layout(layoutType, diagram, targets, presentations);
    }

    private void relayoutMindMap() {
        // Without a view there is no selection to work from, so mind maps set through setDiagram
        // are not relaid, although initPositions still runs afterwards.
        if (view == null) {
            return;
        }

        Object[] selectedModels = view.getSelectedModels();
        if (selectedModels == null || selectedModels.length == 0) {
            // 選択がない場合はルートトピックを選択する
            view.selectPresentation((MMTopicPresentation) ((UMindMapDiagram) diagram).getRoot());
        }

        AbstractCommand command = new ReLayoutCommand();
        command.setUseTransaction(false);

        executeCommand(command);
    }

    private void applySeparateStyle(List list) {
        // Only presentations that PresentationUtil reports as sharable are passed on to
        // SeparateStyleCommand.
        List sharable = (List)list.stream()
                .filter(p -> PresentationUtil.isSharablePresentation(p))
                .collect(Collectors.toList());

        SeparateStyleCommand command = new SeparateStyleCommand();
        command.setPresentations(sharable);
        command.setDiagram(diagram);
        command.setUseTransaction(false);

        executeCommand(command);
    }

    private void resizeLabels() {
        // Every label presentation is resized; those whose model has the interface stereotype are
        // cast to IClassifierPresentation and also update their partner.
        for (IUPresentation p : (List<IUPresentation>) getLayoutTargets()) {
            if (!PresentationUtil.isLabelPresentation(p)) {
                continue;
            }
            ILabelPresentation label = (ILabelPresentation) p;
            label.resize();
            if (StereotypeUtil.isInterface(p.getModel())) {
                ((IClassifierPresentation) p).updatePartner();
            }
        }
    }

    protected void initPositions() {
        InitPositionCommand command = new InitPositionCommand();
        command.setPresentations((List)getLayoutTargets().stream()
                                        .filter(IJomtPresentation.class::isInstance)
                                        .map(IJomtPresentation.class::cast)
                                        .collect(Collectors.toList()));
        command.setUseTransaction(false);
        executeCommand(command);
    }

    private void moveSubtypeRelationships() {
        // This reads getLayoutTargets, so with an empty target list every subtype rectangle on
        // the diagram is moved.
        getLayoutTargets().stream()
               .filter(IERSubtypeRelationshipPresentation.class::isInstance)
               .map(IERSubtypeRelationshipPresentation.class::cast)
               .forEach(isrp -> ((IERSubtypeRelationshipPresentation) isrp).moveRectOnLine());
    }

    protected void adjustFrameSize() {
        IFramePresentation framePres = findFramePresentation();
        if (framePres == null) {
            return;
        }

        // When the whole diagram was laid out or the frame itself is a target,
        // AdjustFrameSizeCommand resizes it; otherwise the frame only takes its own resize
        // rectangle.
        if (CollectionUtils.isEmpty(targets) || targets.contains(framePres)) {
            AdjustFrameSizeCommand adjustCmd = new AdjustFrameSizeCommand();
            adjustCmd.setArgumentString("selected");
            adjustCmd.setDiagram(diagram);
            adjustCmd.setUseTransaction(false);
            executeCommand(adjustCmd);
        } else {
            fitFrameToResizeRect();
        }
    }

    protected IFramePresentation findFramePresentation() {
        // Only the first frame presentation on the diagram is used, and null is returned when
        // there is none.
        return (IFramePresentation)diagram.getPresentations().stream()
                                                             .filter(o -> o instanceof IFramePresentation)
                                                             .map(o -> (IFramePresentation) o)
                                                             .findFirst()
                                                             .orElse(null);
    }

    private void fitFrameToResizeRect() {
        IFramePresentation framePres = findFramePresentation();
        if (framePres == null) {
            return;
        }

        Rectangle2D rect = framePres.getResizeRect();

        framePres.setLocation(new Pnt2d(rect.getX(), rect.getY()));
        framePres.setWidth(rect.getWidth());
        framePres.setHeight(rect.getHeight());
    }

    private void moveViewToBounds() {
        if (view == null) {
            return;
        }

        // The view scrolls only when the laid-out bounds are not fully visible, leaving a margin
        // of 10 above and to the left; bounds starting at (200, 150) scroll to (190, 140).
        Rectangle2D boundsRect = PresentationUtil.getBoundsRect(getLayoutTargets(), true);
        Rectangle2D r = view.getViewArea();
        if (!r.contains(boundsRect)) {
            view.scrollTo(new Pnt2d(boundsRect.getMinX() - 10, boundsRect.getMinY() - 10));
        }
    }

    //レイアウト対象のプレゼンテーションリストを取得。
    private List collectPresentations() {
        return (List)diagram.getPresentations().stream()
            .filter(o -> PresentationUtil.isPresentation(o) && isLayoutPresentation(o))
            .map(IUPresentation.class::cast)
            .collect(Collectors.toList());
    }

    private boolean isLayoutable(UDiagram diagram) {
        if (diagram.isReadOnly()) {
            return false;
        }

        if (ClassifierUtil2.isLocked(diagram)) {
            return false;
        }

        // By operator precedence, business, data flow, ER and requirement diagrams are refused
        // only in the restricted edition, while timing diagrams are refused in every edition.
        if (AppEdition.isRestrictedEdition() && (BizDiagramUtil.isBizDiagram(diagram) ||
                                             DataFlowUtil.isDataFlowDiagram(diagram) ||
                                             diagram.getDiagramType().equals("ER Diagram") ||
                                             diagram.getDiagramType().equals("Requirement Diagram"))
                || diagram instanceof UTimingDiagram) {
            return false;
        }
        return true;
    }

    protected List createTargetList() {
        return new ArrayList();
    }

    protected boolean checkPreconditions() {
        if (!isLayoutable(diagram)) {
            showMessage("confirm_auto_layout.message");
            return false;
        }
        if (!hasLayoutTargets()) {
            showMessage("no_layout_target.message");
            return false;
        }

        return true;
    }

    private boolean hasLayoutTargets() {
        // A diagram with no presentations, or with a lone frame, has nothing to lay out.
        if (CollectionUtils.isEmpty(presentations) || isSingleFrame(presentations)) {
            return false;
        }
        return true;
    }

    private boolean isSingleFrame(List presentations) {
        return presentations.size() == 1 && PresentationUtil.isFramePresentation(presentations.get(0));
    }

    /**
     * レイアウトの対象となるpresentaitonか
     * @param p 要素
     * @return 対象となるpresentaitonの場合、trueを返す
     */
    protected boolean isLayoutPresentation (Object p) {
        return !PresentationUtil.isMessageCLPresentation(p);
    }

    protected void showMessage(String key) {
        if (!showMessages) {
            return;
        }
        // Off the event dispatch thread the warning is dropped without any output.
        if (SwingUtilities.isEventDispatchThread()) {
            MessageDialogs.showWarning("app", key);
        }
    }

    private void updateHiddenDependencies() {
        getLayoutTargets().stream()
                        .filter(p -> PresentationUtil.isHiddenDependency(p))
                        .forEach(d -> ((IDependencyPresentation) d).updatePoints());
    }

    private void layoutSequenceDiagram() {
        AutoLayoutSequenceDiagramCommand command = new AutoLayoutSequenceDiagramCommand();
        // The nested command gets this command's diagram, view, presentations and layout type, and
        // its end state becomes this command's result, which decides whether execute refreshes the
        // view.
        command.diagram = diagram;
        command.view = view;
        command.presentations = presentations;
        command.layoutType = layoutType;
        command.setUseTransaction(false);
        executeCommand(command);
        setResult(command.getEndState());
    }
}
