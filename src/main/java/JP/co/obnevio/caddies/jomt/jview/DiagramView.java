package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.MMTopicViewElement;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import javax.swing.SwingUtilities;
import JP.co.obnevio.caddies.golf.view.swing.CustomToolBar;
import JP.co.obnevio.caddies.jomt.jviewElement.CanvasModes;
import unnamed.DiagramComponent;
import unnamed.SwingInternalFrame;
import unnamed.ToolBarSource;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelKinds;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import unnamed.MenuIcon;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import unnamed.CanvasCamera;
import unnamed.CanvasComponent;
import unnamed.DiagramContext;
import unnamed.DiagramEditor;
import unnamed.DiagramPanel;
import unnamed.HandleMetrics;
import unnamed.NodeRegistry;
import unnamed.PopupMenu;
import unnamed.StyledFigure;
import unnamed.CommandAction;
import unnamed.ViewOperations;
import unnamed.ViewUpdater;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.ActionListener;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.AbstractAction;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;

/**
 * A view that shows one diagram, with the popup menu of its canvas.
 */
public class DiagramView extends ExportView implements Observer {

    /** The zoom factor a view starts with, and the one used where no view is open. */
    public static final double zoomFactor = 1.0;

    /** The selected presentations, in the order they were selected. */
    private final List<UPresentation> selection = new ArrayList<UPresentation>();

    /** The diagram shown. */
    private UDiagram diagram;

    /** The popup menu of the diagram's canvas. */
    private DiagramPopupMenu popupMenu;

    /** True while a command that builds presentations runs; the modes ignore the pointer then. */
    private static volatile boolean busy;

    /** The nodes shown in the view. */
    private final NodeRegistry nodeRegistry = new NodeRegistry();

    /** The nodes the view built for the diagram's presentations, with the presentation of each. */
    private final Map<DiagramContext, IJomtPresentation> presentationNodes =
            new HashMap<DiagramContext, IJomtPresentation>();

    /** The nodes of the feature rows of each class box shown. */
    private final Map<IJomtPresentation, List<DiagramContext>> featureNodes =
            new HashMap<IJomtPresentation, List<DiagramContext>>();

    /** The name node of each box whose name, text or topic is edited in place. */
    private final Map<IJomtPresentation, ActiveViewElement> nameNodes =
            new HashMap<IJomtPresentation, ActiveViewElement>();

    /** The nodes of the id and the text line of each requirement box shown (see addTagNodes). */
    private final Map<IJomtPresentation, List<ActiveViewElement>> tagNodes =
            new HashMap<IJomtPresentation, List<ActiveViewElement>>();

    /** The node of the line of each lifeline shown (part "lifeline", see addNode). */
    private final Map<IJomtPresentation, DiagramContext> lifelineNodes =
            new HashMap<IJomtPresentation, DiagramContext>();

    /** The nodes of the qualifier boxes of each association shown (see updateQualifierNodes). */
    private final Map<IJomtPresentation, List<DiagramContext>> qualifierNodes =
            new HashMap<IJomtPresentation, List<DiagramContext>>();

    /** The node whose editor is shown on the canvas, or null. */
    private ActiveViewElement shownEditor;

    /** The canvas the view's nodes are drawn on. */
    private final DiagramCanvas canvas = new DiagramCanvas(nodeRegistry);

    /** The canvas as the view's component. */
    private final CanvasComponent canvasComponent = new CanvasComponent(canvas);

    /** The editor of the view: its canvas, the diagram's grid and background. */
    private final DiagramEditor editor = new DiagramEditor(this);

    /** What the view shows (diagram, settings, grid mode), or null for a view built without. */
    private DiagramViewInfo viewInfo;

    /** The context of the view this one was opened from, or null. */
    private ViewContext openerContext;

    /** Maps between the canvas' pixels and the diagram's coordinates: origin and zoom factor. */
    private CanvasCamera viewSettings = new CanvasCamera();

    /**
     * The toolkit side of the view (its frame, tool bars and canvas panel), or null. A view with
     * a peer has its popup menus built and filled by the peer.
     */
    private DiagramEditorPeer peer;

    /** The mode tool bars built for the view, by diagram type. */
    private final Map<String, ToolBarSource> modeToolBars = new HashMap<String, ToolBarSource>();

    /** The popup menus built for the view, by the key of their resource. */
    private final Map<String, PopupMenu> popupMenus = new HashMap<String, PopupMenu>();

    /** Tells the listeners of the view about changes of its camera, zoom and selection. */
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /** Redraws the view when a property of the project changes. */
    private final PropertyChangeListener propertyChangeListener = event -> refresh();

    /** True when the view shows scroll bars. */
    private boolean scrollBarVisible;

    /** True when the view changed since it was last marked unmodified. */
    private boolean modified;

    /** How nodes are selected (1: by clicking and dragging a rectangle). */
    private int selectionType;

    /** The UI view of the editor, or null before its peer sets one. */
    private EditorUIView uiView;

    /** The UI views showing the diagram through the view (navigator, overview...). */
    private final List<EditorUIView> childViews = new ArrayList<EditorUIView>();

    /** The operations on the view's nodes. */
    private final ViewOperations viewOperations = new ViewOperations(nodeRegistry, canvas);

    /** The commands of the view. */
    private DiagramCommandManager commandManager;

    /** Builds the view's tool bars. */
    private UIFactory uiFactory;

    /** The tool bar of the view. */
    private JToolBar toolBar;

    /** The overview map laid over the view, or null before it is asked for. */
    private OverlayMap overlayMap;

    /** What startEditing edits in place, or null when nothing is set. */
    protected PresentationHolder editTarget;

    /** Brings the view's selection, menus and tool bar up to date after a change. */
    private final ViewUpdater viewUpdater = new ViewUpdater(this);

    /**
     * A view with no diagram yet.
     */
    public DiagramView() {
        canvas.setView(this);
    }

    /**
     * A view of the diagram the info names, with a node on its canvas for each presentation of
     * the diagram, at the presentation's bounds. The nodes are styled figures, which the modes
     * take them as (their corners are the resize handles).
     *
     * @param info what the view shows
     * @param openerContext the context of the view this one is opened from
     * @param show true for a view shown on the screen; false builds one whose canvas is not
     *        shown (to paint the diagram elsewhere, such as an export)
     */
    public DiagramView(DiagramViewInfo info, ViewContext openerContext, boolean show) {
        this.viewInfo = info;
        this.openerContext = openerContext;
        this.diagram = info.getDiagram();
        this.viewSettings = info.getCamera();
        canvas.setView(this);
        editor.getDiagramUIModel().setDiagram(diagram);
        editor.getDiagramUIModel().addEditor(this);
        getViewContext().setDiagramViewElement(editor.getDiagramUIModel());
        canvas.setVisible(show);
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IJomtPresentation) {
                addNode((IJomtPresentation) presentation);
            }
        }
    }

    /**
     * Builds and registers the node of a presentation of the diagram.
     */
    private void addNode(IJomtPresentation presentation) {
        // A topic's node is the one MindMapMode takes the selected topic from.
        DiagramContext node = presentation instanceof IMMTopicPresentation
                ? new MMTopicViewElement() : new StyledFigure();
        Rectangle2d bounds = presentation.getBoundsRect();
        if (bounds != null) {
            node.setRect(bounds);
        }
        node.setPresentationHolder(new PresentationHolder(presentation));
        node.setFlags(getNodeFlags(presentation));
        nodeRegistry.register(node);
        presentationNodes.put(node, presentation);
        if (presentation instanceof IClassifierPresentation) {
            addFeatureNodes((IClassifierPresentation) presentation);
        }
        if (presentation instanceof RequirementPresentation) {
            addTagNodes((RequirementPresentation) presentation);
        }
        if (presentation instanceof IRectPresentation && !(presentation instanceof IFramePresentation)
                && (presentation.getModel() != null || presentation instanceof ITextPresentation)
                || presentation instanceof IMessagePresentation) {
            ActiveViewElement name = new NameNode();
            name.setPresentationHolder(new PresentationHolder(presentation));
            name.setFlags(64);
            name.setLayer(1);
            name.setEditable(true);
            name.setVisible(false);
            nodeRegistry.register(name);
            nameNodes.put(presentation, name);
        }
        if (presentation instanceof IClassifierRolePresentation) {
            // The line below the head, handle-wide: a click on it selects this node, and
            // ResizeMode lengthens the lifeline by the handle at its bottom.
            DiagramContext lifeline = new StyledFigure();
            lifeline.setRect(getLifelineArea((IClassifierRolePresentation) presentation));
            lifeline.setPresentationHolder(new PresentationHolder(presentation, "lifeline"));
            lifeline.setFlags(1 | 4);
            nodeRegistry.register(lifeline);
            lifelineNodes.put(presentation, lifeline);
        }
        if (presentation instanceof IAssociationPresentation) {
            List<DiagramContext> boxes = new ArrayList<DiagramContext>();
            for (int i = 0; i < 2; i++) {
                DiagramContext box = new StyledFigure();
                box.setFlags(1);
                box.setLayer(1);
                nodeRegistry.register(box);
                boxes.add(box);
            }
            qualifierNodes.put(presentation, boxes);
            updateQualifierNodes((IAssociationPresentation) presentation);
        }
    }

    /**
     * Puts the nodes of the qualifier boxes of an association's ends over the boxes, above the
     * line: a box is shown while its end has qualifiers, and a click on it selects the box, whose
     * model is the end (DiagramPopupMode gives it the qualifier menu).
     */
    private void updateQualifierNodes(IAssociationPresentation presentation) {
        IQualifierBoxPresentation[] boxes = {presentation.getQualifierBoxAPresentation(),
            presentation.getQualifierBoxBPresentation()};
        List<DiagramContext> nodes = qualifierNodes.get(presentation);
        for (int i = 0; i < boxes.length; i++) {
            nodes.get(i).setPresentationHolder(new PresentationHolder(boxes[i]));
            nodes.get(i).setRect(boxes[i].getBoundsRect());
            nodes.get(i).setVisible(boxes[i].getLabel().length() > 0);
        }
    }

    /**
     * @return the area of the node of a lifeline's line: see {@link #addNode}
     */
    private static Rectangle2d getLifelineArea(IClassifierRolePresentation presentation) {
        double width = HandleMetrics.getHandleWidth();
        return new Rectangle2d(presentation.getLifelineLocX() - width / 2,
                presentation.getLifelineLocY(), width, presentation.getLifelineLength());
    }

    /**
     * The node over the name of a box (the whole of a topic, a text or a use case; a class's name
     * compartment; one line at the top of other boxes; a message's name label), on the layer
     * above the box. It is there only while its box is selected, so that a click on the name of a
     * selected box starts its in-place editing (DefaultSelectionMode) and a click on an unselected
     * box selects the box. It is never selected itself: its box is.
     */
    private static final class NameNode extends ActiveViewElement {

        @Override
        public void setSelected(boolean selected) {
        }
    }

    /**
     * @return the area of the box's name: see {@link NameNode}
     */
    private static Rectangle2d getNameArea(IJomtPresentation presentation, Rectangle2d bounds) {
        if (presentation instanceof IMessagePresentation) {
            return ((IMessagePresentation) presentation).getNamePresentation().getBoundsRect();
        }
        double height = bounds.getHeight();
        if (presentation instanceof IClassifierPresentation) {
            height = ClassifierPresentationUtil.getAttributeLineY(
                    (IClassifierPresentation) presentation) - bounds.getY();
        } else if (!(presentation instanceof IMMTopicPresentation
                || presentation instanceof ITextPresentation
                || presentation instanceof IUseCasePresentation)) {
            height = NAME_LINE_HEIGHT;
        }
        return new Rectangle2d(bounds.getX(), bounds.getY(), bounds.getWidth(),
                Math.max(1.0, Math.min(height, bounds.getHeight())));
    }

    /** The height of the line at the top of a box where the canvas draws its name. */
    private static final double NAME_LINE_HEIGHT = 20;

    /**
     * Builds and registers a node for each feature row the box of a class shows, over its row and
     * on the layer above the box: a click selects the row alone, and a selected row is dragged by
     * MoveFeatureMode (flag 64).
     */
    private void addFeatureNodes(IClassifierPresentation presentation) {
        List<DiagramContext> rows = new ArrayList<DiagramContext>();
        for (int kind = IClassifierPresentation.ATTRIBUTES;
                kind <= IClassifierPresentation.ENUMERATION_LITERALS; kind++) {
            for (Object feature : presentation.getShownFeatures(kind)) {
                Rectangle2d rect =
                        ClassifierPresentationUtil.getFeatureRect(presentation, (UFeature) feature);
                if (rect == null) {
                    continue;
                }
                DiagramContext row = new ActiveViewElement();
                row.setRect(rect);
                row.setPresentationHolder(new PresentationHolder((UFeature) feature, presentation));
                row.setFlags(64 | 1);
                row.setLayer(1);
                nodeRegistry.register(row);
                rows.add(row);
            }
        }
        featureNodes.put(presentation, rows);
    }

    /**
     * Builds and registers a node for the id and one for the text line of a requirement's block,
     * on the layer above the box, each keyed with its tag: a click selects the line, and a
     * selected line is edited in place, its text committed as the tagged value of the tag.
     */
    private void addTagNodes(RequirementPresentation presentation) {
        List<ActiveViewElement> lines = new ArrayList<ActiveViewElement>();
        for (int i = 0; i < 2; i++) {
            ActiveViewElement line = new ActiveViewElement();
            line.setFlags(64 | 1);
            line.setLayer(1);
            nodeRegistry.register(line);
            lines.add(line);
        }
        tagNodes.put(presentation, lines);
        updateTagNodes(presentation);
    }

    /**
     * Puts the nodes of a requirement's id and text lines over the lines as the box shows them
     * now, each bound to the tagged value of its tag (none before the requirement has one).
     */
    private void updateTagNodes(RequirementPresentation presentation) {
        String[] tags = {RequirementPresentation.ID_TAG, RequirementPresentation.TEXT_TAG};
        List<ActiveViewElement> lines = tagNodes.get(presentation);
        for (int i = 0; i < tags.length; i++) {
            ActiveViewElement line = lines.get(i);
            PresentationHolder holder = new PresentationHolder(presentation.getModel() == null
                    ? null : presentation.getModel().getTaggedValue(tags[i]), presentation);
            holder.setKey(tags[i]);
            line.setPresentationHolder(holder);
            Rectangle2d rect = presentation.getBlockLineRect(tags[i]);
            line.setVisible(rect != null);
            if (rect != null) {
                line.setRect(rect);
            }
            // A line already selected is edited in place by a click on it.
            line.setEditable(line.isSelected());
        }
    }

    /**
     * Takes the feature rows of a class's box off the canvas.
     *
     * @return the features whose rows were selected
     */
    private Set<Object> removeFeatureNodes(IJomtPresentation presentation) {
        Set<Object> selected = new HashSet<Object>();
        List<DiagramContext> rows = featureNodes.remove(presentation);
        if (rows != null) {
            for (DiagramContext row : rows) {
                if (row.isSelected()) {
                    selected.add(row.getElement());
                }
                nodeRegistry.unregister(row);
            }
        }
        return selected;
    }

    /**
     * The flag bits of the node of a presentation, the bits the modes look for nodes by: 1 marks
     * the node of a presentation, which a click selects (feature rows, 64, and hyperlink icons,
     * 512, are parts inside it); 8 a relation's path, whose ends and bends RelationMode drags; 256
     * a line moved as a whole, by the line handle of MoveMode and the end points of ResizeMode
     * (a duration constraint); 4 a shape MoveMode moves and ResizeMode resizes by its bounds
     * (boxes, labels, free lines; lifelines and states are found by it).
     */
    private static int getNodeFlags(IUPresentation presentation) {
        if (presentation instanceof IDurationConstraintPresentation) {
            return 1 | 256;
        }
        if (presentation instanceof IPathPresentation) {
            return 1 | 8;
        }
        return 1 | 4;
    }

    /**
     * Takes the view down: its nodes leave the canvas and it stops showing the diagram.
     */
    public synchronized void remove() {
        for (DiagramContext node : nodeRegistry.getNodes()) {
            nodeRegistry.unregister(node);
        }
        presentationNodes.clear();
        featureNodes.clear();
        tagNodes.clear();
        lifelineNodes.clear();
        qualifierNodes.clear();
        selection.clear();
        editor.getDiagramUIModel().removeEditor(this);
        editor.getDiagramUIModel().setDiagram(null);
        getViewContext().setDiagramViewElement(null);
        diagram = null;
    }

    /**
     * @return the canvas the view's nodes are drawn on, as the view's component
     */
    public CanvasComponent getCanvasComponent() {
        return canvasComponent;
    }

    /**
     * @return what the view shows (the diagram and whether the grid is shown), or null for a view
     *         built without
     */
    public DiagramViewInfo getCanvasView() {
        return viewInfo;
    }

    /**
     * @return the editor of the view: its canvas, the diagram's grid and background
     */
    public DiagramEditor getEditor() {
        return editor;
    }

    /**
     * @return the diagram shown, or null before one is set
     */
    public UDiagram getDiagram() {
        return diagram;
    }

    /**
     * @return the updater that brings the view's selection, menus and tool bar up to date
     */
    public ViewUpdater getViewUpdater() {
        return viewUpdater;
    }

    /**
     * @return the popup menu of the diagram's canvas, or null before one is built
     */
    public DiagramPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * @return true while a command that builds presentations runs
     */
    public static boolean isBusy() {
        return busy;
    }

    /**
     * Marks a command that builds presentations as running (true) or done (false).
     */
    public static void setBusy(boolean busy) {
        DiagramView.busy = busy;
    }

    /**
     * @return the nodes shown in the view
     */
    public NodeRegistry getNodeRegistry() {
        return nodeRegistry;
    }

    /**
     * @return the commands of the view, or null before they are set
     */
    public DiagramCommandManager getCommandManager() {
        return commandManager;
    }

    public void setCommandManager(DiagramCommandManager commandManager) {
        this.commandManager = commandManager;
    }

    /**
     * @return what builds the view's tool bars, or null before it is set
     */
    public UIFactory getUIFactory() {
        return uiFactory;
    }

    public void setUIFactory(UIFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    /**
     * @return the tool bar of the view, or null before its editor sets one
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * @return the zoom factor of the view (1.0 shows the diagram at its own size)
     */
    public double getScale() {
        return viewSettings.getScale();
    }

    public void setScale(double scale) {
        viewSettings.setScale(scale);
    }

    /**
     * @return the mapping between the canvas' pixels and the diagram's coordinates
     */
    public CanvasCamera getViewSettings() {
        return viewSettings;
    }

    /**
     * @param create whether to make the map when the view has none yet
     * @return the overview map laid over the view, or null when it has none and create is false
     */
    public OverlayMap getOverlayMap(boolean create) {
        if (peer != null) {
            return peer.getOverlayMap(create);
        }
        if (create && overlayMap == null) {
            overlayMap = new OverlayMap(this);
        }
        return overlayMap;
    }

    /**
     * @return the operations on the view's nodes
     */
    public ViewOperations getViewOperations() {
        return viewOperations;
    }

    /**
     * @return the canvas the view's nodes are drawn on; it fills the visible area of the view
     */
    public DiagramCanvas getCanvas() {
        return canvas;
    }

    /**
     * @return the panel the view's canvas is shown in, with the frame that owns it
     */
    public DiagramPanel getPanel() {
        return new DiagramPanel(this);
    }

    /**
     * Redraws the view. The nodes the view built first follow the diagram's presentations: a
     * presentation put on the diagram since gets its node, the node of one taken off goes, and
     * each node takes the bounds its presentation has now, which a command (a move, a resize) may
     * have changed. One refresh runs at a time (the canvas' resize events refresh it too).
     */
    public synchronized void refresh() {
        if (diagram != null) {
            List presentations = diagram.getPresentations();
            Iterator<Map.Entry<DiagramContext, IJomtPresentation>> built =
                    presentationNodes.entrySet().iterator();
            while (built.hasNext()) {
                Map.Entry<DiagramContext, IJomtPresentation> entry = built.next();
                if (!presentations.contains(entry.getValue())) {
                    nodeRegistry.unregister(entry.getKey());
                    removeFeatureNodes(entry.getValue());
                    for (ActiveViewElement line : tagNodes.getOrDefault(entry.getValue(),
                            new ArrayList<ActiveViewElement>())) {
                        nodeRegistry.unregister(line);
                    }
                    tagNodes.remove(entry.getValue());
                    ActiveViewElement name = nameNodes.remove(entry.getValue());
                    if (name != null) {
                        nodeRegistry.unregister(name);
                    }
                    DiagramContext lifeline = lifelineNodes.remove(entry.getValue());
                    if (lifeline != null) {
                        nodeRegistry.unregister(lifeline);
                    }
                    for (DiagramContext box : qualifierNodes.getOrDefault(entry.getValue(),
                            new ArrayList<DiagramContext>())) {
                        nodeRegistry.unregister(box);
                    }
                    qualifierNodes.remove(entry.getValue());
                    built.remove();
                }
            }
            Collection<IJomtPresentation> shown = presentationNodes.values();
            for (Object presentation : presentations) {
                if (presentation instanceof IJomtPresentation && !shown.contains(presentation)) {
                    addNode((IJomtPresentation) presentation);
                }
            }
        }
        for (Map.Entry<DiagramContext, IJomtPresentation> entry : presentationNodes.entrySet()) {
            Rectangle2d bounds = entry.getValue().getBoundsRect();
            if (bounds != null) {
                entry.getKey().setRect(bounds);
            }
            // A note hidden (by the diagram menu's notes or definition notes items) is not shown,
            // nor are its anchors; a frame shown or not stays where a click selects it.
            IUPresentation note = entry.getValue() instanceof INoteAnchorPresentation
                    ? ((INoteAnchorPresentation) entry.getValue()).getNotePresentation() : entry.getValue();
            if (note instanceof INotePresentation) {
                entry.getKey().setVisible(note.getVisibility());
            }
            // The rows follow the features the box shows now, where it shows them.
            if (entry.getValue() instanceof IClassifierPresentation) {
                DiagramContext edited = null;
                for (DiagramContext row : featureNodes.get(entry.getValue())) {
                    if (((ActiveViewElement) row).isEditing()) {
                        edited = row;
                    }
                }
                Set<Object> selected = removeFeatureNodes(entry.getValue());
                addFeatureNodes((IClassifierPresentation) entry.getValue());
                List<DiagramContext> rows = featureNodes.get(entry.getValue());
                for (int i = 0; i < rows.size(); i++) {
                    DiagramContext row = rows.get(i);
                    // The row being edited stays, with its editor, in place of its new row.
                    if (edited != null && row.getElement() == edited.getElement()) {
                        nodeRegistry.unregister(row);
                        edited.setRect(new Rectangle2d(row.getX(), row.getY(), row.getWidth(),
                                row.getHeight()));
                        nodeRegistry.register(edited);
                        rows.set(i, edited);
                        row = edited;
                    }
                    row.setSelected(selected.contains(row.getElement()));
                    // A row already selected is edited in place by a click on it.
                    row.setEditable(row.isSelected());
                }
            }
            if (tagNodes.containsKey(entry.getValue())) {
                updateTagNodes((RequirementPresentation) entry.getValue());
            }
            DiagramContext lifeline = lifelineNodes.get(entry.getValue());
            if (lifeline != null) {
                lifeline.setRect(getLifelineArea((IClassifierRolePresentation) entry.getValue()));
            }
            if (qualifierNodes.containsKey(entry.getValue())) {
                updateQualifierNodes((IAssociationPresentation) entry.getValue());
            }
            ActiveViewElement name = nameNodes.get(entry.getValue());
            if (name != null && bounds != null) {
                name.setRect(getNameArea(entry.getValue(), bounds));
                name.setVisible(entry.getKey().isSelected() || name.isEditing());
            }
        }
        showEditor();
        canvas.repaint();
    }

    /**
     * Shows the editor of the node being edited in place over the node, with the node's text
     * selected and the keyboard focus: Enter, once released, commits the text through the
     * DgmEditorPressedEnter command, which reads it from the editor; Escape ends the editing and
     * drops the text. The edited node becomes the active one. The editor of a node whose editing
     * has ended leaves the canvas, the node stops being active and the canvas takes the focus back.
     */
    private void showEditor() {
        ActiveViewElement edited = null;
        for (DiagramContext node : canvas.getElements()) {
            if (node instanceof ActiveViewElement && ((ActiveViewElement) node).isEditing()) {
                edited = (ActiveViewElement) node;
                break;
            }
        }
        if (shownEditor != null && shownEditor != edited) {
            boolean focused = shownEditor.getEditor().isFocusOwner();
            canvas.remove(shownEditor.getEditor());
            shownEditor.setActive(false);
            shownEditor = null;
            if (focused) {
                canvas.requestFocusInWindow();
            }
        }
        if (edited == null) {
            return;
        }
        ActiveViewElement active = getActiveElement();
        if (active != null && active != edited) {
            active.setActive(false);
        }
        edited.setActive(true);
        JTextField field = edited.getEditor();
        int x = viewSettings.toViewX(edited.getX());
        int y = viewSettings.toViewY(edited.getY());
        int height = Math.max(field.getPreferredSize().height,
                viewSettings.toViewY(edited.getY() + edited.getHeight()) - y);
        field.setBounds(x, y, Math.max(EDITOR_MIN_WIDTH,
                viewSettings.toViewX(edited.getX() + edited.getWidth()) - x), height);
        if (shownEditor != edited) {
            shownEditor = edited;
            JomtUtilities.setSelectedString(edited, edited.getPresentationHolder());
            field.setText(edited.getText());
            bindEditorKeys(edited);
            canvas.add(field);
            field.selectAll();
            field.requestFocusInWindow();
        }
    }

    /**
     * Binds Enter (on its release, so that the key stroke ends in the editor) to the commit of
     * the node's text and Escape to the end of its editing, once for each node's editor.
     */
    private void bindEditorKeys(ActiveViewElement node) {
        JTextField field = node.getEditor();
        if (field.getActionMap().get("commitEdit") != null) {
            return;
        }
        // Tab stays in the editor as it stays on the canvas.
        field.setFocusTraversalKeysEnabled(false);
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "commitEdit");
        field.getActionMap().put("commitEdit", new CommandAction("DgmEditorPressedEnter"));
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancelEdit");
        field.getActionMap().put("cancelEdit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                node.setEditing(false);
                refresh();
            }
        });
    }

    /** The narrowest the editor of a node is shown, in pixels. */
    private static final int EDITOR_MIN_WIDTH = 60;

    /**
     * Moves the visible area of the diagram by the vector, in diagram units (a positive x shows
     * more of the right side).
     */
    public void scrollBy(Vec2d delta) {
        viewSettings.setOrigin(viewSettings.toModelX(0) + delta.x,
                viewSettings.toModelY(0) + delta.y);
    }

    /**
     * @return how far the visible area is scrolled, in canvas pixels: the diagram point shown at
     *         the canvas' top-left corner, zoomed
     */
    public Pnt2d getScrollPosition() {
        double scale = viewSettings.getScale();
        return new Pnt2d(viewSettings.toModelX(0) * scale, viewSettings.toModelY(0) * scale);
    }

    /**
     * @return the node being edited in place (the active node shown), or null when none is
     */
    public ActiveViewElement getActiveElement() {
        for (DiagramContext node : canvas.getElements()) {
            if (node instanceof ActiveViewElement && node.isActive()) {
                return (ActiveViewElement) node;
            }
        }
        return null;
    }

    /**
     * Called when the view has become the one the user works in: its canvas takes the keyboard
     * focus, so that key strokes go to the diagram.
     */
    public void activated() {
        canvas.requestFocusInWindow();
    }

    /**
     * Ends the in-place editing of the active node, if there is one; the edited text is not
     * applied.
     */
    public void stopEditing() {
        ActiveViewElement element = getActiveElement();
        if (element != null) {
            element.setEditing(false);
        }
    }

    /**
     * Starts the in-place editing of the node that shows the edit target: its presentation, or
     * its element when the target has no presentation (a comment). Nothing happens when no node
     * shows it.
     */
    public void startEditing() {
        if (editTarget == null) {
            return;
        }
        for (DiagramContext node : canvas.getElements()) {
            if (!(node instanceof ActiveViewElement)
                    || !(node.getPresentationHolder() instanceof PresentationHolder)) {
                continue;
            }
            PresentationHolder holder = (PresentationHolder) node.getPresentationHolder();
            // A feature row shows its box's presentation too, but another element.
            boolean shown = holder.getElement() == editTarget.getElement()
                    && (editTarget.getPresentation() == null
                            || holder.getPresentation() == editTarget.getPresentation());
            if (shown) {
                ActiveViewElement previous = getActiveElement();
                if (previous != null) {
                    previous.setEditing(false);
                    previous.setActive(false);
                }
                node.setActive(true);
                ((ActiveViewElement) node).setEditing(true);
                refresh();
                return;
            }
        }
    }

    /**
     * @return a new array of the presentations on the diagram shown; empty before a diagram is
     *         set
     */
    public UPresentation[] getPresentations() {
        if (diagram == null) {
            return new UPresentation[0];
        }
        List<?> presentations = diagram.getPresentations();
        return presentations.toArray(new UPresentation[presentations.size()]);
    }

    /**
     * Makes the presentation the only selected one.
     */
    public void selectPresentation(IUPresentation presentation) {
        clearSelection();
        addSelection(presentation);
    }

    /**
     * Adds the presentation to the selection, once.
     */
    public void addSelection(IUPresentation presentation) {
        if (!selection.contains(presentation)) {
            selection.add((UPresentation) presentation);
        }
    }

    /**
     * Empties the selection: no presentation and no node is selected.
     */
    public void clearSelection() {
        selection.clear();
        for (DiagramContext node : canvas.getElements()) {
            node.setSelected(false);
        }
    }

    /**
     * Takes the presentation out of the selection.
     */
    public void clearSelection(IUPresentation presentation) {
        selection.remove(presentation);
    }

    /**
     * @return a new array of the selected presentations, in the order they were selected
     */
    public UPresentation[] getSelectedPresentations() {
        return selection.toArray(new UPresentation[selection.size()]);
    }

    /**
     * @return a new array with a {@link PresentationHolder} of each selected presentation, in the
     *         order they were selected, followed by the holders of its selected feature rows; a
     *         box selected through a click on a row of it stands for that row alone
     */
    public Object[] getSelectedModels() {
        List<Object> models = new ArrayList<Object>();
        for (UPresentation presentation : selection) {
            List<Object> rows = new ArrayList<Object>();
            for (DiagramContext row : featureNodes.getOrDefault(presentation,
                    new ArrayList<DiagramContext>())) {
                if (row.isSelected()) {
                    rows.add(row.getPresentationHolder());
                }
            }
            boolean boxSelected = false;
            for (Map.Entry<DiagramContext, IJomtPresentation> entry : presentationNodes.entrySet()) {
                boxSelected |= entry.getValue() == presentation && entry.getKey().isSelected();
            }
            if (rows.isEmpty() || boxSelected) {
                models.add(new PresentationHolder(presentation));
            }
            models.addAll(rows);
        }
        return models.toArray();
    }

    /**
     * Redraws the view when the diagram it shows changes.
     */
    @Override
    public void update(Observable observable, Object argument) {
        refresh();
    }

    /**
     * Picks the zoom factor to apply for a request.
     *
     * @param current the zoom factor now
     * @param requested the zoom factor asked for
     * @return the request, or the current factor when the request is not a positive number
     */
    public static double computeScale(double current, double requested) {
        if (!(requested > 0) || Double.isInfinite(requested)) {
            return current;
        }
        return requested;
    }

    /**
     * Shows the diagram point at the canvas' top-left corner.
     */
    public void scrollTo(Pnt2d point) {
        viewSettings.setPosition(point.x, point.y);
    }

    /**
     * @return the size of the canvas, in pixels
     */
    public Dimension getCanvasSize() {
        return canvas.getSize();
    }

    /**
     * @return the area of the diagram shown in the canvas, in diagram units
     */
    public Rectangle2d getViewArea() {
        double scale = viewSettings.getScale();
        return new Rectangle2d(viewSettings.getX(), viewSettings.getY(),
                canvas.getWidth() / scale, canvas.getHeight() / scale);
    }

    /**
     * @return the area the view can be scrolled over: the bounds of the diagram's presentations
     *         together with the area shown
     */
    public Rectangle2d getMaxArea() {
        Rectangle2d area = getViewArea();
        Rectangle2d bounds = PresentationUtil.getBoundsRect(Arrays.asList(getPresentations()), true);
        if (!bounds.isEmpty()) {
            area.add(bounds);
        }
        return area;
    }

    public boolean isScrollBarVisible() {
        return scrollBarVisible;
    }

    public void setScrollBarVisible(boolean scrollBarVisible) {
        this.scrollBarVisible = scrollBarVisible;
    }

    /**
     * @return true when the view changed since it was last marked unmodified
     */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * @return how nodes are selected (1: by clicking and dragging a rectangle)
     */
    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    /**
     * Tells the view's listeners that a property of the view (its "camera", "zoomScale",
     * "selection") changed.
     */
    public void notifyPropertyChange(String name, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(name, oldValue, newValue);
    }

    public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(name, listener);
    }

    public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(name, listener);
    }

    /**
     * @return the listener that redraws the view when a property of the project changes
     */
    public PropertyChangeListener getPropertyChangeListener() {
        return propertyChangeListener;
    }

    /**
     * Tells the listeners of the view's "selection" whether something is selected now.
     */
    public void setHasSelection(boolean hasSelection) {
        propertyChangeSupport.firePropertyChange("selection", !hasSelection, hasSelection);
    }

    /**
     * @return true when a listener follows the view's "selection"
     */
    public boolean hasSelectionListener() {
        return propertyChangeSupport.hasListeners("selection");
    }

    /**
     * Adds the presentation the node shows to the selection and marks the node selected.
     */
    public void select(DiagramContext node) {
        node.setSelected(true);
        Object holder = node.getPresentationHolder();
        if (holder instanceof PresentationHolder) {
            addSelection(((PresentationHolder) holder).getPresentation());
        }
    }

    /**
     * Makes the nodes the selection.
     */
    public void setSelection(DiagramContext[] nodes) {
        clearSelection();
        for (DiagramContext node : canvas.getElements()) {
            node.setSelected(false);
        }
        for (DiagramContext node : nodes) {
            select(node);
        }
    }

    /**
     * Adds the visible nodes in an area of the diagram to the selection.
     *
     * @param area the area, in diagram coordinates
     * @param flags flag bits a node must have at least one of; 0 takes every node
     * @param inside true to hit the nodes by their bounds alone (see
     *        {@link ViewOperations#findNodes(Rectangle, int, boolean)})
     */
    public void selectInRect(Rectangle area, int flags, boolean inside) {
        for (Object node : viewOperations.findNodes(area, flags, inside)) {
            select((DiagramContext) node);
        }
    }

    /**
     * @return a new array with a {@link PresentationHolder} of each presentation on the diagram
     */
    public Object[] getAllModels() {
        UPresentation[] presentations = getPresentations();
        Object[] models = new Object[presentations.length];
        for (int i = 0; i < models.length; i++) {
            models[i] = new PresentationHolder(presentations[i]);
        }
        return models;
    }

    /**
     * @return the nodes the canvas does not show (such as the name nodes of the boxes), for a
     *         caller that shows them for a while to hide them again
     */
    public List<ActiveViewElement> getHiddenElements() {
        List<ActiveViewElement> hidden = new ArrayList<ActiveViewElement>();
        for (DiagramContext node : canvas.getElements()) {
            if (!node.isVisible() && node instanceof ActiveViewElement) {
                hidden.add((ActiveViewElement) node);
            }
        }
        return hidden;
    }

    /**
     * @return the popup menus built for the view, by the key of their resource (the map itself)
     */
    public Map<String, PopupMenu> getPopupMenus() {
        return popupMenus;
    }

    /**
     * The popup menu the resource of the key describes. It is built by the view's UI factory on
     * first use and kept in {@link #getPopupMenus()}.
     *
     * @param key the key of the menu's resource
     * @return the menu, or null when the key has no resource or no UI factory is set
     */
    public PopupMenu getPopupMenu(String key) {
        if (peer != null) {
            return peer.getPopupMenu(key);
        }
        PopupMenu menu = popupMenus.get(key);
        if (menu != null) {
            return menu;
        }
        if (uiFactory == null || uiFactory.getDescription(key) == null) {
            return null;
        }
        JPopupMenu built = uiFactory.createPopupMenu(key);
        menu = new PopupMenu();
        menu.setName(key);
        for (Component entry : built.getComponents()) {
            menu.add(entry);
        }
        popupMenus.put(key, menu);
        return menu;
    }

    /**
     * Enables or disables the menu's items (in submenus too) whose name or command (without the
     * element id after "%") is the given one.
     */
    public void setMenuItemEnabled(PopupMenu menu, String name, boolean enabled) {
        if (peer != null) {
            peer.setMenuItemEnabled(menu, name, enabled);
            return;
        }
        for (AbstractButton item : findMenuItems(menu, name)) {
            item.setEnabled(enabled);
        }
    }

    /**
     * Checks or unchecks the menu's items (in submenus too) whose name or command (without the
     * element id after "%") is the given one.
     */
    public void setMenuItemSelected(PopupMenu menu, String name, boolean selected) {
        if (peer != null) {
            peer.setMenuItemSelected(menu, name, selected);
            return;
        }
        for (AbstractButton item : findMenuItems(menu, name)) {
            item.setSelected(selected);
        }
    }

    /**
     * Gives the menu's items that work at the clicked point that point: the paste item (the
     * command of "diagramview.popupmenu.paste.action") and "CreateFloatingMMTopic" get the command
     * "name%x,y", x and y being the point of the event in model coordinates (e.g.
     * "Paste%120.0,48.5"). Only the menu's top-level items are changed.
     *
     * @param menu the menu about to be shown
     * @param e the mouse event that opens it
     */
    public void addEventMenus(PopupMenu menu, MouseEvent e) {
        if (peer != null) {
            peer.setPastePosition(menu, e);
            return;
        }
        if (menu == null) {
            return;
        }
        String position = getViewSettings().toModelX(e.getX()) + ","
                + getViewSettings().toModelY(e.getY());
        String pasteName = AppEdition.getResources().getProperty("diagramview.popupmenu.paste.action");
        for (String name : new String[] { pasteName, "CreateFloatingMMTopic" }) {
            if (name == null) {
                continue;
            }
            for (Component entry : menu.getComponents()) {
                if (entry instanceof AbstractButton && isItemNamed((AbstractButton) entry, name)) {
                    setItemCommand((AbstractButton) entry, name + "%" + position);
                }
            }
        }
    }

    /**
     * Fills the classifier's submenus of the menu: deleting (and, where the menu has the font color
     * submenus, coloring) each attribute, enumeration literal, operation and template parameter,
     * one item per element whose command ends with the element's index.
     *
     * @param classifier the classifier the menu is for
     * @param menu the menu
     */
    public void addClassifierMenus(UClassifier classifier, PopupMenu menu) {
        if (peer != null) {
            peer.updateClassifierMenu(classifier, menu);
            return;
        }
        SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(classifier);
        List attributes = simple.getAttributes();
        fillElementItems(attributes, menu, "diagramview.popupmenu.delete_attribute",
                "DeleteFromModel%attribute");
        fillElementItems(simple.getEnumerationLiterals(), menu,
                "diagramview.popupmenu.delete_enumeration_literal",
                "DeleteFromModel%enumeration_literal");
        JMenu classColor = findSubMenu(menu, "diagramview.popupmenu.set_font_color_class");
        if (classColor != null) {
            fillElementItems(attributes, classColor.getPopupMenu(),
                    "diagramview.popupmenu.set_font_color_class.attribute", "SetFontColor%attribute");
        }

        List operations = classifier.getBehavioralFeatures();
        fillElementItems(operations, menu, "diagramview.popupmenu.delete_method",
                "DeleteFromModel%method");
        if (classColor != null) {
            fillElementItems(operations, classColor.getPopupMenu(),
                    "diagramview.popupmenu.set_font_color_class.operation", "SetFontColor%method");
        }
        JMenu subsystemColor = findSubMenu(menu, "diagramview.popupmenu.set_font_color_subsystem");
        if (subsystemColor != null) {
            fillElementItems(operations, subsystemColor.getPopupMenu(),
                    "diagramview.popupmenu.set_font_color_subsystem.operation", "SetFontColor%method");
        }

        JMenu parameterMenu = findSubMenu(menu, "diagramview.popupmenu.delete_parameter");
        if (parameterMenu != null) {
            parameterMenu.removeAll();
            List parameters = classifier.getOwnedTemplateSignature() == null ? new ArrayList()
                    : classifier.getOwnedTemplateSignature().getOwnedParameters();
            for (int i = 0; i < parameters.size(); i++) {
                parameterMenu.add(createCommandItem(String.valueOf(
                        ((UTemplateParameter) parameters.get(i)).getOwnedParameteredElement()),
                        "DeleteFromModel%parameter" + i));
            }
            if (parameters.isEmpty()) {
                parameterMenu.add(createNoneItem());
            }
        }
    }

    /**
     * Sets the region items of a composite state's menu: adding a horizontal region is offered
     * while the state has fewer than two vertical regions and vice versa, and the delete submenu
     * gets one item per region ("DeleteRegion%index"; an unnamed region is labelled "(Region" and
     * its index ")").
     *
     * @param state the composite state, shown by at least one composite state presentation
     * @param menu the menu
     */
    public void addCompositeStateMenus(UCompositeState state, PopupMenu menu) {
        ICompositeStatePresentation presentation =
                (ICompositeStatePresentation) state.getPresentations().get(0);
        JMenu addMenu = findSubMenu(menu, "diagramview.popupmenu.add_region");
        if (addMenu != null) {
            for (Component entry : addMenu.getMenuComponents()) {
                if (entry instanceof AbstractButton
                        && isItemNamed((AbstractButton) entry, "AddHorizontalRegion")) {
                    entry.setVisible(presentation.getVerticalRegionSize() < 2);
                } else if (entry instanceof AbstractButton
                        && isItemNamed((AbstractButton) entry, "AddVerticalRegion")) {
                    entry.setVisible(presentation.getHorizontalRegionSize() < 2);
                }
            }
        }
        JMenu deleteMenu = findSubMenu(menu, "diagramview.popupmenu.delete_region");
        if (deleteMenu == null) {
            return;
        }
        deleteMenu.removeAll();
        if (!state.isOrthogonal()) {
            deleteMenu.add(createNoneItem());
            return;
        }
        String regionLabel = AppEdition.getResources().getProperty("diagramview.popupmenu.region.label");
        List regions = state.getRegions();
        for (int i = 0; i < regions.size(); i++) {
            String name = ((UCompositeState) regions.get(i)).getNameString();
            if (name.isEmpty()) {
                name = "(" + regionLabel + i + ")";
            }
            deleteMenu.add(createCommandItem(name, "DeleteRegion%" + i));
        }
    }

    /**
     * The menu of an association line, by the kind of the association (connector, association
     * role, association path, other association). For an association presentation the name
     * direction item shows its state, the qualifier delete submenu lists the qualifiers of the end
     * nearest the click (a connector has none), and that end's navigability and aggregation
     * items are checked.
     *
     * @param e the click that opens the menu
     * @param presentation the association's line
     * @param element the association
     * @return the menu, or null when the view has no description of it
     */
    public PopupMenu createAssociationPopup(MouseEvent e, IUPresentation presentation,
            UElement element) {
        if (peer != null) {
            return peer.createAssociationPopupMenu(e, presentation, element);
        }
        PopupMenu menu;
        if (element instanceof UConnector) {
            menu = getPopupMenu("diagramview.popupmenu.connector_popup");
        } else if (element instanceof UAssociationRole) {
            menu = getPopupMenu("diagramview.popupmenu.association_role_popup");
        } else if (presentation instanceof IAssociationPathPresentation) {
            menu = getPopupMenu("diagramview.popupmenu.associationPath_popup");
        } else {
            menu = getPopupMenu("diagramview.popupmenu.association_popup");
        }
        if (menu == null || !(presentation instanceof IAssociationPresentation)) {
            return menu;
        }
        IAssociationPresentation association = (IAssociationPresentation) presentation;
        setMenuItemSelected(menu, "SetBinaryRelationNameDirectionVisible",
                association.getNameDirectionVisible());
        Pnt2d point = new Pnt2d(getViewSettings().toModelX(e.getX()),
                getViewSettings().toModelY(e.getY()));
        Pnt2d[] points = association.getOuterPoints();
        if (points == null) {
            points = association.getAllPoints();
        }
        UAssociationEnd end = JomtUtilities.getAssociationEnd((UAssociation) element, point, points);
        if (!(presentation instanceof IConnectorPresentation)) {
            fillElementItems(end.getQualifiers(), menu, "diagramview.popupmenu.delete_qualifier",
                    "DeleteFromModel%qualifier");
        }
        String navigable = end.getNavigableType();
        if ("navigable".equals(navigable)) {
            setMenuItemSelected(menu, "SetNavigableType", true);
        } else if ("non navigable".equals(navigable)) {
            setMenuItemSelected(menu, "SetNonNavigableType", true);
        } else {
            setMenuItemSelected(menu, "SetUnspecifiedNavigableType", true);
        }
        UAggregationKind aggregation = end.getAggregation();
        if (UAggregationKind.AGGREGATE.equals(aggregation)) {
            setMenuItemSelected(menu, "AggregationAggregate", true);
        } else if (UAggregationKind.COMPOSITE.equals(aggregation)) {
            setMenuItemSelected(menu, "AggregationComposite", true);
        } else {
            setMenuItemSelected(menu, "AggregationNone", true);
        }
        return menu;
    }

    /**
     * The menu of an ER relationship line: identifying and non-identifying relationships share
     * one menu, many-to-many has its own. The role name and multiplicity items show the line's
     * state; for a relationship that is not many-to-many exactly one of the identifying kinds and
     * one of the multiplicity ranges of its second end ("0..*", "1..*", "0..1", "1") are checked.
     *
     * @param e the click that opens the menu
     * @param presentation the relationship's line, an ER relationship presentation
     * @param element the relationship
     * @return the menu, or null when the relationship is of no kind with a menu or the view has
     *         no description of it
     */
    public PopupMenu createERRelationshipPopup(MouseEvent e, IUPresentation presentation,
            UElement element) {
        if (peer != null) {
            return peer.createERRelationshipPopupMenu(e, presentation, element);
        }
        ERRelationship relationship = (ERRelationship) element;
        PopupMenu menu = null;
        if (relationship.isIdentifying() || relationship.isNonIdentifying()) {
            menu = getPopupMenu("diagramview.popupmenu.er_relation_ship_popup");
        } else if (relationship.isMultiToMulti()) {
            menu = getPopupMenu("diagramview.popupmenu.many_to_many_popup");
        }
        if (menu == null) {
            return null;
        }
        IERRelationshipPresentation line = (IERRelationshipPresentation) presentation;
        setMenuItemSelected(menu, "SetAssociationRoleNameVisible", line.getRoleNameVisibility());
        setMenuItemSelected(menu, "SetERRelationshipRoleMultiVisible", line.getMultiplicityVisibility());
        if (relationship.isMultiToMulti()) {
            return menu;
        }
        String[] kinds = { "Identifying", "NonIdentifying", "0orMore", "1orMore", "0or1", "1" };
        for (String kind : kinds) {
            setMenuItemSelected(menu, "SetERRelationshipProperty%" + kind, false);
        }
        if (relationship.isIdentifying()) {
            setMenuItemSelected(menu, "SetERRelationshipProperty%Identifying", true);
        } else if (relationship.isNonIdentifying()) {
            setMenuItemSelected(menu, "SetERRelationshipProperty%NonIdentifying", true);
        }
        String range = new SimpleERRelationshipEnd(null,
                (ERRelationshipEnd) relationship.getConnection(1)).getMultiplicityRangeString();
        String[] ranges = { "0..*", "1..*", "0..1", "1" };
        for (int i = 0; i < ranges.length; i++) {
            if (ranges[i].equals(range)) {
                setMenuItemSelected(menu, "SetERRelationshipProperty%" + kinds[i + 2], true);
            }
        }
        return menu;
    }

    /**
     * Checks the items of a diagram's menu that show the diagram's settings: for an ER diagram
     * its model type ("Physical Model", "Logical Model") and notation ("IDEF1X", "IE"), for a
     * data flow diagram its notation ("DeMarco", "Gane/Sarson").
     *
     * @param diagram the diagram
     * @param menu the diagram's menu
     */
    public void setupDiagramPopup(UDiagram diagram, PopupMenu menu) {
        if (peer != null) {
            peer.updateDiagramMenu(diagram, menu);
            return;
        }
        if (menu == null) {
            return;
        }
        if (diagram instanceof UERDiagram) {
            UERDiagram erDiagram = (UERDiagram) diagram;
            String modelType = erDiagram.getModelType();
            if ("Physical Model".equals(modelType) || "Logical Model".equals(modelType)) {
                setMenuItemSelected(menu, "SetERDiagramModelTypeFromDiagramEditor%" + modelType, true);
            }
            String notation = erDiagram.getNotation();
            if ("IDEF1X".equals(notation) || "IE".equals(notation)) {
                setMenuItemSelected(menu, "SetERDiagramNotationFromDiagramEditor%" + notation, true);
            }
        } else if ("Activity Diagram".equals(diagram.getDiagramType())
                && DataFlowUtil.isDataFlowDiagram(diagram)) {
            String notation = ((UActivityDiagram) diagram).getDFDNotation();
            if ("DeMarco".equals(notation) || "Gane/Sarson".equals(notation)) {
                setMenuItemSelected(menu,
                        "SetDataFlowDiagramNotationFromDiagramEditor%" + notation, true);
            }
        }
    }

    /**
     * Sets the items of an ER subtype relationship's menu: the discriminator submenu offers
     * "unspecified" ("SetDiscriminatorAttribute%attribute0") and each attribute of the supertype
     * (attribute i as "%attribute" + (i + 1)), the current discriminator checked; the conclusive
     * and not conclusive items show whether the relationship is conclusive.
     *
     * @param relationship the subtype relationship
     * @param menu its menu
     */
    public void setupSubtypeRelationshipPopup(ERSubtypeRelationship relationship, PopupMenu menu) {
        if (peer != null) {
            peer.updateSubtypeRelationshipMenu(relationship, menu);
            return;
        }
        JMenu attributeMenu = findSubMenu(menu,
                "diagramview.popupmenu.er_subtype_relaionship.set_discriminator_attribute");
        if (attributeMenu != null) {
            attributeMenu.removeAll();
            List features = ((EREntity) relationship.getSupertype()).getStructuralFeatures();
            if (features.isEmpty()) {
                attributeMenu.add(createNoneItem());
            } else {
                attributeMenu.add(createCheckItem(
                        AppEdition.getResources().getProperty("diagramview.popupmenu.unspecified.label"),
                        "SetDiscriminatorAttribute%attribute0",
                        relationship.getDiscriminatorAttribute() == null));
                for (int i = 0; i < features.size(); i++) {
                    ERAttribute attribute = (ERAttribute) features.get(i);
                    attributeMenu.add(createCheckItem(getERAttributeName(attribute),
                            "SetDiscriminatorAttribute%attribute" + (i + 1),
                            relationship.getDiscriminatorAttribute() == attribute));
                }
            }
        }
        setMenuItemSelected(menu, "SetSubtypeRelationshipType%isConclusive", relationship.isConclusive());
        setMenuItemSelected(menu, "SetSubtypeRelationshipType%isNotConclusive", !relationship.isConclusive());
    }

    /**
     * Fills the attribute submenus of an ER entity's menu: deleting (and, where the menu has the
     * font color submenu, coloring) each primary key and each other attribute. An attribute's
     * command ends with its index among the entity's structural features; an attribute that has
     * an identified attribute (a foreign key) gets no item.
     *
     * @param entity the entity
     * @param menu its menu
     */
    public void addEREntityMenus(EREntity entity, PopupMenu menu) {
        if (peer != null) {
            peer.updateEREntityMenu(entity, menu);
            return;
        }
        fillERAttributeItems(findSubMenu(menu, "diagramview.popupmenu.delete_primary_key_of_er_entity"),
                "DeleteFromModel%attribute", entity.getPrimaryKeys());
        fillERAttributeItems(findSubMenu(menu, "diagramview.popupmenu.delete_attribute_of_er_entity"),
                "DeleteFromModel%attribute", entity.getNonPrimaryKeys());
        JMenu colorMenu = findSubMenu(menu, "diagramview.popupmenu.set_font_color_er_entity");
        if (colorMenu != null) {
            fillERAttributeItems(findSubMenu(colorMenu.getPopupMenu(),
                    "diagramview.popupmenu.set_font_color_er_entity.primary_key"),
                    "SetFontColor%attribute", entity.getPrimaryKeys());
            fillERAttributeItems(findSubMenu(colorMenu.getPopupMenu(),
                    "diagramview.popupmenu.set_font_color_er_entity.attribute"),
                    "SetFontColor%attribute", entity.getNonPrimaryKeys());
        }
    }

    private void fillERAttributeItems(JMenu subMenu, String command, List attributes) {
        if (subMenu == null) {
            return;
        }
        subMenu.removeAll();
        for (Object each : attributes) {
            ERAttribute attribute = (ERAttribute) each;
            if (attribute.getIdentifiedAttribute() != null) {
                continue;
            }
            subMenu.add(createCommandItem(getERAttributeName(attribute),
                    command + attribute.getOwner().getStructuralFeatures().indexOf(attribute)));
        }
        if (attributes.isEmpty()) {
            subMenu.add(createNoneItem());
        }
    }

    /**
     * @return the label of an ER attribute on this view's ER diagram: its name in a logical
     *         model; in a physical model its physical name (alias 3), or its name in parentheses
     *         when it has none; empty for any other model type
     */
    private String getERAttributeName(ERAttribute attribute) {
        String modelType = ((UERDiagram) getDiagram()).getModelType();
        if ("Logical Model".equals(modelType)) {
            return attribute.getNameString();
        }
        if ("Physical Model".equals(modelType)) {
            String physical = ((SimpleERAttribute) SimpleUmlUtil.getSimpleUml(attribute)).getAlias3();
            return "".equals(physical) ? "(" + attribute.getNameString() + ")" : physical;
        }
        return "";
    }

    private static JMenuItem createCheckItem(String label, String command, boolean selected) {
        JMenuItem item = new JCheckBoxMenuItem(label);
        item.setActionCommand(command);
        item.addActionListener(new CommandAction(command));
        item.setSelected(selected);
        return item;
    }

    /**
     * Fills the hyperlink submenu of the menu with the hyperlinks of the element: one item per
     * hyperlink ("OpenHyperlinkFromIcon%index", labelled with its description and icon), or the
     * "none" item; on an editable diagram outside the viewer edition an edit item follows
     * ("HyperlinkInfoForDgm" for a diagram, "HyperlinkInfoFromDgm" for anything else). An object
     * flow state typed by a classifier in state lists the hyperlinks of that classifier.
     *
     * @param observable the element or presentation the menu is for
     * @param menu the menu
     */
    public void addObservableMenus(IExObservable observable, PopupMenu menu) {
        if (peer != null) {
            peer.updateHyperlinkMenu(observable, menu);
            return;
        }
        if (menu == null) {
            return;
        }
        IExObservable owner = observable;
        if (owner instanceof IObjectFlowStatePresentation) {
            UObjectFlowState state = (UObjectFlowState) ((IObjectFlowStatePresentation) owner).getModel();
            if (ModelKinds.hasClassifierInStateType(state) || ModelKinds.isInStateObjectFlow(state)) {
                owner = (IExObservable) ((UClassifierInState) state.getType()).getType();
            }
        }
        JMenu hyperlinkMenu = findSubMenu(menu, "diagramview.popupmenu.hyperlink");
        if (hyperlinkMenu == null) {
            return;
        }
        hyperlinkMenu.removeAll();
        List hyperlinks = HyperlinkHelper.getHyperlinks(owner);
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            JMenuItem item = createCommandItem(HyperlinkHelper.getHyperlinkDescription(hyperlink),
                    "OpenHyperlinkFromIcon%" + i);
            item.setIcon(new MenuIcon(hyperlink.getDisplayIcon()));
            hyperlinkMenu.add(item);
        }
        if (hyperlinks.isEmpty()) {
            hyperlinkMenu.add(createNoneItem());
        }
        if (!getDiagram().isReadOnly() && !AppEdition.isViewer()) {
            hyperlinkMenu.addSeparator();
            hyperlinkMenu.add(createCommandItem(
                    AppEdition.getResources().getProperty("diagramview.popupmenu.edit_hyperlink.label"),
                    owner instanceof UDiagram ? "HyperlinkInfoForDgm" : "HyperlinkInfoFromDgm"));
        }
    }

    /**
     * Fills the tagged value submenu of a presentation's menu with a check item per tagged value
     * of its model ("ShowTaggedValue%" and the tag), checked when a simple state shows that tagged
     * value; tags the program keeps to itself get no item. A model without tagged values gives the
     * "none" item.
     *
     * @param presentation the presentation
     * @param menu its menu
     */
    public void addPresentationMenus(IJomtPresentation presentation, PopupMenu menu) {
        if (peer != null) {
            peer.updateTaggedValueMenu(presentation, menu);
            return;
        }
        JMenu subMenu = findSubMenu(menu, "diagramview.popupmenu.action_state_taggedvaluevisibility");
        if (subMenu == null) {
            return;
        }
        subMenu.removeAll();
        List taggedValues = presentation.getModel().getTaggedValue();
        for (Object each : taggedValues) {
            UTaggedValue taggedValue = (UTaggedValue) each;
            if (PresentationUtil.isInvalidateTaggedValue(taggedValue.getTag().getName())) {
                continue;
            }
            String tag = taggedValue.getTag().toString();
            JMenuItem item = createCheckItem(tag, "ShowTaggedValue%" + tag, false);
            if (presentation instanceof ISimpleStatePresentation) {
                item.setSelected(!((ISimpleStatePresentation) presentation).isHidenTaggedValue(taggedValue));
            }
            subMenu.add(item);
        }
        if (taggedValues.isEmpty()) {
            subMenu.add(createNoneItem());
        }
    }

    /**
     * Fills the "change template" submenu of a mind map's menu with the mind map style templates,
     * one item each ("ApplyTemplateFromDgm%index"), or the "none" item.
     *
     * @param menu the mind map's menu
     */
    public void setupMindMapPopup(PopupMenu menu) {
        if (peer != null) {
            peer.updateTemplateMenu(menu);
            return;
        }
        if (menu == null) {
            return;
        }
        JMenu subMenu = findSubMenu(menu, "diagramview.popupmenu.mindmap_change_template");
        if (subMenu == null) {
            return;
        }
        subMenu.removeAll();
        List templates = MindmapStyleTemplate.getAllTemplates();
        for (int i = 0; i < templates.size(); i++) {
            subMenu.add(createCommandItem(((MindmapStyleTemplate) templates.get(i)).getName(),
                    "ApplyTemplateFromDgm%" + i));
        }
        if (templates.isEmpty()) {
            subMenu.add(createNoneItem());
        }
    }

    /**
     * Fills the risk submenu of a simple state's menu: one item per risk the state bears
     * ("com.change_vision.judebiz.control.DeleteRiskFromSimpleState%risk" and the risk's index),
     * or the "none" item. The view's peer fills it.
     *
     * @param state the state
     * @param menu its menu
     */
    public void setupRiskPopup(USimpleState state, PopupMenu menu) {
        if (peer != null) {
            peer.updateRiskMenu(state, menu);
        }
    }

    /**
     * Fills the CRUD submenu of an element's menu with the CRUD tables that show the element: one
     * item per header cell presentation of it, labelled and iconed with its diagram and opening
     * it ("OpenModelFromPrj%" and the presentation's id), or the "none" item.
     *
     * @param element the element
     * @param menu its menu
     */
    public void addModelElementMenus(UModelElement element, PopupMenu menu) {
        if (peer != null) {
            peer.updateCrudMenu(element, menu);
            return;
        }
        JMenu subMenu = findSubMenu(menu, "diagramview.popupmenu.item.refer_crud");
        if (element == null || subMenu == null) {
            return;
        }
        subMenu.removeAll();
        for (Object each : element.getPresentations()) {
            if (each instanceof IHeaderCellPresentation) {
                UPresentation presentation = (UPresentation) each;
                UDiagram diagram = presentation.getDiagram();
                JMenuItem item = createCommandItem(diagram.getNameString(),
                        "OpenModelFromPrj%" + presentation.getId());
                item.setIcon(JomtUtilities2.getIconFor(diagram));
                subMenu.add(item);
            }
        }
        if (subMenu.getMenuComponentCount() == 0) {
            subMenu.add(createNoneItem());
        }
    }

    /**
     * @return the submenu among the menu's direct entries whose action command is the name, or
     *         null
     */
    public static JMenu findSubMenu(JPopupMenu menu, String name) {
        for (Component entry : menu.getComponents()) {
            if (entry instanceof JMenu && name.equals(((JMenu) entry).getActionCommand())) {
                return (JMenu) entry;
            }
        }
        return null;
    }

    /**
     * Refills the named submenu of the menu (when it has one) with one item per element, labelled
     * with the element's name and running the command followed by the element's index; an empty
     * list gives the disabled "none" item.
     */
    private static void fillElementItems(List elements, JPopupMenu menu, String name, String command) {
        JMenu subMenu = findSubMenu(menu, name);
        if (subMenu == null) {
            return;
        }
        subMenu.removeAll();
        for (int i = 0; i < elements.size(); i++) {
            Object element = elements.get(i);
            String label = element instanceof UModelElement ? ((UModelElement) element).getNameString() : "";
            subMenu.add(createCommandItem(label, command + i));
        }
        if (elements.isEmpty()) {
            subMenu.add(createNoneItem());
        }
    }

    /**
     * @return an item labelled with the label that runs the command (its name, optionally "%" and
     *         its argument string)
     */
    public static JMenuItem createCommandItem(String label, String command) {
        JMenuItem item = new JMenuItem(label);
        item.setActionCommand(command);
        item.addActionListener(new CommandAction(command));
        return item;
    }

    /** The disabled item shown where a submenu has nothing to list. */
    public static JMenuItem createNoneItem() {
        JMenuItem item = new JMenuItem(
                AppEdition.getResources().getProperty("diagramview.popupmenu.none.label"));
        item.setEnabled(false);
        return item;
    }

    private static boolean isItemNamed(AbstractButton item, String name) {
        String command = item.getActionCommand();
        return name.equals(item.getName())
                || (command != null && name.equals(command.split("%")[0]));
    }

    /** Makes the item run only the given command (its name, "%" and its argument string). */
    private static void setItemCommand(AbstractButton item, String command) {
        for (ActionListener listener : item.getActionListeners()) {
            item.removeActionListener(listener);
        }
        item.setActionCommand(command);
        item.addActionListener(new CommandAction(command));
    }

    private static List<AbstractButton> findMenuItems(JPopupMenu menu, String name) {
        List<AbstractButton> items = new ArrayList<AbstractButton>();
        collectMenuItems(menu, name, items);
        return items;
    }

    private static void collectMenuItems(JPopupMenu menu, String name, List<AbstractButton> items) {
        for (Component entry : menu.getComponents()) {
            if (!(entry instanceof AbstractButton)) {
                continue;
            }
            AbstractButton item = (AbstractButton) entry;
            String command = item.getActionCommand();
            if (name.equals(item.getName()) || name.equals(command)
                    || (command != null && name.equals(command.split("%")[0]))) {
                items.add(item);
            }
            if (item instanceof JMenu) {
                collectMenuItems(((JMenu) item).getPopupMenu(), name, items);
            }
        }
    }

    /**
     * @return the nodes of the canvas that are selected, in registration order
     */
    public List<DiagramContext> getSelectedElements() {
        List<DiagramContext> selected = new ArrayList<DiagramContext>();
        for (DiagramContext node : canvas.getElements()) {
            if (node.isSelected()) {
                selected.add(node);
            }
        }
        return selected;
    }

    /**
     * @param flags flag bits a node must have at least one of
     * @return a new list of the selected nodes of the canvas that have one of the flag bits, in
     *         registration order
     */
    public List<DiagramContext> getSelectedElements(int flags) {
        List<DiagramContext> selected = new ArrayList<DiagramContext>();
        for (DiagramContext node : getSelectedElements()) {
            if (node.hasFlag(flags)) {
                selected.add(node);
            }
        }
        return selected;
    }

    /**
     * @return the UI view of the editor, or null before its peer sets one
     */
    public EditorUIView getUIView() {
        return uiView;
    }

    public void setUIView(EditorUIView uiView) {
        this.uiView = uiView;
    }

    /**
     * Adds a UI view showing the diagram through this view, once.
     */
    public void addUIView(EditorUIView view) {
        if (!childViews.contains(view)) {
            childViews.add(view);
        }
    }

    /**
     * @return a new list of the UI views showing the diagram through this view
     */
    public List<EditorUIView> getChildViews() {
        return new ArrayList<EditorUIView>(childViews);
    }

    /**
     * @return the toolkit side of the view, or null when it has none
     */
    public DiagramEditorPeer getPeer() {
        return peer;
    }

    /**
     * @param peer the toolkit side of the view; it shows this view
     */
    public void setPeer(DiagramEditorPeer peer) {
        this.peer = peer;
    }

    /**
     * Takes the frame the view is shown in: dialogs opened from the view are owned by the window
     * the frame is in, and the modes draw on the view's canvas.
     */
    public void addComponent(SwingInternalFrame frame) {
        Window window = SwingUtilities.getWindowAncestor(frame.getComponent());
        setComponent(new DiagramComponent(window instanceof Frame ? (Frame) window : null, canvas));
    }

    /**
     * @param type a diagram type, e.g. "Class Diagram"
     * @return the mode tool bar of the type, built by the view's peer the first time it is asked
     *         for; null when the view has no peer or the type has no tool bar
     */
    public ToolBarSource findModeToolBar(String type) {
        if (peer == null) {
            return null;
        }
        ToolBarSource toolBar = modeToolBars.get(type);
        if (toolBar == null) {
            toolBar = peer.createModeToolBar(type);
            if (toolBar != null) {
                modeToolBars.put(type, toolBar);
            }
        }
        return toolBar;
    }

    /**
     * Shows the mode the canvas is in as the selected button of the mode tool bar.
     */
    public void initializeTools() {
        if (peer != null && canvas.getModeName() != null) {
            peer.selectMode("SetMode%" + canvas.getModeName());
        }
    }

    /**
     * Drops the popup menus built before, so that each is built anew from the view's factory
     * when it is first shown.
     */
    public void initializeMenus() {
        popupMenus.clear();
    }

    /**
     * Takes the editor off the diagram's view element: it no longer shows the diagram.
     */
    public void unregister(DiagramView editor) {
        editor.getEditor().getDiagramUIModel().removeEditor(editor);
        if (getViewContext().getDiagramViewElement() != null) {
            getViewContext().getDiagramViewElement().removeEditor(editor);
        }
    }

    /**
     * Takes the default mode (selecting, moving, resizing, the popup menu) off the canvas.
     */
    public void removeDefaultMode() {
        canvas.removeMode(CanvasModes.DEFAULT_MODE);
    }

    /**
     * @return true when the view's nodes no longer match the diagram's presentations: one was put
     *         on the diagram or taken off since the nodes were built
     */
    public boolean needsRefresh() {
        if (diagram == null) {
            return false;
        }
        Set<Object> shown = new HashSet<Object>(presentationNodes.values());
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IJomtPresentation && !shown.remove(presentation)) {
                return true;
            }
        }
        return !shown.isEmpty();
    }

    /**
     * @return the template tool bar of the view, or null when it has none
     */
    public CustomToolBar getTemplateToolBar() {
        return peer == null ? null : (CustomToolBar) peer.getCustomToolBar();
    }
}
