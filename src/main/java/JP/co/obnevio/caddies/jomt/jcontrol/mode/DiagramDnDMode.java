/*
 * Turns a diagram canvas into an AWT drop target that shows where dragged items would land and
 * then creates or links model content when they are dropped. Every drag and drop callback is first
 * passed to the listeners collected in attachView, so attachView must run before any drag event
 * arrives. During dragOver the container under the pointer is stored in targetPresentation and
 * outlined by boundsRect, and the view scrolls when the pointer nears an edge. On drop the code
 * takes one of several paths: a listener has handled the event, an external file transfer (plugin
 * install or file placement), or a local transfer from the editor selection. A local transfer can
 * create presentations, convert mind-map topics, or add hyperlinks. finishDrop and resetDragState
 * clear the target and the outline afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AdvancedConvertToUMLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicesToFeaturesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicsToAttributesCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicsToEnumerationLiteralsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ConvertTopicsToOperationsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DragSelectionManager;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ModelElementResolver;
import JP.co.obnevio.caddies.jomt.jutil.PropertyConflictChecker;
import JP.co.obnevio.caddies.jomt.jview.ConvertToUMLDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jviewElement.ContainerViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.change_vision.jude.api.inf.ui.IPluginUserObject;
import com.change_vision.judebiz.model.FlowChartUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import unnamed.DiagramComponent;
import unnamed.DiagramContext;
import unnamed.BoundsRect;
import unnamed.CommandEvent;
import unnamed.DiagramHost;
import unnamed.ProjectViewState;

/**
 * ダイアグラムD&Dモード。
 *
 */
public class DiagramDnDMode extends DiagramMode implements DropTargetListener {

    // ドロップ先を示す矩形
    protected BoundsRect boundsRect;

    // ターゲット図形またはnull
    protected IRectPresentation targetPresentation = null;
    /**
     * Pointer location of the last dragEnter or dragOver event, stored in raw component pixels
     * rather than model coordinates. It is never converted through coordinateConverter, unlike the
     * points from toViewPoint.
     */
    protected Pnt2d dropPoint; // ドロップ位置

    /**
     * Created lazily by autoScroll on its first call and then reused for each later event, with
     * its value reset to zero every time.
     */
    private Vec2d scrollVector; // スクロール情報

    /**
     * Created in attachView with this object as its listener, so the AWT drag-and-drop system
     * calls the DropTargetListener methods below only after that call.
     */
    protected DropTarget dropTarget;

    // ドロップイベントを転送するリスナー
    protected List dropListeners = new ArrayList(); // DropTargetListener

    /**
     * Holds DataFlavor.javaFileListFlavor and is used by handleFileDrop when it asks
     * FileDropHelper for the list of dropped files.
     */
    private DataFlavor fileListFlavor;

    private static final Logger logger = LoggerFactory.getLogger(DiagramDnDMode.class);

    /**
     * ファイルリストフレイバーでインスタンスを構築します。
     */
    public DiagramDnDMode() {
        super();
        // The outline rectangle starts with zero bounds, so it draws nothing until setDropRect
        // copies a target's rectangle into it. The styling values are passed as they stand.
        boundsRect = new BoundsRect(0.0, 0.0, 0.0, 0.0);
        boundsRect.setLineStyle((byte) 11);
        boundsRect.setLineWidth(2);
        boundsRect.setColor((byte) 0);
        dropPoint = new Pnt2d();
        fileListFlavor = DataFlavor.javaFileListFlavor;
    }

    /**
     * ダイアグラムビューを使ってビューコンテキストをアタッチします。
     * @param view 関連づけるダイアグラムビュー
     */
    @Override
    public void attachView(DiagramView view) {
        super.attachView(view);
        // The canvas is taken from diagramComponent and cast to DiagramCanvas, so this method
        // relies on diagramComponent being a DiagramHost whose canvas is a DiagramCanvas.
        DiagramCanvas canvas = (DiagramCanvas) ((DiagramHost) diagramComponent).getCanvas();
        // Each call appends the control manager's current listeners. These listeners then receive
        // every drag and drop callback before this mode acts on it.
        dropListeners.addAll(AppContext.controlManager.getDropTargetListeners());
        // Accepts both copy and move actions. The resulting DropTarget is what makes the canvas
        // deliver drag events to this object.
        dropTarget = new DropTarget(canvas, DnDConstants.ACTION_COPY
                | DnDConstants.ACTION_MOVE, this);
    }

    /**
     * Forwards the event to the extra listeners, accepts it as copy-or-move, records the location,
     * and adds boundsRect to the view's figures so the drop outline can be drawn while the drag
     * stays inside the canvas.
     */
    @Override
    public void dragEnter(DropTargetDragEvent p1) {

        if (dropListeners.size() != 0) {
            for (Iterator i = dropListeners.iterator(); i.hasNext();) {
                DropTargetListener d = (DropTargetListener) i.next();
                d.dragEnter(p1);
            }
        }
        p1.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        dropPoint.x = p1.getLocation().getX();
        dropPoint.y = p1.getLocation().getY();
        viewContext.addFigure(boundsRect);
        viewUpdater.drawShapes(diagramComponent);
    }

    /**
     * clearFigures removes boundsRect along with any other figures. The next dragEnter adds it
     * back, so the outline is missing only while the pointer is outside.
     */
    @Override
    public void dragExit(DropTargetEvent p1) {
        if (dropListeners.size() != 0) {
            for (Iterator i = dropListeners.iterator(); i.hasNext();) {
                DropTargetListener d = (DropTargetListener) i.next();
                d.dragExit(p1);
            }
        }
        viewContext.clearFigures();
    }

    /**
     * Does not scroll. It finds the rectangle presentations under the model point, skipping
     * frames, and outlines the first one, or hides the outline when there is none.
     */
    private void scrollToPoint(Pnt2d point) {
        List views = findRectTargets(point);
        setDropRect(firstRectPresentation(views));
    }

    /**
     * Overridable hook that supplies the selection dragOver uses to choose between a container
     * search and the dragged-element path. The default returns the editor's selected presentations
     * and ignores the diagram argument.
     */
    protected List selectedElements(EditorView editor, DiagramView diagram) {
        return editor.getSelectedPresentations();
    }

    /**
     * Runs on every pointer move and picks one of three cases. A file-list transfer only outlines
     * the rectangle under the point. A non-empty editor selection on a supported diagram searches
     * for a container. Otherwise the elements held by DragSelectionManager drive placement.
     */
    @Override
    public void dragOver(DropTargetDragEvent p1) {
        if (dropListeners.size() != 0) {
            for (Iterator i = dropListeners.iterator(); i.hasNext();) {
                DropTargetListener d = (DropTargetListener) i.next();
                d.dragOver(p1);
            }
        }
        // Erasing before any case runs lets the later drawShapes repaint the outline at its new
        // bounds without leaving the old one behind.
        viewUpdater.eraseShapes(diagramComponent);
        Pnt2d point = toViewPoint(p1);
        EditorView editor = AppContext.viewManager.getMainFrame();
        List list = selectedElements(editor, diagramView);
        if (p1.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            scrollToPoint(point);
        } else if (list != null && !list.isEmpty() && isDiagramSupported()) {
            IRectPresentation placeTarget = PropertyConflictChecker.findContainer(diagramView
                    .getDiagram(), list, point);
            // targetPresentation is the container that created presentations will be parented to
            // at drop time. The update runs whenever the stored target is null, so a null result
            // calls updateTarget(null) on every move and keeps the outline hidden.
            if (targetPresentation == null || placeTarget != targetPresentation) {
                targetPresentation = placeTarget;
                updateTarget(targetPresentation);
            }
        } else {
            Set p0 = DragSelectionManager.getInstance().getDraggedElements();
            Set accepted = filterAcceptedSet(p0);
            // This early return also skips autoScroll, the repaint and the dropPoint update. An
            // unacceptable drag therefore leaves dropPoint at its previous value.
            if (accepted.isEmpty()) {
                return;
            }
            List cand = toDropElements(p1, p0);
            // Placement uses the filtered copy, but onPlaceCandidates below still receives the
            // unfiltered candidate list.
            List nodes = filterForDrop(cand, p1);
            placeCandidates(nodes, point);
            onPlaceCandidates(cand, point);
        }

        // Auto-scroll measures against the canvas size, so it takes the raw event location in
        // component pixels, not the model point computed above.
        autoScroll(new Pnt2d(p1.getLocation().getX(), p1.getLocation().getY()));
        viewUpdater.drawShapes(diagramComponent);
        dropPoint.x = p1.getLocation().getX();
        dropPoint.y = p1.getLocation().getY();
    }

    /**
     * Returns a new list so the caller's candidates stay unchanged. On a class diagram during a
     * copy drag, every classifier except use cases is removed. For example, a class and a use case
     * dragged with copy leave only the use case, so only the use case can steer the container
     * search.
     */
    private List filterForDrop(List cand, DropTargetDragEvent p1) {
        List nodes = new ArrayList(cand);
        // クラス図かつコピー動作の場合
        if ("Class Diagram".equals(diagramView.getDiagram().getDiagramType())
                && p1.getDropAction() == DnDConstants.ACTION_COPY) {
            // クラスを除く要素は無視（ユースケースはOK）
            nodes.removeIf(
            o -> {
                return o instanceof UClassifier && !(o instanceof UUseCase);
            });
        }
        return nodes;
    }

    /**
     * このダイアグラムモードがサポートするダイアグラムか。<br>
     *
     * @return サポートするか否か。
     */
    protected boolean isDiagramSupported() {
        // Only the ER, Class and CompositeStructure diagram types qualify. For any other type,
        // dragOver skips the selection-based container search and falls back to the
        // dragged-element path.
        if (!diagramView.getDiagram().getDiagramType()
                .equals("ER Diagram")
                && !diagramView.getDiagram().getDiagramType()
                        .equals("Class Diagram")
                && !diagramView.getDiagram().getDiagramType().equals(
                        "CompositeStructure Diagram")) {
            return false;
        }
        return true;
    }

    /**
     * Overridable step of dragOver. The default only computes the container target for the
     * candidates.
     */
    protected void placeCandidates(List list, Pnt2d point) {
        findPlacementTarget(list, point);
    }

    /**
     * placeCandidatesの後に呼ばれるフック。
     *
     * @param list ドロップ候補
     * @param p2d マウス位置
     */
    protected void onPlaceCandidates(List list, Pnt2d p2d) {
    }

    /**
     * スクロール処理。
     *
     * @param p マウス位置
     */
    private void autoScroll(Pnt2d p) {
        // Pointer positions within 35 pixels of any edge trigger scrolling. The same 35 serves as
        // the margin for the left, top, right and bottom edges.
        double left = 35.0;
        double right = 35.0;
        double viewWidth = diagramView.getCanvas().getWidth();
        double viewHeight = diagramView.getCanvas().getHeight();
        double xTrigger = viewWidth - right;
        double yTrigger = viewHeight - right;
        double xPos = p.getX();
        double yPos = p.getY();
        boolean doScroll = false;

        if (scrollVector == null) {
            scrollVector = new Vec2d();
        }
        scrollVector.set(0.0, 0.0);
        if (xPos < left) {
            // The distance past the edge becomes the step, capped at 55 pixels. On an
            // 800-pixel-wide canvas, x=10 gives max(10-35,-55) = -25, x=790 gives min(790-765,55)
            // = 25, and x=-40 hits the cap at -55.
            scrollVector.x = Math.max(xPos - left, -55.0);
            doScroll = true;
        } else if (xPos > xTrigger) {
            scrollVector.x = Math.min(xPos - xTrigger, +55.0);
            doScroll = true;
        }
        if (yPos < left) {
            scrollVector.y = Math.max(yPos - left, -55.0);
            doScroll = true;
        } else if (yPos > yTrigger) {
            scrollVector.y = Math.min(yPos - yTrigger, +55.0);
            doScroll = true;
        }
        if (doScroll) {
            // Halves the step and divides it by the zoom. At scale 2.0 the factor is 0.25, so a
            // -25 pixel step scrolls -6.25 units. At scale 0.5 the factor is 1.0 and the step is
            // used unchanged.
            scrollVector.scale(0.5 / diagramView.getViewSettings().getScale()); // ズームかける
            diagramView.scrollBy(scrollVector);
            diagramView.refresh();
        }
    }

    /**
     * Leaves the target untouched unless a plugin object is present, or the candidates contain
     * something classifier-like and not the project model. Either of those conditions lets the
     * container search run.
     */
    protected void findPlacementTarget(List candidate, Pnt2d dropPoint) {
        if ((!containsClassifierLike(candidate) || containsModelPresentation(candidate))
                && !containsPluginObject(candidate)) {
            return;
        }
        IRectPresentation placeTarget = PropertyConflictChecker.findContainer(
                diagramView.getDiagram(), candidate, dropPoint);
        // A label presentation shown as an icon cannot act as a container, so it is treated as no
        // target.
        if (PresentationUtil.isLabelPresentation(placeTarget)
                && ((ILabelPresentation) placeTarget).isIconDisp()) {
            placeTarget = null;
        }

        if (targetPresentation == null || placeTarget != targetPresentation) {
            targetPresentation = placeTarget;
            updateTarget(targetPresentation);
        }
    }

    /**
     * A null presentation gives the outline zero bounds, which is how the target marking
     * disappears without removing the figure.
     */
    protected void setDropRect(IRectPresentation pres) {
        if (pres != null) {
            boundsRect.setRect(pres.getRect());
        } else {
            boundsRect.setBounds(0.0, 0.0, 0.0, 0.0);
        }
    }

    /*
     * If no pres, has null, the view should clean up its target marking.
     */
    protected void updateTarget(IRectPresentation pres) {
        // Overridable so subclasses can add their own target marking. The default just copies the
        // presentation's bounds into the outline, or hides it on null.
        setDropRect(pres);
    }

    /**
     * プロジェクトのモデルを含むか判定します。
     *
     * @param candidate ドロップ候補
     * @return 含んでいる(true)、含んでいない(false)
     */
    @Override
    protected boolean containsModelPresentation(List candidate) {
        // Compares by identity with the default namespace. It returns false both when the list is
        // null and when there is no default namespace at all.
        boolean result = false;
        UModel model = DefaultNamespaceProvider.getDefaultNamespace();
        if (model == null) {
            return result;
        }

        if (candidate != null) {
            for (int i = 0; i < candidate.size(); i++) {
                if (candidate.get(i) == model) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * クラス化する可能性があるリストかどうか判定します。
     *
     * @param list
     * @return 含んでいる(true)、含んでいない(false)
     */
    protected boolean containsClassifierLike(List list) {
        // Stops at the first classifier, package, instance or property. An empty list yields
        // false, which makes findPlacementTarget skip the container search unless a plugin object
        // is present.
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof UClassifier || element instanceof UPackage
                    || element instanceof UInstance
                    || element instanceof UProperty) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes a DropEventWrapper to the extra listeners so that any of them can mark the drop
     * handled. Without that mark, the drop is treated as a file drop when it comes from outside
     * the application and as a model drop when it is local.
     */
    @Override
    public void drop(DropTargetDropEvent e) {
        DropEventWrapper p1 = new DropEventWrapper(e);
        if (dropListeners.size() != 0) {
            for (Iterator i = dropListeners.iterator(); i.hasNext();) {
                DropTargetListener d = (DropTargetListener) i.next();
                d.drop(p1);
            }
        }
        if (p1.isHandled()) {
            DiagramViewElement diagramElement = diagramView.getViewContext().getDiagramViewElement();
            // The diagram element stays disabled while the drag state is reset and is enabled
            // again afterwards. handleDrop uses the same pattern around its work.
            commitEdit(null, true);
            diagramElement.setEnabled(false);
            resetDragState();
            diagramElement.setEnabled(true);
        } else if (!e.isLocalTransfer()) {
            handleFileDrop(p1);
        } else {
            handleDrop(e);
        }
    }

    /**
     * ローカル転送のドロップを処理します。
     * @param e ドロップイベント
     */
    protected void handleDrop(DropTargetDropEvent e) {
        // アクティブなダイアグラムビュー以外へのドロップは無視する。
        if (diagramView != AppContext.viewManager.getCurrentDiagramView()) {
            // A drop reaching a diagram view that is not the current one is ignored here without
            // calling dropComplete.
            return;
        }

        // エクスポートビューの上にドロップされた場合は要素を作成しない。
        ExportView exportView = AppContext.viewManager.getCurrentView();
        if (exportView != null && exportView != diagramView) {
            Rectangle exportComponentBounds = diagramView.getComponent()
                    .getBounds();
            Pnt2d exportScroll = diagramView.getScrollPosition();
            Point dropPoint = e.getLocation();
            // Moves the drop location into the parent's coordinate space by adding the diagram
            // component's origin and scroll offset, so it can be tested against the export view's
            // bounds in that same space.
            double dropX = exportComponentBounds.x + exportScroll.x
                    + dropPoint.x;
            double dropY = exportComponentBounds.y + exportScroll.y
                    + dropPoint.y;
            Rectangle dropBounds = exportView.getComponent().getBounds();
            // If the point falls inside the export view, the drop is completed without creating
            // anything.
            if (dropBounds.contains(dropX, dropY)) {
                finishDrop(e);
                return;
            }
        }

        EditorView editor = AppContext.viewManager.getMainFrame();
        Set modelElementsFromOtherIds = editor.getSelectedModels();
        List presentations = editor.getSelectedPresentations();
        DiagramViewElement diagramElement = diagramView.getViewContext().getDiagramViewElement();
        commitEdit(null, true);
        diagramElement.setEnabled(false);
        // The editor's selected models take priority. The presentation-based branch runs only when
        // that set is null or empty.
        if (modelElementsFromOtherIds == null
                || modelElementsFromOtherIds.size() == 0) {
            if (presentations != null && presentations.size() != 0) {

                UDiagram diagram = diagramView.getDiagram();
                String diagramType = diagram.getDiagramType();
                // Data flow diagrams and flowcharts are given their own type names here, so they
                // never take the ER branch or the Class and CompositeStructure topic-conversion
                // branch below.
                if (DataFlowUtil.isDataFlowDiagram(diagram)) {
                    diagramType = "DataFlow Diagram";
                } else if (FlowChartUtil.isFlowChart(diagram)) {
                    diagramType = "FlowChart Diagram";
                }

                // On ER diagrams the selected presentations go only to onListDropHook. That hook
                // is empty in this class, so nothing is created here.
                if (diagramType.equals("ER Diagram")) { // ERのとき
                    onListDropHook(e, presentations);
                } else if (targetPresentation instanceof IClassifierPresentation
                        && (diagramType.equals("Class Diagram") || diagramType
                                .equals("CompositeStructure Diagram"))) {
                    // Topic conversion runs only when the pointer ended over a classifier
                    // presentation on a Class or CompositeStructure diagram. convertTopics relies
                    // on that check when it casts targetPresentation.
                    convertTopics(e, presentations);
                } else if (allMMTopics(presentations)) {

                    final JFrame frame = (JFrame) ((DiagramComponent) AppContext.viewManager
                            .getMainFrame().getComponent()).getFrame();
                    ConvertToUMLDialog dialog = createConvertDialog(
                            presentations, diagramType, frame);
                    dialog.setLocationRelativeTo(frame);
                    dialog.setVisible(true);
                    Pnt2d p2d = toViewPoint(e);
                    // The dialog's results are read after setVisible returns. The point is
                    // converted to model coordinates so converted elements are placed where the
                    // drop happened.
                    applyConvertDialog(p2d, dialog);
                } else {
                    Set models = toPresentationModels(presentations);
                    // If none of the selected presentations' models may appear on this diagram,
                    // the drop ends without creating anything. Every early return in this method
                    // re-enables the diagram element.
                    if (models.size() == 0) {
                        finishDrop(e);
                        diagramElement.setEnabled(true);
                        return;
                    }

                    // Domain classifiers first go to the overridable set-drop hook. Presentations
                    // are then created for every accepted model either way.
                    if (allDomainClassifiers(models)) {
                        onSetDropHook(e, models);
                    }
                    createPresentationsFor(e, models);
                }
            } else {
                finishDrop(e);
                diagramElement.setEnabled(true);
                return;
            }
        } else if (containsPluginObject(modelElementsFromOtherIds)) { // plugin

            // Plugin objects are handed to handleSetDrop only if at least one passes
            // filterAcceptedSet. With this class's isAcceptedElement, an object that is not one of
            // the listed UML types never passes.
            if (filterAcceptedSet(modelElementsFromOtherIds).size() == 0) {
                finishDrop(e);
                diagramElement.setEnabled(true);
                return;
            } else {
                handleSetDrop(e, modelElementsFromOtherIds);
            }
        } else {
            handleUnfilteredSet(e, modelElementsFromOtherIds);
        }
        finishDrop(e);
        diagramElement.setEnabled(true);
    }

    /**
     * When every accepted element counts as a domain classifier, presentations are created
     * directly. Otherwise the drop point decides: a suitable rectangle under it receives
     * hyperlinks to the dropped elements, and with none there the accepted elements are placed as
     * new presentations.
     */
    private void handleUnfilteredSet(DropTargetDropEvent e, Set otherIdentities) {
        Set accepted = filterAcceptedSet(otherIdentities);
        if (accepted.size() != 0 && allDomainClassifiers(accepted)) {
            onSetDropHook(e, accepted);

            createPresentationsFor(e, accepted);
            return;
        }
        // Only rectangle presentations that acceptsTarget approves for the dropped set are kept,
        // and the first of them becomes the hyperlink target.
        List views = (List) findRectTargets(toViewPoint(e)).stream().filter(
                v -> acceptsTarget(e, otherIdentities, (DiagramContext) v))
                .collect(Collectors.toList());
        IRectPresentation pres = firstRectPresentation(views);
        if (pres != null) {
            // ドロップターゲットがある場合。
            addHyperlinks(e, pres, otherIdentities, true);
        } else {
            if (accepted.size() == 0) {
                return;
            }
            createPresentationsFor(e, accepted);
        }
    }

    /**
     * Null arguments reject the target. If no dropped element may appear on this diagram, any
     * rectangle qualifies, so the drop can still add links. Otherwise the choice is left to
     * isAcceptedTarget.
     */
    protected boolean acceptsTarget(DropTargetDropEvent e, Set identities,
            DiagramContext v) {
        if (identities == null || v == null) {
            return false;
        }
        if (filterAcceptedSet(identities).isEmpty()) {
            return true;
        } else {
            return isAcceptedTarget(e, identities, v);
        }
    }

    /**
     * Non-container view elements are always accepted. A container is accepted only when its
     * presentation is a ClassifierPresentation.
     */
    protected boolean isAcceptedTarget(DropTargetDropEvent e, Set identities,
            DiagramContext v) {
        if (!(v.getViewElement() instanceof ContainerViewElement)) {
            return true;
        } else {
            Object pres = ((PresentationHolder) v.getPresentationHolder())
                    .getPresentation();
            if (pres instanceof ClassifierPresentation) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * All links are built first and then added through one AddHyperlinkCommand run by
     * ProjectViewState, followed by commitEdit.
     */
    private void addHyperlinks(DropTargetDropEvent e,
            IRectPresentation targetPres, Collection otherIdentities, boolean p5) {
        AddHyperlinkCommand command = new AddHyperlinkCommand();
        List links = buildHyperlinks(targetPres, otherIdentities, true);

        command.setHyperlinks(links);
        ProjectViewState.getInstance().executeCommand(command);
        commitEdit(null, true);
    }

    /**
     * @param targetPres ターゲットのプレゼンテーション
     * @param otherIdentities ドロップするモデル要素
     * @param p5 whether hyperlink should be created in both
     * directions.
     */
    private List buildHyperlinks(IRectPresentation targetPres,
            Collection otherIdentities, boolean p5) {
        // For each dropped UElement, one link is owned by the target and named after the dropped
        // element's id. A reverse link is added unless the target is the same element or the owner
        // resolved to a presentation rather than a UElement. Other objects, including null, are
        // skipped.
        List newHyperlinks = new ArrayList();
        for (Iterator i = otherIdentities.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o == null || !(o instanceof UElement)) {
                continue;
            }
            IExObservable targetObserver = resolveOwner(targetPres);
            UElement sourceElement = (UElement) o;

            Hyperlink h1 = createHyperlink(targetObserver, sourceElement);

            if (h1 != null) {
                newHyperlinks.add(h1);
            }

            if (targetObserver == sourceElement || !p5
                    || !(targetObserver instanceof UElement)) {
                continue;
            }

            Hyperlink h2 = createHyperlink(sourceElement, (UElement) targetObserver);

            if (h2 != null) {
                newHyperlinks.add(h2);
            }
        }
        return newHyperlinks;
    }

    /**
     * プレゼンテーションのモデル要素を返す。無ければプレゼンテーション自身を返す。
     *
     * @return オーナー
     */
    private IExObservable resolveOwner(IRectPresentation rectPresentation) {
        // The presentation's model is resolved first, so links attach to the model element when
        // one exists. Only otherwise do they attach to the presentation itself.
        UModelElement modelElement = ModelElementResolver.resolve(rectPresentation.getModel());
        if (modelElement != null) {
            return modelElement;
        }
        return rectPresentation;
    }

    /**
     * ハイパーリンク作成する。
     *
     * @return 作成したもの。既に存在する場合はnull。
     */
    private Hyperlink createHyperlink(IExObservable owner, UElement source) {
        // Builds the link first and then compares it with the owner's existing links through
        // contains. A match returns null so the callers skip it.
        Hyperlink h = new Hyperlink();
        h.setType("model");
        h.setOwner(owner);
        h.setName(source.getId());
        h.setPath("");
        h.setComment("");
        // duplicate check
        if (HyperlinkHelper.getHyperlinks(owner).contains(h)) {
            return null;
        }
        return h;
    }

    /**
     * すべてマインドマップのトピックか判定します。
     *
     * @param v1 プレゼンテーションのリスト
     * @return すべてトピックならtrue
     */
    private boolean allMMTopics(List v1) {
        // Each entry is cast to IUPresentation. An empty list yields true, but handleDrop calls
        // this only with a non-empty selection.
        for (int i = 0; i < v1.size(); i++) {
            IUPresentation p = (IUPresentation) v1.get(i);
            if (!(p instanceof IMMTopicPresentation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Overridable factory so subclasses can supply their own conversion dialog for the selected
     * topics.
     */
    protected ConvertToUMLDialog createConvertDialog(List topics,
            String diagramType, JFrame frame) {
        return new ConvertToUMLDialog(frame, topics,
                diagramType);
    }

    /**
     * Empty in this class, so accepted plugin objects create nothing unless a subclass overrides
     * it.
     */
    protected void handleSetDrop(DropTargetDropEvent event, Set otherIdentities) {
    }

    /**
     * プラグインのユーザーオブジェクトを含むか判定します。
     */
    protected boolean containsPluginObject(Collection p) {
        // Stops at the first IPluginUserObject. An empty collection yields false.
        boolean result = false;
        Iterator iter = p.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element instanceof IPluginUserObject) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The order matters: the view is refreshed, the drop is reported successful, the outline and
     * target are cleared, and then the afterPluginDrop hook runs.
     */
    protected void finishDrop(DropTargetDropEvent e) {
        diagramView.refresh();
        e.dropComplete(true);
        resetDragState();
        afterPluginDrop();
    }

    /**
     * Only file lists are handled; other transfers are rejected when the event allows it. Reading
     * the files can fail with either exception, and each failure logs the error, reports the drop
     * failed and resets the drag state before returning.
     */
    protected void handleFileDrop(DropEventWrapper p1) {

        if (p1.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

            p1.acceptDrop(DnDConstants.ACTION_COPY);

            List fileList;
            try {
                fileList = FileDropHelper.getFiles(p1, fileListFlavor);
            } catch (UnsupportedFlavorException e) {
                logger.error("error has occurred.", e);
                p1.dropComplete(false);
                resetDragState();
                return;
            } catch (IOException e) {
                logger.error("error has occurred.", e);
                p1.dropComplete(false);
                resetDragState();
                return;
            }

            // プラグインファイルの処理
            for (Iterator i = fileList.iterator(); i.hasNext();) {
                // Only the first file that the edit mode reports as a plugin is considered. A
                // successful install ends the method at once without calling finishDrop. A failed
                // install stops the scan and lets normal file handling continue.
                Object obj = i.next();
                if (obj instanceof File) {
                    File p2 = File.class.cast(obj);
                    PluginFileHandler editMode = AppContext.editMode;
                    if (editMode != null && editMode.isPluginFile(p2)) {
                        if (editMode.installPluginFile(p2) != null) {
                            return;
                        }
                        break;
                    }
                }
            }

            // When FileDropHelper refuses the files, the drop is reported complete but no file is
            // placed and finishDrop is not called.
            if (!FileDropHelper.acceptsFiles(p1, fileList)) {
                p1.dropComplete(true);
                return;
            }
            addFileAt(p1, fileList);
        } else if (p1.canReject()) {
            p1.rejectDrop();
        }
        finishDrop(p1);
    }

    /**
     * Empty hook run as the last step of finishDrop.
     */
    protected void afterPluginDrop() {
    }

    /**
     * A null topic list from the dialog ends the method with nothing converted. Otherwise every
     * dialog option, the diagram, the current target and the model point configure one conversion
     * command run through ProjectViewState.
     */
    protected void applyConvertDialog(Pnt2d p, ConvertToUMLDialog convertDialog) {
        List topics = convertDialog.getTopics();
        if (topics == null) {
            return;
        }
        List includeTopics = convertDialog.getIncludeTopics();
        List includeAttrs = convertDialog
                .getIncludeAttributes();

        boolean avo = convertDialog.isAvoSelected();
        boolean aeo = convertDialog.isAeoSelected();
        boolean imp = convertDialog.isImpSelected();
        boolean ree = convertDialog.isReeSelected();
        AdvancedConvertToUMLCommand command = createConvertCommand();

        command.configure(topics, includeTopics, includeAttrs, avo,
                aeo, imp, diagramView.getDiagram(),
                targetPresentation, p, ree);
        ProjectViewState.getInstance().executeCommand(command);
    }

    /**
     * @return トピックをUMLに変換するコマンド。
     */
    protected AdvancedConvertToUMLCommand createConvertCommand() {
        // Overridable factory for the topic-to-UML conversion command used by applyConvertDialog.
        return new AdvancedConvertToUMLCommand();
    }

    /**
     * @param p1 ドロップイベント
     * @param otherIdentities ドロップするモデル要素
     */
    protected void createPresentationsFor(DropTargetDropEvent p1, Set otherIdentities) {
        // Class and Component diagrams use CreateDndPresentationCommand, which receives the drop
        // event itself. Other diagram types use CreateModelPresentationCommand with an explicit
        // model-coordinate location. Both are parented to targetPresentation, and both switch to
        // reuse mode for a copy drop.
        if (otherIdentities.isEmpty()) {
            return;
        }
        if (getDiagram().getDiagramType().equals("Class Diagram")
                || getDiagram().getDiagramType().equals(
                        "Component Diagram")) {
            CreateDndPresentationCommand command = new CreateDndPresentationCommand();
            command.setDiagramView(diagramView);
            command.setDropEvent(p1);
            command.setModelElements(otherIdentities);
            command.setParentPresentation(targetPresentation);
            if (p1.getDropAction() == DnDConstants.ACTION_COPY) {
                command.setReuseMode(true);
            }
            fireCommand(new CommandEvent(diagramView.getCanvas(), 0,
                    "CreateDndPresentation", command, 0));
        } else {
            CreateModelPresentationCommand command = createModelPresentationCommand();
            command.setModelElements(otherIdentities);
            command.setDiagram(diagramView.getDiagram());
            command.setLocation(toViewPoint(p1));
            command.setParentPresentation(targetPresentation);
            if (p1.getDropAction() == DnDConstants.ACTION_COPY) {
                command.setReuseMode(true);
            }
            fireCommand(new CommandEvent(diagramView.getCanvas(), 0,
                    "CreateModelPresentation", command, 0));
        }

        // Runs after either command event has been fired, so both creation paths end the same way.
        commitEdit(null, true);
    }

    /**
     * @return the command that shows the dropped elements on a diagram other than a class or
     *         component diagram
     */
    protected CreateModelPresentationCommand createModelPresentationCommand() {
        // Overridable factory for the command that places dropped elements on diagrams other than
        // class or component diagrams.
        return new CreateModelPresentationCommand();
    }

    /**
     * Converts the event's pixel location to model coordinates. A separate overload exists for
     * drag events because DropTargetEvent itself offers no getLocation.
     */
    protected Pnt2d toViewPoint(DropTargetDropEvent e) {
        Point p = e.getLocation();
        double vx = coordinateConverter.toModelX(p.x);
        double vy = coordinateConverter.toModelY(p.y);
        return new Pnt2d(vx, vy);
    }

    protected Pnt2d toViewPoint(DropTargetDragEvent e) {
        Point p = e.getLocation();
        double vx = coordinateConverter.toModelX(p.x);
        double vy = coordinateConverter.toModelY(p.y);
        return new Pnt2d(vx, vy);
    }

    /**
     * Only forwards the event to the extra listeners. The current target and outline are left
     * unchanged.
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent p1) {
        if (dropListeners.size() != 0) {
            for (Iterator i = dropListeners.iterator(); i.hasNext();) {
                DropTargetListener d = (DropTargetListener) i.next();
                d.dropActionChanged(p1);
            }
        }
    }

    /**
     * 現在のダイアグラムに配置できるモデル要素だけを返します。
     */
    protected Set filterAcceptedSet(Set set) {
        // Returns a new set holding only UML model elements or plugin objects that
        // isAcceptedElement approves. For example, an empty input or one holding only strings
        // yields an empty set.
        Set result = new HashSet();
        for (Iterator i = set.iterator(); i.hasNext();) {
            Object model = i.next(); // モデルインスタンス
            if ((model instanceof UModelElement || model instanceof IPluginUserObject)
                    && isAcceptedElement(model)) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * Collects each presentation's model into a set, so two presentations of the same model yield
     * one entry. Models that isAcceptedElement refuses are dropped.
     */
    private Set toPresentationModels(List presentations) {
        Set result = new HashSet();
        for (Iterator i = presentations.iterator(); i.hasNext();) {
            IUPresentation p = (IUPresentation) i.next();
            Object model = p.getModel();
            if (isAcceptedElement(model)) {
                result.add(model);
            }
        }
        return result;
    }

    /**
     * Branches are tested in order, so an object matching an earlier type never reaches a later
     * one: nodes, components and artifacts before general classifiers, and models before packages.
     * The project's default namespace is always refused, and any unlisted type falls through to
     * false.
     */
    protected boolean isAcceptedElement(Object model) {
        if (model == DefaultNamespaceProvider.getDefaultNamespace()) {
            return false;
        }
        UDiagram diagram = diagramView.getDiagram();
        String diagramType = diagram.getDiagramType();

        if (model instanceof UProperty && !(model instanceof ERAttribute)) {
            if (((UProperty) model).getType() instanceof JUPrimitive
                    || ClassifierUtil2.isHiddenElement((UElement) model)) {
                return false;
            } else {
                // Ordinary properties get through only when their type is not a Java primitive and
                // they are not hidden, and then only on diagrams that isPropertyAllowed approves.
                // ER attributes skip this branch.
                return isPropertyAllowed(diagram, (UProperty) model);
            }
        } else if (model instanceof UNode) {
            // デプロイメント図,要求図
            if (diagramType.equals("Deployment Diagram")
                    || diagramType.equals("Requirement Diagram")) {
                return true;
            }

            return false;
        } else if (model instanceof UComponent) {
            // デプロイメント図,要求図,コンポーネント図
            if (diagramType.equals("Deployment Diagram")
                    || diagramType.equals("Component Diagram")
                    || diagramType.equals("Requirement Diagram")) {
                return true;
            }
            return false;
        } else if (model instanceof UArtifact) {
            // コンポーネント図,デプロイメント図,要求図
            if (diagramType.equals("Component Diagram")
                    || diagramType.equals("Deployment Diagram")
                    || diagramType.equals("Requirement Diagram")) {
                return true;
            }
            return false;
        } else if (model instanceof UModel) {
            // ER models and ER domain models are never accepted, whatever the diagram type.
            if (((SimpleModel)SimpleUmlUtil.getSimpleUml((UModel) model)).isERModel() || SimpleModel.isERDomainModel(model)) {
                return false;
            }

            if (diagramType.equals("UseCase Diagram")
                    || diagramType.equals("Class Diagram")
                    || diagramType
                            .equals("CompositeStructure Diagram")
                    || diagramType.equals("Requirement Diagram")) { // 要求図

                return true;
            }

            return false;
        } else if (model instanceof UPackage){

            if (model instanceof USubsystem) {
                if (diagramType.equals("Class Diagram")
                    || diagramType.equals("UseCase Diagram")
                    || diagramType
                            .equals("CompositeStructure Diagram")
                        || diagramType.equals("Requirement Diagram")) { // 要求図

                    return true;
                }

                return false;
            } else {
                if (diagramType.equals("Class Diagram")
                        || diagramType.equals("UseCase Diagram")
                        || diagramType
                                .equals("CompositeStructure Diagram")
                        || diagramType
                                .equals("Requirement Diagram")) {
                    // ERのスキーマ、パッケージは除く
                    if(((SimplePackage)SimpleUmlUtil.getSimpleUml((UPackage) model)).isSchema() || SimplePackage.isERPackage(model)){
                        return false;
                    }
                    return true;
                }

                return false;
            }
        } else if (model instanceof UClassifier) {

            // Requirements and test cases are settled before the general rules: requirements only
            // on Requirement or UseCase diagrams, test cases only on Requirement diagrams.
            if (ClassifierUtil2.isRequirement((UClassifier) model)) {
                if (diagramType.equals("Requirement Diagram")
                        || diagramType.equals("UseCase Diagram")) { // ユースケース図
                    return true;
                } else {
                    return false;
                }
            }
            if (ClassifierUtil2.isTestCase((UClassifier) model)) {
                if (diagramType.equals("Requirement Diagram")) {
                    return true;
                }
                return false;
            }

            if((model instanceof EREntity)){
                if(diagramType.equals("ER Diagram")){
                    return true;
                } else if(diagramType.equals("Class Diagram")){
                    return true;
                }else{
                    return false;
                }
            } else if (diagramType.equals("Class Diagram")
                    || diagramType.equals("UseCase Diagram")
                    || diagramType.equals("Component Diagram")
                    || diagramType
                            .equals("CompositeStructure Diagram")
                    || diagramType.equals("Requirement Diagram")
                    || diagramType.equals("ER Diagram")) {

                if (ClassifierUtil2.isDataFlowElement((UClassifier) model)) {
                    return false;
                }

                if (ClassifierUtil2.isBuiltinClassifier((UClassifier) model)) {
                    return false;
                }

                if (ClassifierUtil2.isUseCaseOnlyElement((UClassifier) model)) {
                    // ユースケース図だけ許可する。
                    if (diagramType.equals("UseCase Diagram")) {
                        return true;
                    }
                    return false;
                }
            }

            if (diagramType.equals("Deployment Diagram")) {
                // デプロイメント図ではインターフェースだけ許可する。
                if (isInterfaceElement(model)) {
                    return true;
                } else {
                    return false;
                }
            }

            // Any classifier that survived the checks above is accepted. For example, a plain
            // classifier on a MindMap diagram reaches this line and returns true.
            return true;
        } else if (model instanceof UCompositeState) {

            // Every nested branch accepts the same two diagram types, UseCase and MindMap.
            if (model instanceof USubmachineState) {
                if (model instanceof USubactivityState) {
                    // ユースケース図、マインドマップ
                    if (diagramType.equals("UseCase Diagram")
                            || diagramType
                                    .equals("MindMap")) {
                        return true;
                    }
                    return false;
                } else {
                    // ユースケース図、マインドマップ
                    if (diagramType.equals("UseCase Diagram")
                            || diagramType
                                    .equals("MindMap")) {
                        return true;
                    }
                    return false;
                }
            } else {
                if (diagramType.equals("UseCase Diagram")
                        || diagramType.equals("MindMap")) {
                    return true;
                }
                return false;
            }
        } else if (model instanceof UActionState) {
            if (diagramType.equals("UseCase Diagram")
                    || diagramType.equals("MindMap")) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * プロパティを配置できる図か判定します。
     *
     * @param diagram 図
     * @param p2 プロパティ
     * @return 許可したらtrue。
     */
    protected boolean isPropertyAllowed(UDiagram diagram, UProperty p2) {
        // Only CompositeStructure and Component diagrams accept properties. The property argument
        // is not inspected here, so subclasses can override the check per property.
        String diagramType = diagram.getDiagramType();

        if (diagramType.equals("CompositeStructure Diagram")
                || diagramType.equals("Component Diagram")) {
            return true;
        }

        return false;
    }

    /**
     * An element counts as an interface only when its stereotype's name is exactly "interface". A
     * missing stereotype or a non-model object yields false.
     */
    protected boolean isInterfaceElement(Object otherModel) {
        boolean b = false;
        if (otherModel instanceof UModelElement) {
            UModelElement modelElement = (UModelElement) otherModel;
            UStereotype stereotype = modelElement.getStereotype();
            if (stereotype != null
                    && stereotype.getNameString().equals("interface")) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Undoes everything the drag showed: the outline is hidden and the target cleared, so a later
     * drop cannot reuse an old container. The figures, cursor and feedback are also cleared, and
     * the view is refreshed.
     */
    protected void resetDragState() {
        boundsRect.setBounds(0.0, 0.0, 0.0, 0.0); // ドロップ矩形を未表示にする。
        targetPresentation = null;
        viewContext.clearFigures();
        diagramComponent.resetCursor();
        diagramComponent.clearFeedback();
        diagramComponent.refreshView();
    }

    /**
     * Only the first file of the list is placed. The target is the first rectangle presentation
     * under the model point, which may be null.
     */
    private void addFileAt(DropTargetDropEvent p1, List files) {
        Pnt2d point = toViewPoint(p1);
        File file = ((File) files.get(0));
        List ranges = findRectTargets(point);
        IRectPresentation pres = firstRectPresentation(ranges);
        FileDropHelper.dropFile(p1, file, pres, point);
    }

    private IRectPresentation firstRectPresentation(List ranges) {
        return (IRectPresentation) findPresentationIn(ranges);
    }

    /**
     * Frames are skipped even though they are rectangle-shaped. A point inside a frame therefore
     * targets only the non-frame rectangles found there.
     */
    private List findRectTargets(Pnt2d point) {
        List views = findNodesAtPoint(point, 1, false);
        List rectTargets = new ArrayList();
        for (Iterator i = views.iterator(); i.hasNext();) {
            DiagramContext v = (DiagramContext) i.next();
            IUPresentation p = ((PresentationHolder) v.getPresentationHolder()).getPresentation();
            if (p instanceof IFramePresentation) {
                continue;
            }
            if (p instanceof IRectPresentation) {
                rectTargets.add(v);
            }
        }
        return rectTargets;
    }

    /**
     * Every element must be a classifier whose simple-UML form is a domain, use-case-only or
     * built-in classifier. The first non-classifier or other classifier returns false, and an
     * empty set returns true.
     */
    private boolean allDomainClassifiers(Set set) {
        for (Iterator i = set.iterator(); i.hasNext();) {
            Object element = i.next();
            if (element instanceof UClassifier) {
                UClassifier type = (UClassifier) element;
                SimpleNamespace simpleml = (SimpleNamespace) SimpleUmlUtil.getSimpleUml(type);
                if (simpleml instanceof SimpleClassifier
                        && ((SimpleClassifier) simpleml).isDomain()) {
                    continue;
                }

                if (simpleml instanceof SimpleClassifier
                        && ClassifierUtil2.isUseCaseOnlyElement(type)) {
                    continue;
                }
                if (simpleml instanceof SimpleClassifier
                        && ClassifierUtil2.isBuiltinClassifier(type)) {
                    continue;
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Empty hook called before presentations are created for a set of domain classifiers.
     */
    protected void onSetDropHook(DropTargetDropEvent p1, Set models) {
    }

    /**
     * Empty hook that receives the selected presentations dropped on an ER diagram.
     */
    protected void onListDropHook(DropTargetDropEvent p1, List presentations) {
    }

    /**
     * targetPresentation must be a classifier presentation, as checked in handleDrop. Its model
     * becomes the target, and the command runs directly rather than through ProjectViewState.
     */
    protected void convertTopics(final DropTargetDropEvent p1,
            List presentations) {
        ConvertTopicesToFeaturesCommand command = createTopicConvertCommand(toViewPoint(p1));
        command.setTargetClassifier((UClassifier) targetPresentation.getModel());
        command.setTopics(presentations);
        command.execute();
    }

    /**
     * ドロップ位置に応じたトピック変換コマンド。
     *
     * @param p マウス位置
     * @return コマンド。
     */
    private ConvertTopicesToFeaturesCommand createTopicConvertCommand(Pnt2d p) {
        // On an enumeration, topics become literals when both attributes and operations are
        // hidden, or when literals are shown and the point lies below the literal line. The &&
        // binds tighter than ||, which gives this grouping.
        if (ClassifierUtil2.isEnumeration((UElement) targetPresentation
                .getModel())) { // 列挙型
            IClassifierPresentation pres = (IClassifierPresentation) targetPresentation;
            double lineY = ClassifierPresentationUtil.getEnumerationLiteralLineY(pres);
            if (!pres.getAllAttributeVisibility() && !pres
                    .getAllOperationVisibility()
                    || pres.getAllEnumerationLiteralVisibility()
                    && p.y > lineY) {
                return new ConvertTopicsToEnumerationLiteralsCommand();
            }
        }

        return isAttributeArea(p)
                ? new ConvertTopicsToAttributesCommand()
                : new ConvertTopicsToOperationsCommand();
    }

    /**
     * Hidden operations always mean the attribute area and hidden attributes the operation area.
     * With both shown, the method line decides: if it is at y=120, a point at y=100 or y=120 lands
     * in attributes and y=121 in operations.
     */
    private boolean isAttributeArea(Pnt2d p) {
        IClassifierPresentation targetPres = (IClassifierPresentation) targetPresentation;
        if (!targetPres.getAllOperationVisibility()) {
            return true;
        }

        if (!targetPres.getAllAttributeVisibility()) {
            return false;
        }

        double methodY = methodAreaY(targetPres);
        return !(p.y > methodY);
    }

    private double methodAreaY(IClassifierPresentation pres) {
        return ClassifierPresentationUtil.getMethodLineY(pres);
    }

    /**
     * Non-model elements are dropped. Only a copy drag passes each element through toDropElement,
     * so a move drag always keeps the original elements.
     */
    private List toDropElements(DropTargetDragEvent p1, Set modelElements) {
        List cand = new ArrayList();
        for (Iterator i = modelElements.iterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof UModelElement)) {
                continue;
            }
            UModelElement me = (UModelElement) o;
            if (p1.getDropAction() != DnDConstants.ACTION_COPY) {
                cand.add(me);
            } else {
                cand.add(toDropElement(me));
            }
        }
        return cand;
    }

    /**
     * Overridable hook that can substitute what a copy drag places. The default returns the
     * element itself.
     */
    protected UModelElement toDropElement(final UModelElement element) {
        return element;
    }
}
