/*
 * Builds and runs the Swing frame of one diagram editor: it assembles a mode toolbar, an optional
 * template toolbar, a header bar, the canvas and optional percent-based scroll bars, then wires
 * grid, camera, command manager and model listeners to the editor, and dispose takes the same
 * pieces apart again. Scrolling, panning and zooming all act on the first view holder's camera,
 * after which the scroll bars are re-synced from the editor's maximum and visible areas and a
 * "camera" or "zoomScale" property change is sent. Popup menus are cached by name and refilled
 * from the model just before display, each item carrying a command whose '%' suffix holds an index
 * or a value. Toolbar state is read and written by scanning the mode toolbar for toggle and
 * drop-down buttons by their commands. initialize has to run first, since most members read the
 * fields it sets.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationshipEnd;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.Configuration;
import JP.co.obnevio.caddies.golf.util.SystemInfo;
import JP.co.obnevio.caddies.golf.util.ThemeUtil;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.CustomToolBar;
import JP.co.obnevio.caddies.golf.view.swing.ToolBarCustomizer;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.ModelKinds;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectPropertyUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.DiagramCommandManager;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.CanvasPanel;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewHolder;
import JP.co.obnevio.caddies.jomt.jview.ModelIcons;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.EditorUIView;
import JP.co.obnevio.caddies.jomt.jview.OverlayMap;
import JP.co.obnevio.caddies.jomt.jview.HeaderToolBar;
import JP.co.obnevio.caddies.jomt.jviewElement.CanvasModes;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.LabelViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ResizableElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ScalableElement;
import JP.co.obnevio.caddies.jomt.jviewElement.ZoomableElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.change_vision.judebiz.model.FlowchartUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.BasicCanvas;
import unnamed.CanvasCamera;
import unnamed.CanvasSource;
import unnamed.ColorValue;
import unnamed.CommandAction;
import unnamed.DiagramComponent;
import unnamed.EditorContainer;
import unnamed.GradationSettings;
import unnamed.GridSettings;
import unnamed.IconImage;
import unnamed.ImageSource;
import unnamed.MenuIcon;
import unnamed.ModeDropDownButton;
import unnamed.PhysicalNameUtil;
import unnamed.PopupMenu;
import unnamed.SwingCanvas;
import unnamed.SwingInternalFrame;
import unnamed.SwingPopupMenu;
import unnamed.SwingToolBar;
import unnamed.ToolBarSource;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;
import unnamed.ZoomSettings;

/**
 * Listens to its own two scroll bars as an AdjustmentListener and is added as a focus listener to
 * each mode toolbar item; the editor it drives is the inherited diagramEditor reached through
 * getEditor, and the frame is the inherited internalFrame.
 */
public class SwingDiagramEditorPeer
	extends SwingEditorPeer
	implements DiagramEditorPeer, AdjustmentListener {

	/**
	 * Both borders are static, so all peers share them and each initialize call replaces them;
	 * updateButtonState compares a button's border to them by reference, so a button is recognised
	 * as styled only while it holds the current instance.
	 */
	static private Border unselectedBorder;
	static private Border selectedBorder;

	private CanvasPanel canvasPanel;

	private JScrollBar verticalScrollBar;
	private JScrollBar horizontalScrollBar;
	/**
	 * Assigned from the editor's canvas in createCanvasPanel and cleared in dispose; unlike the
	 * other view fields it is package-private.
	 */
	BasicCanvas view;
	/**
	 * Wraps view; it is returned as the canvas source, which createPrintImages unwraps back to a
	 * DiagramCanvas.
	 */
	private SwingCanvas navigator;
	private JToolBar toolBar;
	private JToolBar headerBar;
	private JPanel editorPanel;
	/**
	 * Null until getOverlayMap is called with create set to true; dispose disposes and clears it.
	 */
	private OverlayMap overlayMap;
	private DiagramViewInfo viewInfo;

	/**
	 * Added to the frame in initialize; dispose removes it and sets the field to null.
	 */
	private FrameComponentListener componentListener = new FrameComponentListener(this);
	/**
	 * Holds the reflective proxy registered on macOS, so removeGestureListener can hand the same
	 * object back; it stays null on other platforms.
	 */
	private EventListener gestureListener;

	/**
	 * Null unless a tagged value on the diagram enables a custom toolbar and the diagram is
	 * writable.
	 */
	CustomToolBar customToolBar;

	private static final Logger logger = LoggerFactory.getLogger(SwingDiagramEditorPeer.class);

	/**
	 * Commands of the line-style drop-down: selectMode skips a drop-down showing any of them, and
	 * findLineStyleButton locates the drop-down by them.
	 */
	private static final String[] curveModeCommands = {"LineMode", "RightAngleLineMode", "CurveMode", "RightAngleCurveMode"};
	/**
	 * Read once when the class loads; installBorderUpdater tests this cached value, while the
	 * gesture methods ask SystemInfo each time.
	 */
	private static final boolean isMac = SystemInfo.isMac();

	/**
	 * Builds the whole editor frame. Order matters: the mode toolbar is looked up before
	 * createCanvasPanel places it, createCanvasPanel assigns view before view.setMode, and the
	 * view holder is added before the grid, navigator, title and camera use it.
	 */
	@Override
	public void initialize(
		DiagramViewInfo info,
		EditorContainer container,
		boolean visible) {
		viewInfo = info;
		// 外側のborder
		Border emptyBdr = BorderFactory.createEmptyBorder(4, 4, 4, 4);
		Border emptyBdr2 = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		// Unselected buttons get only 4 pixels of empty padding around their content.
		unselectedBorder = null;
		unselectedBorder =
			BorderFactory.createCompoundBorder(unselectedBorder, emptyBdr);
		// Under the Windows look and feel a selected button is padded like an unselected one;
		// elsewhere it gets a lowered bevel in a fixed colour and its brighter shade, padded by 2
		// pixels.
		if (JomtUtilities2.isWindowsLookAndFeel()) {
			selectedBorder = null;
			selectedBorder =
				BorderFactory.createCompoundBorder(selectedBorder, emptyBdr);
		} else {
			selectedBorder = null;
			selectedBorder =
				BorderFactory.createBevelBorder(
					BevelBorder.LOWERED,
					new Color(142, 252, 0),
					new Color(142, 252, 0).brighter());
			selectedBorder =
				BorderFactory.createCompoundBorder(selectedBorder, emptyBdr2);
		}

		DiagramView editor = getEditor();

		// createFrame comes from the superclass; the Swing frame it returns is kept in the
		// inherited internalFrame and also wrapped so the editor can track it.
		internalFrame = createFrame(container, visible).getComponent();

		initFrame();
		editor.addComponent(new SwingInternalFrame(internalFrame));
		editor.setSelectionType(1);
		internalFrame.getContentPane().setLayout(new BorderLayout());

		internalFrame.addComponentListener(componentListener);
		addGestureListener();

		setFrameIcon(getFrameIcon(info));
		editor.setCommandManager(new DiagramCommandManager());
		editor.setUIFactory(new UIFactory(AppEdition.getResources()));
		// The factory receives the command manager's actions, so toolbars and menus it builds
		// later can bind to them; this needs the command manager and factory set just above.
		editor.getUIFactory().setActions(editor.getCommandManager().getActions());

		String type = info.getDiagramType();
		// findModeToolBar gives null for a diagram type without a toolbar; toolBar then stays null
		// and no palette is placed.
		if (type != null && editor.findModeToolBar(type) != null) {
			toolBar =
				((SwingToolBar) editor
					.findModeToolBar(type))
					.getComponent();
			for (int i = 0; i < toolBar.getComponentCount(); i++) {
				Component item = toolBar.getComponentAtIndex(i);
				item.addFocusListener(this);
				// Toolbar items are made non-focusable, so clicking one leaves keyboard focus
				// where it was rather than moving it to the button.
				item.setFocusable(false);
				if(!(item instanceof JToggleButton)){
					continue;
				}
				JToggleButton button = (JToggleButton) item;
				// Only toggles named by isStateButton get the border updater; the borders of the
				// other toggles are managed by updateButtonState through selectMode.
				if (isStateButton(button)) {
					installBorderUpdater(button);
				}
			}
		}

		// Create CanvasPanel & EditorPanel
		JPanel canvasPane = createCanvasPanel(info);
		// createCanvasPanel also assigns view, so it has to run before view.setMode and the view
		// holder setup below.
		canvasPanel = new CanvasPanel();
		canvasPanel.setContent(canvasPane);

		// Add to frame
		internalFrame.getContentPane().add(canvasPanel);

		view.setMode(CanvasModes.DEFAULT_MODE);

		internalFrame.setBackground(Color.gray);

		// create diagram view element
		DiagramViewElement element = null;
		// The view element class is named in the edition properties and built reflectively; any
		// failure, including a missing property, is logged and leaves element null.
		java.util.Properties conf = AppEdition.getProperties();
		if(conf != null) {
			try {
				String className = conf.getProperty("jude.diagram_view_element_manager");
				element = (DiagramViewElement)Class.forName(className).newInstance();
				element.setDiagram(info.getDiagram());
			} catch(Exception ex) {
				logger.error("error has occurred.", ex);
			}
		}
		// Without a view element setup stops here, so no view holder, grid, navigator, title,
		// sizing, visibility or zoom is set up for this frame.
		if(element ==  null) {
			return;
		}

		element.addEditor(editor);

		// The only view holder added here; getViewHolder and getCanvasCamera read index 0 and rely
		// on it.
		DiagramViewHolder viewHolder =	new DiagramViewHolder(info, element);
		this.view.addViewHolder(viewHolder);

		boolean b1 = AppContext.preferences.getBoolean("grid.diagram_visibility");
		GridSettings settings = element.getGridSettings();
		Rectangle2d rect = element.getDiagramBounds();
		settings.setVisible(b1);
		info.setGridMode(b1);
		// Grid intervals are kept at 1.0 or more, so a stored interval of 0 or below becomes a
		// step of 1.0 instead of zero.
		settings.setIntervalX(Math.max(AppContext.preferences.getIntWithDefault("grid.interval_x"), 1.0));
		settings.setIntervalY(Math.max(AppContext.preferences.getIntWithDefault("grid.interval_y"), 1.0));
		settings.setColor(AppContext.preferences.getColor("grid.color"));
		settings.setBounds(rect);
		EntityStore document = AppContext.modelManager.getCurrentProject().doc;
		// The element listens to the project document only when a document exists and a display is
		// available; dispose removes it whenever a document exists.
		if (document != null && !java.awt.GraphicsEnvironment.isHeadless()) {
			document.addEntityListener(element);
		}
		editor.setUIView(new EditorUIView());
		EditorUIView uiView = editor.getUIView();
		// The navigator wraps the same canvas and is registered with a new EditorUIView;
		// getCanvasSource returns it.
		navigator = new SwingCanvas(this.view);
		uiView.addComponent(navigator);
		editor.addUIView(uiView);

		UDiagram diagram = viewInfo.getDiagram();
		setTitle(JomtUtilities.getNameString((Object) diagram), PhysicalNameUtil.getNamespacePath(diagram));
		// The frame is packed first, then sized to the container's component after forcing that
		// component's layout, so it fills the area the container has now; container must be a
		// DiagramComponent for the cast.
		internalFrame.pack();
		Component panel =((DiagramComponent)container).getComponent();
		panel.doLayout();
		internalFrame.setSize(panel.getSize());

		internalFrame.setVisible(visible);
		// The camera learns about this editor here; dispose removes it again through
		// getCanvasCamera.
		info.getCamera().addEditor(editor);
		updateEditor();

		editor.initializeTools();
		editor.initializeMenus();
		//ツールバーのモードを設定
		editor.getCommandManager().setDiagram(editor.getDiagram());
		// The view info records whether the set-centre-point command is enabled; if the command
		// manager has no such action the info is left as it was.
		CommandAction command = editor.getCommandManager().getAction("ModifySetCenterPntMode");
		if(command != null) {
			info.setSetCenterPntMode(command.isEnabled());
		}

		// Selection is cleared and the modified flag reset, so building the view does not count as
		// a user edit.
		this.view.resetSelection();
		editor.setModified(false);

		this.view.requestFocus();
		// Scroll bars are synced now that the view holder and camera exist; with scroll bars
		// hidden this returns at once.
		updateScrollBars();
		if(customToolBar != null){
			customToolBar.initialize();
		}

		// add observer
		editor.getDiagram().addObserver(editor);

		// The new view starts at the static DiagramView.zoomFactor without re-centring, and
		// ZoomSettings is given the same scale.
		zoom(DiagramView.zoomFactor, false);
		ZoomSettings.setScale(DiagramView.zoomFactor);
	}

	/**
	 * Builds the overlay map: the configured or derived size is raised to at least 60 by 60, which
	 * is also set as the map panel's minimum size.
	 */
	protected void createOverlayMap(DiagramView editor) {
		overlayMap = new OverlayMap(editor);
		Dimension minimumSize = new Dimension(60, 60);
		Dimension size = getOverlayMapSize();
		size.width = Math.max(size.width, minimumSize.width);
		size.height = Math.max(size.height, minimumSize.height);
		overlayMap.getMapPanel().setSize(size);
		overlayMap.getMapPanel().setMinimumSize(minimumSize);

		// The map and scale panels float over the canvas panel, and the map's toggle button
		// becomes the canvas panel's overlay button.
		canvasPanel.addOverlay(overlayMap.getMapPanel());
		canvasPanel.addOverlay(overlayMap.getScalePanel());
		canvasPanel.setOverlayButton(overlayMap.getToggleButton());

		// When the map panel fires a property change under the OverlayMap class name, the new
		// value is passed on as text; a null value becomes the string "null" through
		// Objects.toString.
		PropertyChangeListener listener = event -> canvasPanel.setOverlayState(Objects.toString(event.getNewValue()));
		overlayMap.getMapPanel().addPropertyChangeListener(OverlayMap.class.toString(), listener);
	}

	/**
	 * Uses the stored width and height only when both are positive; otherwise the size is derived
	 * from the current frame size.
	 */
	protected Dimension getOverlayMapSize() {
		Dimension size = new Dimension();
		int width = AppContext.preferences.getIntWithDefault("diagram.editor.overlay_map.width");
		int height = AppContext.preferences.getIntWithDefault("diagram.editor.overlay_map.height");
		if (width > 0 && height > 0) {
			size.width = width;
			size.height = height;
		} else {
			// 16:9 の比率で、フレームの 1/25 の面積にする
			double show16x9 = internalFrame.getWidth() / 5.0
							* (internalFrame.getHeight() / 5.0);
			// The two roots multiply back to the area and stand in ratio 16 to 9; for a 1000 by
			// 500 frame the area is 200 × 100 = 20000, the width sqrt(35555.6) ≈ 188.6, rounded to
			// 189, and the height sqrt(11250) ≈ 106.1, rounded to 106.
			double show16 = Math.sqrt(show16x9 * 16 / 9);
			double show9 = Math.sqrt(show16x9 * 9 / 16);
			size.width = (int)(Math.round(show16));
			size.height = (int)(Math.round(show9));
		}
		return size;
	}

	/**
	 * Returns null when the map has not been built yet and create is false.
	 */
	@Override
	public OverlayMap getOverlayMap(boolean create) {
		if (create && overlayMap == null) {
			createOverlayMap(getEditor());
		}
		return overlayMap;
	}

	/**
	 * On macOS only: the border is set once for the current state and then kept in step by a
	 * change listener built on this peer.
	 */
	private void installBorderUpdater(JToggleButton btn) {
		if (!isMac){
			return;
		}
		updateBorder(btn);
		btn.addChangeListener(new ToggleBorderListener(this));
	}

	/**
	 * A selected button gets the shared selected border unless the native look and feel is active,
	 * where it keeps its native border; a deselected button gets the unselected border and black
	 * text.
	 */
	void updateBorder(JToggleButton button) {
		if (button.isSelected()) {
			if (!ThemeUtil.isNativeLookAndFeel()) {
				button.setBorder(selectedBorder);
			}
		} else {
			button.setBorder(unselectedBorder);
			button.setForeground(Color.black);
		}
	}

	/**
	 * The frame icon is derived from the diagram itself at scale 1.0.
	 */
	public ImageIcon getFrameIcon(DiagramViewInfo info) {
		return JomtUtilities2.getIconForInternalFrame(
			info.getDiagram(),
			1.0);
	}

	protected DiagramView getEditor() {
		return (DiagramView) diagramEditor;
	}

	/**
	 * Reads index 0, the holder added in initialize.
	 */
	@Override
	public DiagramViewHolder getViewHolder() {
		return view.getViewHolders()[0];
	}

	private void updateEditor() {
		getEditor().refresh();
	}

	/**
	 * Turns the internal diagram type name into the localized label from the edition resources;
	 * type names not listed here are passed on unchanged.
	 */
	@Override
	public void setTitle(String name, String namespace) {
		String type = getViewHolder().getViewInfo().getDiagramType();
		if (type != null) {
			if (type.equals("Class Diagram")) {
				type =
					AppEdition.getResources().getProperty("uml.class_diagram.label");
			} else if (type.equals("UseCase Diagram")) {
				type =
					AppEdition.getResources().getProperty(
						"uml.usecase_diagram.label");
			} else if (type.equals("StateChart Diagram")) {
				type =
					AppEdition.getResources().getProperty(
						"uml.statechart_diagram.label");
			} else if (type.equals("Activity Diagram")) {
				// Activity diagrams are tested for flowchart first and data flow second, so a
				// diagram that is both is labelled as a flowchart.
				UDiagram d = getViewHolder().getViewInfo().getDiagram();
				if(com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(d)) {
					type = AppEdition.getResources().getProperty("flowchart.label");
				} else if (DataFlowUtil.isDataFlowDiagram(d)) {
					type =
							AppEdition.getResources().getProperty(
								"data_flow_diagram.label");
				} else {
					type = AppEdition.getResources().getProperty("uml.activity_diagram.label");
				}
			} else if (type.equals("Sequence Diagram")) {
				type =
					AppEdition.getResources().getProperty("uml.sequence_diagram.label");
			} else if (type.equals("Collaboration Diagram")) {
				type =
					AppEdition.getResources().getProperty(
						"uml.collaboration_diagram.label");
			} else if (type.equals("Timing Diagram")) {
				type =
					AppEdition.getResources().getProperty(
						"uml.timing_diagram.label");
			} else if (type.equals("Component Diagram")) {
				type =
					AppEdition.getResources().getProperty(
						"uml.component_diagram.label");
			} else if (type.equals("Deployment Diagram")) {
				type =
					AppEdition.getResources().getProperty(
						"uml.deployment_diagram.label");
			} else if (type.equals("MindMap")) {
				// A MindMap that is a requirement map gets the traceability-view label instead of
				// the mind-map label; this branch reads the diagram from viewInfo rather than from
				// the view holder.
				if (ModelKinds.isRequirementMap(viewInfo.getDiagram())) {
					type =
						AppEdition.getResources().getProperty("jude.requirement.traceability_view.label");
				} else {
					type =
						AppEdition.getResources().getProperty("uml.mindmap_diagram.label");
				}
			} else if (type.equals("ER Diagram")) {
				type =
					AppEdition.getResources().getProperty("uml.er_diagram.label");
			} else if (type.equals("CompositeStructure Diagram")) {
				type = AppEdition.getResources().getProperty("uml.compositestructure_diagram.label");
			} else if (type.equals("Requirement Diagram")) {
				type = AppEdition.getResources().getProperty("uml.requirement_diagram.label");
			}
		}
		setTitle(name, namespace, type);
	}

	/**
	 * Builds the title as the name, then " / " and the type label unless the edition is "T", then
	 * the namespace in brackets; for name Main, namespace pkg and the namespace preference on, the
	 * title reads "Main / label [pkg]".
	 */
	protected void setTitle(String name, String namespace, String type) {
		StringBuilder title = new StringBuilder(name);
		if (! AppEdition.getEdition().equals("T")) {
			title.append(" / ");
			title.append(type);
		}

		// The namespace is appended only when it is non-empty and the show-namespace preference is
		// on; namespace itself must not be null.
		if (!namespace.equals("") && AppContext.preferences.getBoolean("diagram.editor.show_namespace")) {
			title.append(" [");
			title.append(namespace);
			title.append("]");
		}

		setFrameTitle(title.toString());
	}

	private void setFrameTitle(String title) {
		internalFrame.setTitle(title);
	}

	/**
	 * Lays out the content: the mode toolbar on the configured palette side, the custom toolbar on
	 * the template palette side, and in the centre the editor panel holding canvas, header bar and
	 * scroll bars.
	 */
	private JPanel createCanvasPanel(DiagramViewInfo info) {
		JPanel aContentPane = new JPanel();
		aContentPane.setLayout(new BorderLayout());
		//ツールバーをつける
		if (toolBar != null){
			// A palette placed on the left or right side is turned vertical; north and south keep
			// the toolbar's own orientation.
			if(getToolPalettePosition().equals("West") || getToolPalettePosition().equals("East")){
				toolBar.setOrientation(SwingConstants.VERTICAL);
			}
			// The preference value is used directly as the BorderLayout constraint, so it must be
			// one of BorderLayout's position names; any other string makes add throw
			// IllegalArgumentException.
			aContentPane.add(getToolPalettePosition(), toolBar);
		}
		// The custom toolbar is created only when a tagged value enables it and the diagram is
		// writable, and it is laid out vertically.
		if(isCustomToolBarEnabled() && !isReadOnly(info)){
			customToolBar = new CustomToolBar(createToolBarCustomizer());
			customToolBar.setOrientation(SwingConstants.VERTICAL);
			aContentPane.add(getTemplatePalettePosition(), customToolBar);
		}

		// view is first assigned here, from the editor's canvas; the background colour and both
		// gradations are applied before it is placed.
		view = getEditor().getCanvas();
		ColorValue cv = AppContext.preferences.getColor("uml.color.background");
		view.setBackground(cv.getColor());
		setBackgroundGradation(getBackgroundGradation());
		setElementGradation(getElementGradation());
		// A fixed starting size; as the centre of a BorderLayout the canvas is resized once the
		// panel is laid out.
		view.setSize(600, 600);

		editorPanel = new JPanel(new BorderLayout());
		editorPanel.setName("EditorPanel");
		editorPanel.add("Center", view);
		headerBar = new HeaderToolBar();
		editorPanel.add("North", headerBar);
		// Adds scroll bars on the east and south edges when the preference allows them.
		addScrollBars(editorPanel);
		aContentPane.add("Center", editorPanel);
		return aContentPane;
	}

	/**
	 * Looks for the first tagged value whose body is "true", ignoring case, and whose tag name has
	 * a customizer class in the resources, then instantiates that class through its no-argument
	 * constructor.
	 */
	private ToolBarCustomizer createToolBarCustomizer() {
		String clsName = "";
		List taggedList = viewInfo.getDiagram().getTaggedValue();
		for (int l = 0; l < taggedList.size(); l++) {
			UTaggedValue atv = (UTaggedValue)taggedList.get(l);
			if (atv.getValue().getBody().equalsIgnoreCase("true")){
				String className = JomtUtilities.getResourceString("diagram."+atv.getTag().getName()+".customize_toolbar.class");
				if (className != null){
					clsName = className;
					break;
				}
			}
		}
		// If loading the class fails, userClass stays null, the instantiation below fails inside
		// its try, the error is logged and null is returned.
		Class userClass = null;
		try{
			userClass = Class.forName(clsName);
		}catch(ClassNotFoundException e){}
		ToolBarCustomizer ct = null;
		try {
			ct = (ToolBarCustomizer) userClass.newInstance();
		} catch(Exception e) {
			logger.error("error has occurred.", e);
		}
		return ct;
	}

	/**
	 * Returns true as soon as one tagged value with body "true" names a tag whose
	 * enable_customize_toolbar resource is "true", both compared ignoring case; an empty
	 * tagged-value list gives false.
	 */
	private boolean isCustomToolBarEnabled() {
		List taggedList = viewInfo.getDiagram().getTaggedValue();
		for (int l = 0; l < taggedList.size(); l++) {
			UTaggedValue atv = (UTaggedValue)taggedList.get(l);
			if (atv.getValue().getBody().equalsIgnoreCase("true")){
				String enable = JomtUtilities.getResourceString("diagram."+atv.getTag().getName()+".enable_customize_toolbar");
				if("true".equalsIgnoreCase(enable)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Falls back to North only when the preferences object is missing; otherwise the stored string
	 * is returned as it is.
	 */
	private String getToolPalettePosition() {
		if(AppContext.preferences != null) {
			return AppContext.preferences.getString("view.tool_palette.selected");
		}
		return BorderLayout.NORTH;
	}

	private String getTemplatePalettePosition() {
		if(AppContext.preferences != null) {
			return AppContext.preferences.getString("view.template_palette.selected");
		}
		return BorderLayout.NORTH;
	}

	/**
	 * The preference is copied onto the editor first and updateScrollBars checks the editor's
	 * flag, so with scroll bars off both fields stay null and updateScrollBars does not touch
	 * them.
	 */
	private void addScrollBars(JPanel editorPanel) {
		getEditor().setScrollBarVisible(
			AppContext.preferences.getBoolean("basic.editor.show_scrollbar"));
		//スクロールバーを使用しないなら、ここでreturn
		if (!getEditor().isScrollBarVisible()) {
			return;
		}

		// initialize custom scroll bars
		verticalScrollBar = new JScrollBar();
		// A JScrollBar's default model runs from 0 to 100, so values and extents throughout are
		// percentages of the scrollable range.
		horizontalScrollBar = new JScrollBar(Scrollbar.HORIZONTAL);
		// This peer handles both bars in adjustmentValueChanged.
		verticalScrollBar.addAdjustmentListener(this);
		horizontalScrollBar.addAdjustmentListener(this);

		editorPanel.add(BorderLayout.EAST, verticalScrollBar);
		editorPanel.add(BorderLayout.SOUTH, horizontalScrollBar);
	}

	protected void setFrameIcon(ImageIcon icon) {
		internalFrame.setFrameIcon(icon);
	}

	/* (非 Javadoc)
	 * @see java.awt.event.AdjustmentListener#adjustmentValueChanged(java.awt.event.AdjustmentEvent)
	 */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Moves the camera for whichever bar changed, re-syncs both bars from the new view area,
		// tells listeners the camera moved and redraws the canvas.
		if (e.getSource() == this.verticalScrollBar) {
			scrollVertically();
		} else if (e.getSource() == this.horizontalScrollBar) {
			scrollHorizontally();
		}

		updateScrollBars();

		this.getEditor().notifyPropertyChange("camera", null, getCanvasCamera());

		//再描画
		this.view.clearCache();
		// The cache is cleared before the contexts are updated and the canvas repainted, the same
		// order repaintCanvas uses.
		this.view.updateContexts();
		this.view.repaint();
	}

	/**
	 *  スクロールバーをスクロールしたときの動作 縦バー
	 */
	private void scrollVertically() {
		// Maps the bar's percentage onto the union of the maximum area and the view area, and
		// moves the camera's Y there while keeping its X.
		DiagramView editor = getEditor();

		Rectangle2D maxAreaRect = editor.getMaxArea();
		Rectangle2D viewtAreaRect = editor.getViewArea();
		maxAreaRect.add(viewtAreaRect);

		double newX = 0.0;
		double newY = 0.0;

		BoundedRangeModel model = this.verticalScrollBar.getModel();
		int val = model.getValue();
		int ext = model.getExtent();
		// When the thumb reaches the end, the view is pinned so its bottom edge meets the range's
		// bottom; otherwise, for a range from 0 to 2000 and a value of 25, newY = 0 + 2000 × 25 /
		// 100 = 500.
		if (val + ext >= 100) {
			newY = maxAreaRect.getMaxY() - viewtAreaRect.getHeight();
		} else {
			newY =
				maxAreaRect.getMinY() + maxAreaRect.getHeight() * val / 100.0;
		}
		this.getCanvasCamera().setPosition(viewtAreaRect.getMinX(), newY);
	}

	/**
	 * Every camera access in this peer goes through the first view holder's camera.
	 */
	@Override
	public CanvasCamera getCanvasCamera() {
		return view.getViewHolders()[0].getCamera();
	}

	@Override
	public CanvasSource getCanvasSource() {
		return navigator;
	}

	/**
	 *  スクロールバーをスクロールしたときの動作 横バー
	 */
	private void scrollHorizontally() {
		// The same mapping as scrollVertically on the X axis, keeping the camera's Y.
		DiagramView editor = getEditor();
		Rectangle2D maxAreaRect = editor.getMaxArea();
		Rectangle2D viewtAreaRect = editor.getViewArea();
		maxAreaRect.add(viewtAreaRect);
		double newX = 0.0;
		double newY = 0.0;

		BoundedRangeModel model = this.horizontalScrollBar.getModel();
		int val = model.getValue();
		int ext = model.getExtent();
		// At value + extent ≥ 100 the view's right edge meets the range's right edge; for a range
		// from -500 to 1500 and a value of 40, newX = -500 + 2000 × 40 / 100 = 300.
		if (val + ext >= 100) {
			newX = maxAreaRect.getMaxX() - viewtAreaRect.getWidth();
		} else {
			newX =
				maxAreaRect.getMinX() + maxAreaRect.getWidth() * val / 100.0;
		}
		this.getCanvasCamera().setPosition(newX, viewtAreaRect.getMinY());
	}

	/**
	 * On macOS, unless the entity store is enabled, registers a pinch-magnification listener on
	 * the frame through the com.apple.eawt gesture classes, looked up by name so the code still
	 * loads where they are absent.
	 */
	private void addGestureListener() {
		if(! SystemInfo.isMac() || AppContext.isEntityStoreEnabled()) {
			return;
		}
		MagnificationHandler listener = new MagnificationHandler(this);
		try {
			Class cls = Class.forName("com.apple.eawt.event.MagnificationListener");
			// A dynamic proxy implements the listener interface and forwards each call to the
			// MagnificationHandler built on this peer.
			this.gestureListener = (EventListener)Proxy.newProxyInstance(cls.getClassLoader(), new Class[]{cls}, listener);

			Class operationCls = Class.forName("com.apple.eawt.event.GestureUtilities");
			Class listenerCls = Class.forName("com.apple.eawt.event.GestureListener");
			// addGestureListenerTo is static, hence the null target; the proxy goes in as the
			// listener.
			operationCls.getDeclaredMethod("addGestureListenerTo", JComponent.class, listenerCls).invoke(null, this.internalFrame, this.gestureListener);
		} catch(ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
			// Missing classes or methods are logged only at debug level, and the frame just gets
			// no gesture support.
			logger.debug("error has occurred.", ex);
		}
	}

	/**
	 * Undoes addGestureListener under the same conditions, passing back the stored proxy; the
	 * field is cleared only when removal succeeds.
	 */
	private void removeGestureListener() {
		if(! SystemInfo.isMac() || AppContext.isEntityStoreEnabled()) {
			return;
		}
		try {
			Class operationCls = Class.forName("com.apple.eawt.event.GestureUtilities");
			Class listenerCls = Class.forName("com.apple.eawt.event.GestureListener");
			operationCls.getDeclaredMethod("removeGestureListenerFrom", JComponent.class, listenerCls).invoke(null, this.internalFrame, this.gestureListener);
			this.gestureListener = null;
		} catch(ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
			logger.debug("error has occurred.", ex);
		}
	}


	@Override
	public void repaintCanvas() {
		// Clears the canvas cache, refreshes its contexts and repaints, then syncs the scroll bars
		// with areas that may have changed.
		this.view.clearCache();
		this.view.updateContexts();
		this.view.repaint();

		updateScrollBars();
	}

	/**
	 *  スクロールバーの更新
	 */
	final void updateScrollBars() {
		// Derives both bars from the editor's maximum and visible areas; does nothing when scroll
		// bars are hidden.
		DiagramView editor = getEditor();
		if (!editor.isScrollBarVisible()) {
			return;
		}
		// The listeners are detached while the models change, because changing a scroll bar's
		// model fires adjustment events that would call adjustmentValueChanged and move the camera
		// again.
		this.verticalScrollBar.removeAdjustmentListener(this);
		this.horizontalScrollBar.removeAdjustmentListener(this);
		Rectangle2d maxRect = editor.getMaxArea();
		Rectangle2d curRect = editor.getViewArea();
		updateVerticalScrollBar(maxRect, curRect);
		updateHorizontalScrollBar(maxRect, curRect);
		this.verticalScrollBar.addAdjustmentListener(this);
		this.horizontalScrollBar.addAdjustmentListener(this);
	}

	/**
	 *  縦スクロールバーの更新
	 */
	private void updateVerticalScrollBar(Rectangle2D maxRect, Rectangle2D curRect) {
		// The range spans both the maximum area and the view, so a view scrolled past the content
		// still fits; with the view from Y 200 to 600 and the maximum area from 0 to 1000, the
		// extent rate is 400 / 1000 = 0.4 and the value rate 200 / 1000 = 0.2, giving value 20 and
		// extent 40.
		double minY = curRect.getMinY();
		double rangeMinY = Math.min(minY, maxRect.getMinY());
		double rangeMaxY = Math.max(curRect.getMaxY(), maxRect.getMaxY());
		double extentRate = (curRect.getHeight()) / (rangeMaxY - rangeMinY);
		double valueRate = (minY - rangeMinY) / (rangeMaxY - rangeMinY);
		// Values are rounded to whole percent, so positions less than half a percent of the range
		// apart map to the same value.
		int value = Math.round((float) (valueRate * 100.0));
		setScrollBarModel(this.verticalScrollBar, extentRate, value);
	}

	/**
	 *  横スクロールバーの更新
	 */
	private void updateHorizontalScrollBar(Rectangle2D maxRect, Rectangle2D curRect) {
		// Mirrors the vertical case on X: a view from -100 to 300 over a maximum area from 0 to
		// 900 gives a range of -100 to 900, an extent rate of 0.4 and a value of 0.
		double minX = curRect.getMinX();
		double rangeMinX = Math.min(minX, maxRect.getMinX());
		double rangeMaxX = Math.max(curRect.getMaxX(), maxRect.getMaxX());
		double extentRate = (curRect.getWidth()) / (rangeMaxX - rangeMinX);
		double valueRate = (minX - rangeMinX) / (rangeMaxX - rangeMinX);
		int value = Math.round((float) (valueRate * 100.0));
		setScrollBarModel(this.horizontalScrollBar, extentRate, value);
	}

	@Override
	public Rectangle getVisibleArea() {
		// The canvas component's visible rectangle, in its own pixel coordinates.
		return view.getVisibleRect();
	}

	/**
	 *  scrollbarの更新
	 */
	private void setScrollBarModel(JScrollBar scrollBar, double extentRate, int value) {
		// Extent uses the same percent units, so a view covering 0.25 of the range gives 25. The
		// model keeps value + extent within its bounds, so both are set together in one call.
		int extent = Math.round((float) (extentRate * 100.0));

		BoundedRangeModel model = scrollBar.getModel();
		model.setRangeProperties(value, extent, model.getMinimum(), model.getMaximum(), model.getValueIsAdjusting());

		scrollBar.setModel(model);
	}

	/**
	 * Chooses a mode toolbar by the internal diagram type name; read-only diagrams and flowcharts
	 * in the flowchart edition get an empty, transparent toolbar instead.
	 */
	@Override
	public ToolBarSource createModeToolBar(String type) {
		JToolBar toolBar = null;
		SwingToolBar toolBarProxy = null;
		UIFactory magrs = getEditor().getUIFactory();
		if (!isReadOnly(viewInfo) && !isFlowchartEdition()) {
			if ("Class Diagram".equals(type)) {
				String clsName = "";
				List taggedList = viewInfo.getDiagram().getTaggedValue();
				for (int l = 0; l < taggedList.size(); l++) {
					UTaggedValue atv = (UTaggedValue)taggedList.get(l);
					// Here the body must be exactly "true", unlike the case-insensitive test in
					// createToolBarCustomizer; the first tag with a modetoolbar resource wins and
					// its toolbar is returned at once.
					if (atv.getValue().getBody().equals("true")){
						String className = JomtUtilities.getResourceString("diagram."+atv.getTag().getName()+".modetoolbar");
						if (className != null){
							toolBar = magrs.createToolBar(className);
							toolBarProxy = new SwingToolBar(toolBar);
							return toolBarProxy;
						}
					}
				}
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.class_modetoolbar");
			} else if ("Component Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.component_modetoolbar");
			} else if ("Deployment Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.deployment_modetoolbar");
			} else if ("UseCase Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.usecase_modetoolbar");
			} else if ("StateChart Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.statechart_modetoolbar");
			} else if ("Activity Diagram".equals(type)) {
				String clsName = "";
				List taggedList = viewInfo.getDiagram().getTaggedValue();
				for (int l = 0; l < taggedList.size(); l++) {
					UTaggedValue atv = (UTaggedValue)taggedList.get(l);
					if (atv.getValue().getBody().equals("true")){
						// Activity diagrams look tagged values up under an activity prefix instead
						// of diagram; without a match they get the data-flow or the activity
						// toolbar.
						String className = JomtUtilities.getResourceString("activity."+atv.getTag().getName()+".modetoolbar");
						if (className != null){
							toolBar = magrs.createToolBar(className);
							toolBarProxy = new SwingToolBar(toolBar);
							return toolBarProxy;
						}
					}
				}
				toolBar = magrs.createToolBar(DataFlowUtil.isDataFlowDiagram(viewInfo.getDiagram())
						? "diagramview.modetoolbar.dataflow_modetoolbar"
						: "diagramview.modetoolbar.activitygraph_modetoolbar");
			} else if ("Sequence Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.sequence_modetoolbar");
			} else if ("Collaboration Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.collaboration_modetoolbar");
			} else if ("Timing Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.timing_modetoolbar");
			} else if ("MindMap".equals(type)) {
				// Requirement maps are MindMap diagrams too and get their own toolbar.
				if(ModelKinds.isRequirementMap(viewInfo.getDiagram())) {
					toolBar = magrs.createToolBar("diagramview.modetoolbar.requirement_map_modetoolbar");
				} else {
					toolBar = magrs.createToolBar("diagramview.modetoolbar.mindmap_modetoolbar");
				}
			} else if ("CompositeStructure Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.compositestructure_modetoolbar");
			} else if ("ER Diagram".equals(type)) {
				toolBar = magrs.createToolBar("diagramview.modetoolbar.er_modetoolbar");
			} else if ("Requirement Diagram".equals(type)) {
				toolBar =
					magrs.createToolBar(
						"diagramview.modetoolbar.requirement_modetoolbar");
			}
			// For a type without a branch above, toolBar stays null and so does the returned
			// proxy.
			if (toolBar != null) {
				toolBarProxy = new SwingToolBar(toolBar);
			}
			return toolBarProxy;
		}
		// 読み取り専用の場合は空のツールバー
		toolBar = new JToolBar();
		// The empty toolbar holds only horizontal glue and is not opaque, so what lies behind it
		// shows through.
		toolBar.setOpaque(false);
		toolBar.add(Box.createHorizontalGlue());
		toolBarProxy = new SwingToolBar(toolBar);
		return toolBarProxy;
	}

	@Override
	public ImageSource getDiagramIcon() {
		// The icon of the editor's current diagram, wrapped as the platform-neutral ImageSource.
		return new IconImage(JomtUtilities2.getIconFor(getEditor().getDiagram()));
	}

	/**
	 * Clamps a pan so the camera position stays inside the maximum area; only the first bound
	 * broken, checked left, top, right, bottom, is corrected, and the corrected delta moves along
	 * that axis alone: from X 10 with delta (-30, 5) and a left bound of 0, the delta becomes
	 * (-10, 0) and the Y step is dropped.
	 */
	@Override
	public void moveCameraWithin(Vec2d delta) {
		double newX = getCanvasCamera().getX();
		double newY = getCanvasCamera().getY();

		Rectangle2D maxArea = getEditor().getMaxArea();
		if (newX + delta.x < maxArea.getMinX()) {
			delta = new Vec2d(maxArea.getMinX() - newX, 0.0);
		} else if (newY + delta.y < maxArea.getMinY()) {
			delta = new Vec2d(0.0, maxArea.getMinY() - newY);
		} else if (newX + delta.x > maxArea.getMaxX()) {
			delta = new Vec2d(maxArea.getMaxX() - newX, 0.0);
		} else if (newY + delta.y > maxArea.getMaxY()) {
			delta = new Vec2d(0.0, maxArea.getMaxY() - newY);
		}

		moveCamera(delta);
	}

	/**
	 * Canvas座標を変更する.
	 * @param delta Canvas座標の変更量
	 */
	@Override
	public void moveCamera(Vec2d delta) {
		//チェックはすでにしたのでCameraを変更する
		getCanvasCamera().move(delta);
		// Listeners get the same "camera" change with a null old value as after scrolling, and the
		// bars follow the new position; clamping is left to callers such as moveCameraWithin.
		getEditor().notifyPropertyChange("camera", null, getCanvasCamera());
		updateScrollBars();
	}

	/**
	 * Derives the new scale from the current one and the request, applies it to editor and camera,
	 * optionally shifts the camera, then refreshes child views and scroll bars.
	 */
	@Override
	public void zoom(double scale, boolean centering) {
		// 一時的な変数初期化
		BasicCanvas canvas = view;
		CanvasCamera ac = getCanvasCamera();
		DiagramView editor = getEditor();

		// visibleScaleの更新
		double scaleX = editor.getScale();
		// The result of computeScale, not the requested value, is what the editor, the camera and
		// the event receive.
		double s = DiagramView.computeScale(scaleX, scale);
		editor.setScale(s);

		// cameraの更新
		if (centering) {
			// The camera shifts by canvas size times (1/old − 1/new) / 2, half the change in
			// visible size; going from scale 1.0 to 2.0 gives (1 − 0.5) / 2 = 0.25, so an 800 by
			// 600 canvas moves it by 200 and 150.
			double centerX = (1.0 / scaleX - 1.0 / s) / 2;
			double canvasWidth = canvas.getWidth();
			double canvasHeight = canvas.getHeight();
			ac.translate(canvasWidth * centerX, canvasHeight * centerX);
		}
		ac.setScale(s);
		// The event carries the previous and the new scale, so listeners can tell the direction of
		// the zoom.
		editor.notifyPropertyChange("zoomScale", new Double(scaleX), new Double(s));

		// 子ビューの情報を更新
		updateChildViews(editor.getChildViews().toArray());

		updateScrollBars();
	}

	/**
	 * 子ビューのUIViewContextにあるBasicViewElementから情報を変更します.
	 * @param children 子ビュー
	 */
	private void updateChildViews(Object[] children) {
		// A child may implement several of the three interfaces and each applies in turn: zoom,
		// then scale, then relayout; null entries and a null array are skipped.
		if (children == null) {
			return;
		}

		for (int i = 0; i < children.length; i++) {
			Object child = children[i];
			if (child != null) {
				if (child instanceof ZoomableElement) {
					((ZoomableElement) child).updateZoom();
				}
				if (child instanceof ScalableElement) {
					((ScalableElement) child).updateScale();
				}
				if(child instanceof ResizableElement){
					((ResizableElement)child).relayout();
				}
			}
		}
	}

	/**
	 * Moves the camera to the given point and notifies listeners; when the editor or camera is
	 * missing nothing happens and no event is sent.
	 */
	@Override
	public void setCameraPosition(Point2D center) {
		DiagramView editor = getEditor();
		CanvasCamera ac = getCanvasCamera();
		if(editor != null && ac != null) {
			ac.setPosition(center.getX(), center.getY());
			this.getEditor().notifyPropertyChange("camera", null, ac);
			updateScrollBars();
		}
	}

	/**
	 * No contexts of the type gives false and two or more give true; a single context counts only
	 * if it lacks the 1073741824 state.
	 */
	@Override
	public boolean hasContexts(int x) {
		List list = view.getContextsOfType(x);
		if (list == null || list.size() == 0) {
			return false;
		} else if (list.size() == 1) {
			return !((ViewContext) list.get(0)).hasState(1073741824);
			} else {
				return true;
			}
	}

	/**
	 * view must be a DiagramCanvas for this cast.
	 */
	@Override
	public void zoomToRectangle(Rectangle rect, int margin, boolean isZoom) {
		((DiagramCanvas) view).zoomTo(rect, margin, isZoom);
	}

	/**
	 * Acts only when the editor reports it needs a refresh, clearing the selection before the
	 * canvas is redrawn and the bars synced.
	 */
	@Override
	public void refreshIfNeeded() {
		if (getEditor().needsRefresh()) {
			view.resetSelection();
			repaintCanvas();
		}
	}

	@Override
	public PopupMenu getPopupMenu(String name) {
		// コマンドに関連したPopUpMenuのHashtableから降り直す
		DiagramView editor = getEditor();
		// Menus are cached in the editor's map by name and built on first request from the UI
		// factory's description.
		SwingPopupMenu menu = (SwingPopupMenu)editor.getPopupMenus().get(name);
		if (menu == null) {
			// そのようなメニューはない
			Object desc = editor.getUIFactory().getDescription(name);
			// A name without a description gives null and nothing is cached.
			if (desc == null) {
				return null;
			} else {
				menu = new SwingPopupMenu(editor.getUIFactory().createPopupMenu(name));
				editor.getPopupMenus().put(name, menu);
			}
		}
		return menu;
	}

	/**
	 * Hides only menus already in the cache; menus never requested do not exist yet.
	 */
	@Override
	public void hidePopupMenus() {
		DiagramView editor = getEditor();
		Iterator i = editor.getPopupMenus().values().iterator();
		while (i.hasNext()) {
			SwingPopupMenu menu = (SwingPopupMenu)i.next();
			menu.getComponent().setVisible(false);
		}
	}

	/**
	 * Refreshes the frame's components and every cached popup menu for a new look and feel.
	 */
	@Override
	public void updateLookAndFeel() {
		// 本体
		SwingUtilities.updateComponentTreeUI(peerComponent);
		// ポップアップメニューを更新する
		Iterator i = getEditor().getPopupMenus().values().iterator();
		// Cached popup menus are not part of the frame's component tree, so updating the frame
		// alone would not reach them.
		while (i.hasNext()) {
			SwingPopupMenu menu = (SwingPopupMenu)i.next();
			SwingUtilities.updateComponentTreeUI(menu.getComponent());
		}
	}

	/**
	 * @return BasicEdtorのツールバー
	 */
	@Override
	public ToolBarSource getModeToolBarSource() {
		// A new wrapper per call around the current toolBar field, which is null when the diagram
		// type had no toolbar or after dispose.
		return new SwingToolBar(toolBar);
	}

	/**
	 * Labelに遷移すべきEdgeがある場合には、そのLabelを返す
	 * @return Labelに遷移すべきEdge（無ければnull）
	 */
	@Override
	public LabelViewElement getLabelWithEdge() {
		// Scans every view context and returns the first active label with a pending edge; a null
		// view gives null.
		if (view == null) {
			return null;
		}
		LabelViewElement resultLabel = null;
		List contexts = view.getAllContexts();
		for (int i = 0; i < contexts.size(); ++i) {
			ViewContext context = (ViewContext) contexts.get(i);
			if (context instanceof LabelViewElement && context.isActive()) {
				if (((LabelViewElement) context).hasPendingEdge()) {
					resultLabel =
						(LabelViewElement) context;
					break;
				}
			}
		}
		return resultLabel;
	}

	/**
	 * Applies the same test as getLabelWithEdge but collects every match; a null view gives null
	 * rather than the empty list returned when nothing matches.
	 */
	@Override
	public List getLabelsWithEdge() {
		List result = new ArrayList();
		if (view == null) {
			return null;
		}
		List contexts = view.getAllContexts();
		for (int i = 0; i < contexts.size(); ++i) {
			ViewContext context = (ViewContext) contexts.get(i);
			if (context instanceof LabelViewElement && context.isActive()) {
				if (((LabelViewElement) context).hasPendingEdge()) {
					result.add(context);
				}
			}
		}
		return result;
	}

	/**
	 *  ピアの解放
	 */
	@Override
	public void dispose() {
		// Floating toolbars are docked back first, so they are not left in their own windows when
		// the frame goes away.
		stopFloating(toolBar);
		stopFloating(customToolBar);

		DiagramView editor = getEditor();

		// Undoes the registrations made during setup: diagram observer, editor registration and
		// preference listener.
		editor.getDiagram().deleteObserver(editor);
		editor.unregister(editor);
		AppContext.preferences.removeListener(editor.getPropertyChangeListener());

		// Remove the elements from the diagram
		DiagramViewHolder viewHolder = getViewHolder();
		// The view element is detached from the editor and emptied before the holder is cleared
		// and the document listener removed.
		DiagramViewElement element = viewHolder.getViewElement();
		element.removeEditor(editor);
		element.clearElements();
		element.releaseResources();

		viewHolder.clear();

		EntityStore document = AppContext.modelManager.getCurrentProject().doc;
		if(document != null) {
			document.removeEntityListener(element);
		}

		// The element's diagram is cleared only after the document listener is gone.
		element.setDiagram((UDiagram) null);

		getCanvasCamera().removeEditor(editor);

		editor.removeDefaultMode();

		// The camera is taken off the view info before the holder drops its view info.
		viewHolder.getViewInfo().setCamera(null);
		viewHolder.setViewInfo((DiagramViewInfo)null);
		if(canvasPanel != null){
			canvasPanel.dispose();
		}
		canvasPanel = null;
		if(overlayMap != null) {
			overlayMap.dispose();
		}
		overlayMap = null;

		// The canvas lets go of the holder, its drop target and its resources; the fields set
		// during setup are then cleared, so the peer must not be used after dispose.
		this.view.removeViewHolder(viewHolder);
		this.view.setDropTarget(null);
		this.view.disposeCanvas();
		viewInfo = null;
		peerComponent.removeComponentListener(componentListener);
		componentListener = null;
		// Gesture removal needs internalFrame and the stored proxy, both still set at this point.
		removeGestureListener();
		view = null;
		verticalScrollBar = null;
		horizontalScrollBar = null;
		toolBar = null;
		headerBar = null;
	}

	/**
	 * Docks a floating toolbar back through BasicToolBarUI; a null toolbar or another UI delegate
	 * is left alone.
	 */
	private void stopFloating(JToolBar toolBar) {
		if(toolBar == null) {
			return;
		}
		if(toolBar.getUI() instanceof BasicToolBarUI) {
			BasicToolBarUI ui = (BasicToolBarUI)toolBar.getUI();
			if(ui.isFloating())
				ui.setFloating(false, null);
		}
	}

	/**
	 * PageFormatから印刷イメージを作成する<br>
	 *
	 * @param format PageFormat
	 * @return 印刷イメージのリスト
	 */
	@Override
	public List createPrintImages(PageFormat format) {
		// The canvas source is the navigator, whose component is cast to DiagramCanvas to render
		// pages for the format.
		DiagramCanvas dc = (DiagramCanvas) ((SwingCanvas) getCanvasSource()).getComponent();
		return dc.createPrintImages(format);
	}

	/**
	 * Refreshes the attribute, operation and template-parameter submenus of a classifier's popup,
	 * in that order.
	 */
	@Override
	public void updateClassifierMenu(UClassifier element, PopupMenu menu) {
		updateAttributeMenu(element, menu);
		updateOperationMenu(element, menu);
		updateTemplateParameterMenu(element, menu);
	}

	@Override
	public void updateRegionMenu(UCompositeState element, PopupMenu menu) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		// Uses the state's first presentation; the add-region submenu's first sub element is its
		// popup, searched for the two commands.
		ICompositeStatePresentation p = (ICompositeStatePresentation) element.getPresentations().get(0);

		// 水平・垂直のリージョンの表示非表示判定
		JMenu m = findMenu(children, "diagramview.popupmenu.add_region");
		JPopupMenu rmenu = (JPopupMenu) m.getSubElements()[0];
		// Horizontal regions can be added only while fewer than two vertical regions exist, and
		// vertical ones only while fewer than two horizontal regions exist.
		findMenuItem(rmenu.getSubElements(), "AddHorizontalRegion")
				.setVisible(p.getVerticalRegionSize() < 2);
		findMenuItem(rmenu.getSubElements(), "AddVerticalRegion")
				.setVisible(p.getHorizontalRegionSize() < 2);

		// リージョンの削除メニュー登録
		JMenuItem dr = findMenu(children, "diagramview.popupmenu.delete_region");
		dr.removeAll();
		// A state that is not orthogonal offers a disabled none item; otherwise each region gets
		// an item whose command ends in its index.
		if (!element.isOrthogonal()) {
			dr.add(createNoneMenuItem());
		} else {
			String regionStr = getMenuString("diagramview.popupmenu.region.label");
			List regions = element.getRegions();
			for (int i = 0; i < regions.size(); i++) {
				String name = ((UCompositeState) regions.get(i)).getNameString();
				// An unnamed region shows the region label and its index in parentheses: with
				// label Region, an unnamed third region reads (Region2) and runs DeleteRegion%2.
				if (name.isEmpty()) {
					name = "(" + regionStr + i + ")";
				}
				JMenuItem item = createMenuItem(name, "DeleteRegion%" + i);
				dr.add(item);
			}
		}
	}

	@Override
	public void updateTaggedValueMenu(
		IJomtPresentation presentation,
		PopupMenu menu) {
		updateTaggedValueVisibilityMenu(presentation, menu);
	}

	/**
	 * The remove-icon submenu offers only remove-all when any topic in the list has icons, and a
	 * disabled none item otherwise; a null menu or a missing submenu changes nothing.
	 */
	@Override
	public void updateRemoveTopicIconMenu(List associationEnds, PopupMenu menu) {
		if(menu == null) {
			return;
		}
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] elements = popup.getSubElements();
		JMenuItem item = findMenu(elements, "diagramview.popupmenu.remove_mm_icon");
		if(item != null) {
			item.removeAll();
			if(hasTopicIcons(associationEnds)) {
				item.add(createRemoveAllIconsItem());
			} else {
				item.add(createNoneMenuItem());
			}
		}
	}

	/**
	 * Works like the topic-icon case but tests each presentation's mini icons.
	 */
	@Override
	public void updateRemoveMiniIconMenu(List presentations, PopupMenu menu) {
		if(menu == null) {
			return;
		}
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] elements = popup.getSubElements();
		JMenuItem item = findMenu(elements, "diagramview.popupmenu.remove_mini_icon");
		if(item != null) {
			item.removeAll();
			if(hasMiniIcons(presentations)) {
				item.add(createRemoveAllIconsItem());
			} else {
				item.add(createNoneMenuItem());
			}
		}
	}

	/**
	 * Remove-all uses the bare RemoveMMIcon command, while single icons add %index.
	 */
	private JMenuItem createRemoveAllIconsItem() {
		String name = getMenuString("diagramview.popupmenu.remove_all_mm_icons.label");
		return createIconMenuItem(name, "RemoveMMIcon", null);
	}

	/**
	 * Items that are not topic presentations are ignored; the first topic with a non-empty icon
	 * list gives true.
	 */
	private boolean hasTopicIcons(List associationEnds) {
		Iterator i = associationEnds.iterator();
		while (i.hasNext()) {
			Object item = i.next();
			if (item instanceof IMMTopicPresentation) {
				IMMTopicPresentation presentation = (IMMTopicPresentation) item;
				if (presentation.getIcons() != null && !presentation.getIcons().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean hasMiniIcons(List presentations) {
		Iterator i = presentations.iterator();
		while (i.hasNext()) {
			Object item = i.next();
			if (item instanceof IUPresentation) {
				IUPresentation presentation = (IUPresentation) item;
				if (presentation.getMiniIcons() != null && !presentation.getMiniIcons().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Lists remove-all, then one item per icon of this topic with the icon's label and image and
	 * the command RemoveMMIcon%i, i being its position in the list.
	 */
	@Override
	public void updateTopicIconMenu(IMMTopicPresentation presentation, PopupMenu menu) {
		if(menu == null) {
			return;
		}
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] elements = popup.getSubElements();
		JMenuItem item = findMenu(elements, "diagramview.popupmenu.remove_mm_icon");
		if(item != null) {
			item.removeAll();
			List list = presentation.getIcons();
			if(list != null && list.size() > 0) {
				item.add(createRemoveAllIconsItem());
				for (int i = 0; i < list.size(); i++) {
					String path = (String) list.get(i);
					ImageIcon icon = UPresentation.getImageIcon(path);
					String name = UPresentation.getImageIconLabel(path);
					item.add(createIconMenuItem(name, "RemoveMMIcon%" + i, icon));
				}
			} else {
				item.add(createNoneMenuItem());
			}
		}
	}

	@Override
	public void updateMiniIconMenu(IJomtPresentation presentation, PopupMenu menu) {
		if(menu == null) {
			return;
		}
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] elements = popup.getSubElements();
		JMenuItem item = findMenu(elements, "diagramview.popupmenu.remove_mini_icon");
		if(item != null) {
			item.removeAll();
			List list = presentation.getMiniIcons();
			if(list != null && list.size() > 0) {
				item.add(createRemoveAllIconsItem());
				for (int i = 0; i < list.size(); i++) {
					String path = (String) list.get(i);
					// Mini icons use the same RemoveMMIcon commands as topic icons and are loaded
					// at the default icon scale.
					ImageIcon icon = UPresentation.getImageIcon(path, JomtUtilities2.getIconDefaultScale());
					String name = UPresentation.getImageIconLabel(path);
					item.add(createIconMenuItem(name, "RemoveMMIcon%" + i, icon));
				}
			} else {
				item.add(createNoneMenuItem());
			}
		}
	}

	/**
	 * Refills the hyperlink submenu; a diagram gets the diagram edit command and anything else the
	 * model one.
	 */
	@Override
	public void updateHyperlinkMenu(IExObservable observable, PopupMenu menu) {
		if(menu == null) {
			return;
		}
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		IExObservable model = observable;
		// An object flow state typed by a classifier in state shows the hyperlinks of that state's
		// underlying classifier instead of its own.
		if (model instanceof IObjectFlowStatePresentation) {
			UObjectFlowState flowstate = (UObjectFlowState) ((IObjectFlowStatePresentation) model).getModel();
			if(ModelKinds.hasClassifierInStateType((UModelElement) flowstate)
					|| ModelKinds.isInStateObjectFlow((UModelElement) flowstate)) {
				model = ((UClassifierInState) flowstate.getType()).getType();
			}
		}
		List hyperlinkList = JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper.getHyperlinks(model);
		JMenuItem item = findMenuItem(popup.getSubElements(), "diagramview.popupmenu.hyperlink");
		if(item != null) {
			item.removeAll();
			if (model instanceof UDiagram) {
				addDiagramHyperlinkItems(hyperlinkList, item);
			} else {
				addModelHyperlinkItems(hyperlinkList, item);
			}
		}
	}

	/**
	 * Lists the links, then, when the diagram is writable and the edition is not the viewer, a
	 * separator and an edit item with an accelerator from the resources; item must be a JMenu for
	 * the separator cast.
	 */
	private void addDiagramHyperlinkItems(List hyperlinkList, JMenuItem item) {
		addHyperlinkItems(hyperlinkList, item);
		if (!getEditor().getDiagram().isReadOnly() && !AppEdition.isViewer()) {
			((JMenu)item).addSeparator();
			JMenuItem editHyperlinkItem = createIconMenuItem(getMenuString("diagramview.popupmenu.edit_hyperlink.label"), "HyperlinkInfoForDgm", null);
			String key = getMenuString("diagramview.popupmenu.edit_hyperlink.key");
			setAccelerator(editHyperlinkItem, key);
			item.add(editHyperlinkItem);
		}
	}

	private void addModelHyperlinkItems(List hyperlinkList, JMenuItem item) {
		addHyperlinkItems(hyperlinkList, item);
		if (!getEditor().getDiagram().isReadOnly() && !AppEdition.isViewer()) {
			((JMenu)item).addSeparator();
			// Differs from addDiagramHyperlinkItems only in the command, HyperlinkInfoFromDgm
			// instead of HyperlinkInfoForDgm.
			JMenuItem editHyperlinkItem = createIconMenuItem(getMenuString("diagramview.popupmenu.edit_hyperlink.label"), "HyperlinkInfoFromDgm", null);
			String key = getMenuString("diagramview.popupmenu.edit_hyperlink.key");
			setAccelerator(editHyperlinkItem, key);
			item.add(editHyperlinkItem);
		}
	}

	/**
	 * Builds a name and an icon per link in two parallel lists, then adds one item per link whose
	 * command OpenHyperlinkFromIcon%i carries its position, or a disabled none item when there are
	 * no links.
	 */
	private void addHyperlinkItems(List hyperlinkList, JMenuItem item) {
		List nameList = new ArrayList(0);
		List iconList = new ArrayList(0);
		boolean exists = (hyperlinkList.size() > 0 ? true : false);
		for (int i = 0; i < hyperlinkList.size(); i++) {
			Hyperlink hy = (Hyperlink)hyperlinkList.get(i);
			Icon icon = null;
			String type = hy.getType();
			if (type.equals("file")) {
				// A file link's path and name are joined with the platform separator and resolved
				// to a canonical file; the system icon is taken only if that file can be read, so
				// a missing file gets no icon.
				String path = hy.getPath() + System.getProperty("file.separator") + hy.getName();
				File file = new File(path);
				File absolute = null;
				try {
					absolute = file.getCanonicalFile();
				} catch (IOException e) {
					logger.error("error has occurred.", e);
				}
				if (absolute != null && absolute.canRead()) {
					FileSystemView view = FileSystemView.getFileSystemView();
					icon = view.getSystemIcon(absolute);
				}
			} else if (type.equals("url")) {
				icon = ModelIcons.getUrlIcon();
			} else if (type.equals("model")) {
				// Model links take an icon by presentation kind: topics, objects by their diagram
				// type, object flow states typed by a classifier in state through that classifier,
				// and other presentations by their model.
				IExObservable model = hy.getExObservable();
				if (model instanceof IUPresentation) {
					UModelElement me = ((IUPresentation) model).getModel();
					if (model instanceof IMMTopicPresentation) {
						icon = ModelIcons.getTopicIcon();
					} else if (model instanceof IObjectPresentation) {
						String name = ((IObjectPresentation) model).getDiagram().getDiagramType();
						if (name.equals("Collaboration Diagram")) {
							icon = ModelIcons.getCollaborationObjectIcon();
						} else if (name.equals("Timing Diagram")) {
							icon = ModelIcons.getTimingObjectIcon();
						} else {
							icon = ModelIcons.getObjectIcon();
						}
					} else if (model instanceof IObjectFlowStatePresentation
							&& (ModelKinds.hasClassifierInStateType(me) || ModelKinds.isInStateObjectFlow(me))) {
						icon = ModelIcons.getIcon(((UClassifierInState) ((UObjectFlowState) me).getType()).getType());
					} else {
						icon = ModelIcons.getIcon(((UPresentation) model).getModel());
					}
				}
				// A link whose target is itself a model element takes that element's icon.
				if (model instanceof UModelElement) {
					icon = ModelIcons.getIcon((UModelElement) model);
				}
			}
			nameList.add(JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper.getHyperlinkDescription(hy));
			iconList.add(icon);
		}
		if (exists) {
			for (int i = 0; i < hyperlinkList.size(); i++) {
				// Each icon, null for an unknown link type or an unreadable file, is wrapped in a
				// MenuIcon.
				item.add(createIconMenuItem((String) nameList.get(i), "OpenHyperlinkFromIcon%" + i, new MenuIcon((Icon)iconList.get(i))));
			}
		} else {
			item.add(createNoneMenuItem());
		}
	}

	/**
	 * Fills the delete-qualifier submenu from the end's qualifiers; with qualifiers a and b the
	 * items run DeleteFromModel%qualifier0 and DeleteFromModel%qualifier1.
	 */
	@Override
	public void updateQualifierBoxMenu(UAssociationEnd element, PopupMenu menu) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		JMenuItem item = findMenu(children, "diagramview.popupmenu.delete_qualifier_from_qualifier_box");
		item.removeAll();
		List qualifiers = element.getQualifiers();
		if (qualifiers.size() > 0) {
			for (int l = 0; l < qualifiers.size(); l++) {
				item.add(createMenuItem(((UStructuralFeature) qualifiers.get(l)).getNameString(), "DeleteFromModel%qualifier" + l));
			}
		} else {
			item.add(createNoneMenuItem());
		}
	}

	/**
	 * 関連線にポップアップメニュを作成する
	 *
	 * @param startPnt マウス位置
	 * @param p 関連のプレゼンテーション
	 * @param menu ポップアップメニュ
	 */
	public void updateQualifierMenu(Pnt2d startPnt, AssociationPresentation p,PopupMenu menu) {
		// Lists qualifiers like updateQualifierBoxMenu, for the association end that JomtUtilities
		// picks from the click point and the line's points.
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		JMenuItem item = findMenu(children, "diagramview.popupmenu.delete_qualifier");
		item.removeAll();
		UAssociation element = (UAssociation)p.getModel();
		Pnt2d[] points = p.getOuterPoints();
		// Outer points are preferred; the full point list is used when there are none.
		if(points == null){
			points = p.getAllPoints();
		}
		UAssociationEnd ae = JomtUtilities.getAssociationEnd(element, startPnt, points);
		List qualifiers = ae.getQualifiers();
		if (qualifiers.size() > 0) {
			for (int l = 0; l < qualifiers.size(); l++) {
				item.add(createMenuItem(((UStructuralFeature) qualifiers.get(l)).getNameString(), "DeleteFromModel%qualifier" + l));
			}
		} else {
			item.add(createNoneMenuItem());
		}
	}

	@Override
	public void updateOperationMenu(UClassifier element, PopupMenu menu) {
		// Fills the delete-method submenu and, when the popup has them, the operation lists of the
		// class and subsystem font-colour submenus; all index operations by their position among
		// the behavioural features.
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu)menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		List operations = element.getBehavioralFeatures();
		addElementItems(operations, children, "diagramview.popupmenu.delete_method", "DeleteFromModel%method");
		MenuElement[] folorOperation = getSubMenuElements(children, "diagramview.popupmenu.set_font_color_class");
		if(folorOperation != null){
			addElementItems(operations, folorOperation, "diagramview.popupmenu.set_font_color_class.operation", "SetFontColor%method");
		}
		MenuElement[] folorOperation2 = getSubMenuElements(children, "diagramview.popupmenu.set_font_color_subsystem");
		if(folorOperation2 != null){
			addElementItems(operations, folorOperation2, "diagramview.popupmenu.set_font_color_subsystem.operation", "SetFontColor%method");
		}
	}

	public void updateAttributeMenu(UClassifier element, PopupMenu menu) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		// Attributes and enumeration literals are read through the classifier's SimpleClassifier
		// wrapper.
		SimpleClassifier umlClassifier = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(element);
		List enumlits = umlClassifier.getEnumerationLiterals();
		List attributes = umlClassifier.getAttributes();
		addElementItems(attributes, children, "diagramview.popupmenu.delete_attribute", "DeleteFromModel%attribute");

		addElementItems(enumlits, children, "diagramview.popupmenu.delete_enumeration_literal", "DeleteFromModel%enumeration_literal");

		// Only the class font-colour submenu gets an attribute list; the subsystem one lists
		// operations alone.
		MenuElement[] folorAttr = getSubMenuElements(children, "diagramview.popupmenu.set_font_color_class");
		if(folorAttr != null){
			addElementItems(attributes, folorAttr, "diagramview.popupmenu.set_font_color_class.attribute", "SetFontColor%attribute");
		}
	}

	/**
	 * Item l runs command + l, so the index in the command equals the position in list; a missing
	 * submenu is left alone and an empty list gives a disabled none item.
	 */
	protected void addElementItems(List list, MenuElement[] children, String name, String command) {
		JMenuItem item = findMenu(children, name);
		if (item == null) {
			return;
		}
		item.removeAll();
		if (list.size() > 0) {
			for (int l = 0; l < list.size(); l++) {
				item.add(
					createMenuItem(getElementName((UElement) list.get(l)),
						command + l));
			}
		} else {
			item.add(createNoneMenuItem());
		}
	}

	/**
	 * Elements that are not model elements are listed with an empty name.
	 */
	protected String getElementName(UElement element) {
		if (element instanceof UModelElement) {
			 return ((UModelElement) element).getNameString();
	 	}
		return "";
	}

	/**
	 * Returns the items of a named top-level submenu, or null when the popup has no such submenu.
	 */
	private MenuElement[] getSubMenuElements(MenuElement[] children, String name) {
		JMenu menu = findMenu(children, name);
		if (menu == null) {
			return null;
		}
		return (menu.getPopupMenu()).getSubElements();
	}

	@Override
	public void updateTemplateParameterMenu(UClassifier element, PopupMenu menu) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		JMenuItem item = findMenu(children, "diagramview.popupmenu.delete_parameter");
		if (item == null) {
			return;
		}
		item.removeAll();
		List parameters = new ArrayList();
		// Without a template signature the list stays empty and the menu shows a disabled none
		// item.
		if(element.getOwnedTemplateSignature() != null){
			parameters = element.getOwnedTemplateSignature().getOwnedParameters();
		}

		if (parameters.size() > 0) {
			for (int l = 0; l < parameters.size(); l++) {
				item.add(createMenuItem(((UTemplateParameter) parameters.get(l)).getOwnedParameteredElement().toString(), "DeleteFromModel%parameter" + l));
			}
		} else {
			item.add(createNoneMenuItem());
		}
	}

	/**
	 * Adds a check box per valid tagged value, running ShowTaggedValue%tag; check marks are set
	 * only for simple states, from whether that value is hidden.
	 */
	private void updateTaggedValueVisibilityMenu(IJomtPresentation presentation, PopupMenu menu) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		JMenuItem item = findMenu(children, "diagramview.popupmenu.action_state_taggedvaluevisibility");
		if (item == null) {
			return;
		}
		item.removeAll();
		List taggedList = presentation.getModel().getTaggedValue();
		if (taggedList.size() > 0) {
			for (int l = 0; l < taggedList.size(); l++) {
				UTaggedValue atv = (UTaggedValue)taggedList.get(l);
				// Tags rejected by PresentationUtil are left out of the menu.
				if (!PresentationUtil.isInvalidateTaggedValue(atv.getTag().getName())) {
					JMenuItem tmp = createCheckBoxMenuItem(atv.getTag().toString(), "ShowTaggedValue%" + atv.getTag().toString(), null);
					item.add(tmp);
					if (presentation instanceof ISimpleStatePresentation) {
						boolean isHidenAttr =
							((ISimpleStatePresentation) presentation).isHidenTaggedValue(atv);
						tmp.setSelected(!isHidenAttr);
					}
				}
			}
		} else {
			item.add(createNoneMenuItem());
		}
	}

	/**
	 * 指定された名前のメニューをメニュー階層から見つけるサービス
	 *
	 * @param children 検索対象のポップアップメニューアイテム配列
	 * @param name メニュー名
	 * @return メニュー
	 */
	protected JMenu findMenu(MenuElement[] children, String name) {
		// Searches only the given level and only JMenu entries, comparing the whole action
		// command.
		for (int l = 0; l < children.length; l++) {
			MenuElement element = children[l];
			if (element instanceof JMenu) {
				if (((JMenu) element).getActionCommand().equals(name)) {
					return (JMenu) element;
				}
			}
		}
		return null;
	}

	/**
	 * 指定された名前とコマンドのメニューアイテムを生成するサービス
	 * @param name メニュー名
	 * @param command コマンド
	 * @return 生成されたメニューアイテム
	 */
	protected JMenuItem createMenuItem(String name, String command) {
		// Behaves as createIconMenuItem without an icon.
		return createIconMenuItem(name, command, null);
	}

	/**
	 * A disabled placeholder labelled from the resources, shown in place of an empty list.
	 */
	protected JMenuItem createNoneMenuItem() {
		JMenuItem item =
			new JMenuItem(
				getMenuString("diagramview.popupmenu.none.label"));
		item.setEnabled(false);
		return item;
	}

	protected JMenuItem createIconMenuItem(String name, String command, Icon icon) {
		return createTypedMenuItem(name, command, icon, "MenuItem");
	}

	/**
	 * 指定された名前、アイコン、コマンド、メニューアイテムタイプを生成するサービス
	 * @param name メニュー名（"$" の次の文字がニーモニックになる）
	 * @param command コマンド
	 * @param icon メニューアイテムに付加するアイコンイメージ
	 * @param menuItemType  メニューアイテムタイプ
	 * @return 生成されたメニューアイテム
	 */
	protected JMenuItem createTypedMenuItem(String name, String command, Icon icon, String menuItemType) {
		// A check box item is created only for the exact type "CheckBoxMenuItem", a plain item for
		// anything else.
		JMenuItem item = null;
		if (menuItemType.equals("CheckBoxMenuItem")) {
			item = new JCheckBoxMenuItem();
		} else {
			item = new JMenuItem();
		}
		int ampersandPosition = name.indexOf('$');
		// A '$' followed by at least one character is removed and the next character becomes the
		// mnemonic: "Op$en" shows "Open" with mnemonic e at index 2; a trailing '$' stays as text,
		// and only the first '$' is handled.
		if (ampersandPosition != -1 && name.length() - ampersandPosition > 1) {
			name =
				name.substring(0, ampersandPosition)
					.concat(name.substring(ampersandPosition + 1));

			item.setText(name);
			item.setMnemonic(
				Character.toLowerCase(name.charAt(ampersandPosition)));
			item.setDisplayedMnemonicIndex(ampersandPosition);
		} else {
			item.setText(name);
		}

		// A new CommandAction runs the command; the action command is also set so findMenuItem and
		// findMenu can find the item by it.
		ActionListener listener = new CommandAction(command);
		item.setActionCommand(command);
		item.addActionListener(listener);
		if (icon != null) {
			item.setIcon(icon);
		}
		item.setEnabled(true);
		return item;
	}

	/**
	 * Performs the same steps as createTypedMenuItem with the check box type.
	 */
	protected JMenuItem createCheckBoxMenuItem(String name, String command, Icon icon) {
		JMenuItem item = null;
		item = new JCheckBoxMenuItem();
		int ampersandPosition = name.indexOf('$');
		if (ampersandPosition != -1 && name.length() - ampersandPosition > 1) {
			name =
				name.substring(0, ampersandPosition)
					.concat(name.substring(ampersandPosition + 1));

			item.setText(name);
			item.setMnemonic(
				Character.toLowerCase(name.charAt(ampersandPosition)));
			item.setDisplayedMnemonicIndex(ampersandPosition);
		} else {
			item.setText(name);
		}

		ActionListener listener = new CommandAction(command);
		item.setActionCommand(command);
		item.addActionListener(listener);
		if (icon != null) {
			item.setIcon(icon);
		}
		item.setEnabled(true);
		return item;
	}

	/**
	 * Looks the label up in the edition resources.
	 */
	protected static String getMenuString(String name) {
		return AppEdition.getResources().getProperty(name);
	}

	@Override
	public PopupMenu createAssociationPopupMenu(MouseEvent event, IUPresentation present, UElement uElement) {
		// Picks the popup for the relation kind, then converts the click from view to model
		// coordinates with the editor's camera to find the association end near it.
		DiagramView editor = getEditor();
		PopupMenu menu = createAssociationMenu(present, uElement);
		UAssociation element = (UAssociation) uElement;
		BinaryRelationPresentation p = (BinaryRelationPresentation)present;
		CanvasCamera ac = editor.getViewSettings();
		if(present instanceof AssociationPresentation) {
			setMenuItemSelected(menu, "SetBinaryRelationNameDirectionVisible", ((AssociationPresentation)p).getNameDirectionVisible());
			double x = ac.toModelX(event.getX());
			double y = ac.toModelY(event.getY());
			Pnt2d startPnt = new Pnt2d(x, y);
			// Connectors are excluded, so their qualifier submenu is not rebuilt.
			if (! (present instanceof ConnectorPresentation)) {
				updateQualifierMenu(startPnt, (AssociationPresentation)p, menu);
			}
		}
		double x = ac.toModelX(event.getX());
		double y = ac.toModelY(event.getY());
		Pnt2d startPnt = new Pnt2d(x, y);
		Pnt2d[] points = p.getOuterPoints();
		if(points == null){
			points = p.getAllPoints();
		}
		UAssociationEnd ae = JomtUtilities.getAssociationEnd(element, startPnt, points);
		// Navigability and aggregation checks reflect the end nearest the click, and are set only
		// for association presentations.
		if(present instanceof AssociationPresentation) {
			selectAssociationEndItems(menu, ae);
		}
		return menu;
	}

	/**
	 * Checks run in this order, so a connector or an association role gets its own menu even when
	 * its presentation is an association path.
	 */
	protected PopupMenu createAssociationMenu(IUPresentation present, UElement uElement) {
		PopupMenu menu = null;
		if(uElement instanceof UConnector) {
			menu = getPopupMenu("diagramview.popupmenu.connector_popup");
		} else if(uElement instanceof UAssociationRole) {
			menu = getPopupMenu("diagramview.popupmenu.association_role_popup");
		} else if(present instanceof IAssociationPathPresentation){
			menu = getPopupMenu("diagramview.popupmenu.associationPath_popup");
		} else {
			menu = getPopupMenu("diagramview.popupmenu.association_popup");
		}
		return menu;
	}

	@Override
	public PopupMenu createERRelationshipPopupMenu(MouseEvent e, IUPresentation present, UElement uElement) {

		// Identifying and non-identifying relationships share one popup and many-to-many has
		// another; for any other kind the menu stays null and the selection calls below find no
		// items.
		PopupMenu menu = null;
		if( ((ERRelationship)uElement).isIdentifying() || ((ERRelationship)uElement).isNonIdentifying()){
			menu = getPopupMenu("diagramview.popupmenu.er_relation_ship_popup");
		}else if( ((ERRelationship)uElement).isMultiToMulti()){
			menu = getPopupMenu("diagramview.popupmenu.many_to_many_popup");
		}
		BinaryRelationPresentation p = (BinaryRelationPresentation)present;
		// RoleName
		setMenuItemSelected(menu, "SetAssociationRoleNameVisible", ((IERRelationshipPresentation)p).getRoleNameVisibility());

		// 多重度の表示
		setMenuItemSelected(menu, "SetERRelationshipRoleMultiVisible", ((IERRelationshipPresentation)p).getMultiplicityVisibility());

		// Nested items are flattened so the choices inside submenus can be found.
		MenuElement[] children = getAllMenuElements(menu);
		// All six identifying and multiplicity items are cleared first, then one item of each
		// group is checked.
		if( ! ((ERRelationship)uElement).isMultiToMulti()){
			List items = new ArrayList();
			items.add(findMenuItem(children, "SetERRelationshipProperty%Identifying"));
			items.add(findMenuItem(children, "SetERRelationshipProperty%NonIdentifying"));
			items.add(findMenuItem(children, "SetERRelationshipProperty%0orMore"));
			items.add(findMenuItem(children, "SetERRelationshipProperty%1orMore"));
			items.add(findMenuItem(children, "SetERRelationshipProperty%0or1"));
			items.add(findMenuItem(children, "SetERRelationshipProperty%1"));
			Iterator iter = items.iterator();
			while(iter.hasNext()){
				JMenuItem item = (JMenuItem) iter.next();
				item.setSelected(false);
			}
			// 表示制御
			//Identifying or NonIdentifying
			if( ( (ERRelationship)uElement).isIdentifying()){
				findMenuItem(children, "SetERRelationshipProperty%Identifying").setSelected(true);
			}else if( ((ERRelationship)uElement).isNonIdentifying()){
				findMenuItem(children, "SetERRelationshipProperty%NonIdentifying").setSelected(true);
			}

			//多重度範囲
			String str = new SimpleERRelationshipEnd(null, (ERRelationshipEnd) ((ERRelationship)uElement).getConnection(1)).getMultiplicityRangeString();
			// The multiplicity is read from the end at connection index 1; "0..*" checks the
			// 0orMore item, and a range other than the four listed leaves all four unchecked.
			if(str.equals("0..*")){
				findMenuItem(children, "SetERRelationshipProperty%0orMore").setSelected(true);
			}else if(str.equals("1..*")){
				findMenuItem(children, "SetERRelationshipProperty%1orMore").setSelected(true);
			}else if(str.equals("0..1")){
				findMenuItem(children, "SetERRelationshipProperty%0or1").setSelected(true);
			}else if(str.equals("1")){
				findMenuItem(children, "SetERRelationshipProperty%1").setSelected(true);
			}
		}
		return menu;
	}
	/**
	 * Checks the navigability and aggregation items for the chosen end; the unspecified and none
	 * items may be absent from the menu and are then skipped.
	 */
	private void selectAssociationEndItems(PopupMenu menu, UAssociationEnd ae) {
		MenuElement[] children = getAllMenuElements(menu);
		String navi = ae.getNavigableType();
		if (navi.equals("navigable")) {
			findMenuItem(children, "SetNavigableType").setSelected(true);
		} else if (navi.equals("non navigable")) {
			findMenuItem(children, "SetNonNavigableType").setSelected(true);
		} else {
			JMenuItem item = findMenuItem(children, "SetUnspecifiedNavigableType");
			if(item != null) {
				item.setSelected(true);
			}
		}

		UAggregationKind agg = ae.getAggregation();
		if (agg.equals(UAggregationKind.AGGREGATE)) {
			findMenuItem(children, "AggregationAggregate").setSelected(true);
		} else if (agg.equals(UAggregationKind.COMPOSITE)) {
			findMenuItem(children, "AggregationComposite").setSelected(true);
		} else {
			JMenuItem item = findMenuItem(children, "AggregationNone");
			if(item != null) {
				item.setSelected(true);
			}
		}
	}

	/**
	 * Returns the first matching JMenuItem in the given array, or null for a null array or name.
	 */
	private JMenuItem findMenuItem(MenuElement[] children, String name) {
		if (children == null || name == null) {
			return null;
		}
		// "%" を含まない名前は、コマンドの "%" より前の部分と比較する
		boolean isHavePartition =  name.indexOf("%") > 0;
		for (int l = 0; l < children.length; l++) {
			if (children[l] instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) children[l];
				String commandline = item.getActionCommand();
				// For name "SetFontColor" an item with command "SetFontColor%method0" matches on
				// its part before '%'; a name holding '%' after its first character must equal the
				// whole command.
				if(!isHavePartition){
					commandline = commandline.split("%")[0];
				}
				if (commandline.equals(name)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike findMenuItem it compares the whole command, so "SetFontColor" does not match
	 * "SetFontColor%method0".
	 */
	private JMenuItem findMenuItemExactly(MenuElement[] children, String name) {
		for (int l = 0; l < children.length; l++) {
			if (children[l] instanceof JMenuItem) {
				JMenuItem item = (JMenuItem) children[l];
				if (item.getActionCommand().equals(name)) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isModeSelected(String name) {
		// Looks only at direct toggle buttons of the mode toolbar; the first with the command
		// decides, and none found gives false.
		SwingToolBar bar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = bar.getComponent();
		if(toolBar == null) {
			return false;
		}
		boolean result = false;
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle.getActionCommand().equals(name)) {
					result = toggle.isSelected();
					break;
				}
			}
		}
		return result;
	}

	@Override
	public void selectMode(String name) {
		// Marks the named mode selected and all others not, on direct toggle buttons and on
		// drop-down buttons inside nested toolbars; state toggles and the line-style drop-down are
		// left as they are.
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		if(toolBar == null) {
			return;
		}
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component components = toolBar.getComponentAtIndex(i);
			if (components instanceof JToggleButton) {
				if (!isStateButton(components)) {
					updateToggleButton(name, (JToggleButton) components);
				}
			} else if (components instanceof JToolBar) {
				JToolBar bar = (JToolBar) components;
				for (int j = 0; j < bar.getComponentCount(); j++) {
					if (bar.getComponentAtIndex(j) instanceof ModeDropDownButton) {
						ModeDropDownButton button = (ModeDropDownButton) bar.getComponentAtIndex(j);
						CommandAction listener = findCommandAction((AbstractButton)button);
						// A drop-down is identified by the Name value of its CommandAction, or by
						// its action command when it has none.
						String command = (listener != null) ? (String)listener.getValue("Name") : button.getActionCommand();
						if(!Arrays.asList(curveModeCommands).contains(command)) {
							updateModeButton(name, button);
						}
					}
				}
			}
		}
	}

	/**
	 * Lists the toggles that keep their own on or off state; child must be a JToggleButton, since
	 * it is cast without a check.
	 */
	protected boolean isStateButton(Component child) {
		return (
			((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.lock")
				|| ((JToggleButton) child).getActionCommand().equals(
							"ModifySetCenterPntMode")
				|| ((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.keep_center")
				|| ((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.right_angle_mode")
				|| ((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.independent_synchronization")
				|| ((JToggleButton) child).getActionCommand().equals(
							"SetReturnMessageAutomaticMode")
				|| ((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.set_depth")
				|| ((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.enable_draw_suggest")
				|| ((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.enable_erattribute_highlight")
				|| ((JToggleButton) child).getActionCommand().equals(
							"diagramview.modetoolbar.enable_design_lock")
		);
	}

	private void updateModeButton(String commandG, ModeDropDownButton button){
		CommandAction listener = findCommandAction((AbstractButton)button);
		String command = (listener != null) ? (String)listener.getValue("Name") : button.getActionCommand();
		updateButtonState(command, commandG, button);
	}

	private CommandAction findCommandAction(AbstractButton button) {
		for (int i = 0; i < button.getActionListeners().length; i++) {
			if (button.getActionListeners()[i] instanceof CommandAction) {
				return (CommandAction) button.getActionListeners()[i];
			}
		}
		return null;
	}

	private void updateToggleButton(String commandG, AbstractButton button) {
		updateButtonState(button.getActionCommand(), commandG,button);
	}

	/**
	 * Selects the button whose command matches and deselects the rest; a button already in the
	 * wanted state with the wanted border is not touched.
	 */
	private void updateButtonState(String command1, String commandG, AbstractButton button) {
		if (isSameCommand(command1, commandG, button)) {
			if (button.getBorder() != selectedBorder
				|| !button.isSelected()) {
				// Without a display borders stay as they are, and under the native look and feel a
				// selected button keeps its own border; the selection flag is set either way.
				if(!java.awt.GraphicsEnvironment.isHeadless() && !ThemeUtil.isNativeLookAndFeel()) {
					button.setBorder(selectedBorder);
				}
				button.setSelected(true);
			}
		} else {
			if (button.getBorder() != unselectedBorder
				|| button.isSelected()) {
				if (!java.awt.GraphicsEnvironment.isHeadless()) {
					button.setBorder(unselectedBorder);
					button.setForeground(Color.black);
				}
				button.setSelected(false);
			}
		}
	}

	/**
	 * Plain equality; the button is passed so that an override can inspect it when matching
	 * commands.
	 */
	protected boolean isSameCommand(String command1, String commandG,AbstractButton button){
		return command1.equals(commandG);
	}

	@Override
	public void setMenuItemSelected(PopupMenu menu, String menuItemName, boolean isChecked) {
		// Uses the prefix-matching lookup over all nested items; a missing menu or item is
		// ignored.
		JMenuItem item = getMenuItem(menu, menuItemName);
		if (item != null) {
			// チェックマークがつくメニューアイテムの場合に、チェックマークをつける
			item.setSelected(isChecked);
		}
	}

	@Override
	public void setMenuItemVisible(PopupMenu menu, String menuItemName, boolean isVisible) {
		JMenuItem item = getMenuItem(menu, menuItemName);
		if (item != null) {
			item.setVisible(isVisible);
			updateSeparatorVisibility(item, isVisible);
		}
	}
	
	/**
	 * If the component after the item is a separator, it is shown with the item, and hidden with
	 * it only when no item before it, back to the previous separator, is still visible.
	 */
	private void updateSeparatorVisibility(JMenuItem item, boolean isVisible) {
		Container parent = item.getParent();
		int index = Arrays.asList(parent.getComponents()).indexOf(item);
		if (parent.getComponentCount() > index + 1) {
			Component separator = parent.getComponent(index + 1);
			if(separator instanceof JPopupMenu.Separator) {
				// For items A, B and then a separator, hiding B while A is hidden hides the
				// separator; with A visible it stays.
				if(isVisible || !hasVisibleItemBefore(parent, index)) {
					separator.setVisible(isVisible);
				}
			}
		}
	}
	
	/**
	 * Walks back from index; reaching a separator or the start without a visible item gives false.
	 */
	private boolean hasVisibleItemBefore(Container parent, int index) {
		for(int i = index - 1; i >= 0; i--) {
			Component highPriorityItem = parent.getComponent(i);
			if(highPriorityItem instanceof JPopupMenu.Separator) {
				return false;
			}
			if(highPriorityItem.isVisible()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void setMenuItemEnabled(PopupMenu menu, String menuItemName, boolean isChecked) {
		JMenuItem item = getMenuItem(menu, menuItemName);
		if (item != null) {
			item.setEnabled(isChecked);
		}
	}

	/**
	 * Exact command match, for items whose commands share a prefix.
	 */
	@Override
	public void setMenuItemEnabledExactly(PopupMenu menu, String menuItemName, boolean isChecked) {
		JMenuItem item = findMenuItemExactly(getAllMenuElements(menu), menuItemName);
		if (item != null) {
			item.setEnabled(isChecked);
		}
	}

	public JMenuItem getMenuItem(PopupMenu menu, String menuItemName) {
		return findMenuItem(getAllMenuElements(menu), menuItemName);
	}

	/**
	 * Flattens the popup's items; a null menu gives null, and the popup itself is not in the
	 * result.
	 */
	private MenuElement[] getAllMenuElements(PopupMenu menu) {
		if(menu == null) {
			return null;
		}
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] elementsArray = popup.getSubElements();
		for (int i = 0; i < elementsArray.length; i++) {
			// A JMenu's sub element is its popup, whose own sub elements are the menu's items, and
			// those are appended to the array being walked, so later iterations reach deeper
			// submenus: a popup holding menu A with items x and B yields A, x, B, then B's items.
			MenuElement[] children = elementsArray[i].getSubElements();
			if (children.length > 0) {
				for (int j = 0; j < children.length; j++) {
					elementsArray =
						concat(elementsArray, children[j].getSubElements());
				}
			}
		}
		return elementsArray;
	}

	/**
	 * Returns a new array with elements followed by children; neither input is changed.
	 */
	private MenuElement[] concat(MenuElement[] elements, MenuElement[] children) {
		int arrayLength = elements.length + children.length;
		MenuElement[] result = new MenuElement[arrayLength];
		for (int i = 0; i < elements.length; i++) {
			result[i] = elements[i];
		}
		for (int i = 0; i < children.length; i++) {
			result[elements.length + i] = children[i];
		}
		return result;
	}

	/**
	 * Stores the click in model coordinates on the paste item and the floating-topic item, so
	 * those commands know where to place their result.
	 */
	@Override
	public void setPastePosition(PopupMenu menu, MouseEvent mousePosition) {
		if(menu == null) {
			return;
		}
		// The mouse position is converted with the editor's camera; a click at model point (120.5,
		// 40.0) gives the text "120.5,40.0".
		double logicalX = getEditor().getViewSettings().toModelX(mousePosition.getX());
		double logicalY = getEditor().getViewSettings().toModelY(mousePosition.getY());
		StringBuffer position =
			new StringBuffer(String.valueOf(logicalX)).append(",").append(
				String.valueOf(logicalY));

		String pasteItemName =
			AppEdition
				.getResources()
				.getProperty("diagramview.popupmenu.paste.action");
		// The paste item's command name comes from the resources, not from this class.
		setMenuItemPosition(menu, pasteItemName, position.toString());
		setMenuItemPosition(menu,
			"CreateFloatingMMTopic",
			position.toString());
	}

	private void setMenuItemPosition(
		PopupMenu menu,
		String menuItemName,
		String position) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		// Searches only the top level; since the name has no '%', the item is still found by
		// prefix after an earlier call appended a position.
		JMenuItem item = findMenuItem(popup.getSubElements(), menuItemName);
		if (item != null) {
			// コマンドの末尾に"%"+ マウスの位置をつける
			StringBuffer commandLineWithOption =
				new StringBuffer(menuItemName).append("%").append(position);
			// A command such as X becomes X%120.5,40.0, replacing any position from an earlier
			// click.
			setMenuItemCommand(item, commandLineWithOption.toString());
		}
	}

	protected void setMenuItemCommand(JMenuItem menuItem, String command) {
		// Every action listener is removed, not only CommandActions, so the item then runs only
		// the new command. Removing the item's action clears its text, which is put back.
		String text = menuItem.getText();
		ActionListener[] listenersArray = menuItem.getActionListeners();
		for (int i = 0; i < listenersArray.length; i++) {
			menuItem.removeActionListener(listenersArray[i]);
		}

		ActionListener listener = new CommandAction(command);
		menuItem.setText(text);
		menuItem.setActionCommand(command);
		menuItem.addActionListener(listener);
	}

	@Override
	public void setRectangleInterfaceMode(boolean isSquare) {
		ModeDropDownButton button = null;
		// Switches the interface drop-down between its round and rectangle creation modes; a
		// toolbar without that drop-down is ignored.
		button = findButtonByCommand( new String[]{ "SetMode%CreateInterfaceMode", "SetMode%CreateRectangleInterfaceMode"});
		if (button == null) {
			return;
		}
		if (isSquare) {
			button.selectMode("SetMode%CreateRectangleInterfaceMode");
		} else {
			button.selectMode("SetMode%CreateInterfaceMode");
		}
	}

	@Override
	public void setLineStyle(String type) {
		// Maps a style name to the line drop-down's mode; unknown names and a missing drop-down
		// change nothing.
		ModeDropDownButton button = findLineStyleButton();
		if (button == null) {
			return;
		}
		if (type.equals("line")) {
			button.selectMode("LineMode");
		} else if(type.equals("line_right_angle")) {
			button.selectMode("RightAngleLineMode");
		} else if(type.equals("curve")) {
			button.selectMode("CurveMode");
		} else if(type.equals("curve_right_angle")) {
			button.selectMode("RightAngleCurveMode");
		}
	}

	@Override
	public void addLineStyleListener(ActionListener listener) {
		ModeDropDownButton button = findLineStyleButton();
		if (button == null) {
			return;
		}
		// The listener goes on every button of the line-style drop-down, so it hears any style
		// choice.
		AbstractButton[] buttons = button.getButtons();
		for (AbstractButton b : buttons) {
			b.addActionListener(listener);
		}
	}

	private ModeDropDownButton findLineStyleButton() {
		return findButtonByCommand(curveModeCommands);
	}

	/**
	 * Searches drop-down buttons inside nested toolbars for one whose current command is in the
	 * list; direct children of the mode toolbar are not examined.
	 */
	private ModeDropDownButton findButtonByCommand(String ... command) {
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToolBar) {
				Component[] components = ((JToolBar) child).getComponents();
				for (int j = 0; j < components.length; j++) {
					Component component = components[j];
					if (component instanceof ModeDropDownButton) {
						ModeDropDownButton button = (ModeDropDownButton) component;
						CommandAction listener = findCommandAction((AbstractButton)button);
						String commandName = (listener != null) ? (String)listener.getValue("Name") : button.getActionCommand();
						if(Arrays.asList(command).contains(commandName)) {
							return button;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getLineStyle() {
		// Maps the drop-down's current command back to a style name; a missing drop-down or an
		// unknown command gives "line".
		ModeDropDownButton button = findLineStyleButton();
		if (button == null) {
			return "line";
		}
		CommandAction listener = findCommandAction((AbstractButton)button);
		String commandName = (listener != null) ? (String)listener.getValue("Name") : button.getActionCommand();
		if ("LineMode".equals(commandName)) {
			return "line";
		} else if("RightAngleLineMode".equals(commandName)) {
			return "line_right_angle";
		} else if("CurveMode".equals(commandName)) {
			return "curve";
		} else if("RightAngleCurveMode".equals(commandName)) {
			return "curve_right_angle";
		}
		return "line";
	}

	@Override
	public void setIndependentSynchronization(boolean isSael) {
		// Sets the first toggle with the independent-synchronization command and stops; without
		// such a toggle nothing changes.
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle
					.getActionCommand()
					.equals(
						"diagramview.modetoolbar.independent_synchronization")) {
					toggle.setSelected(isSael);
					return;
				}
			}
		}
	}

	@Override
	public boolean isIndependentSynchronization() {
		// The first matching toggle's state is the answer; none found gives false.
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle
					.getActionCommand()
					.equals(
						"diagramview.modetoolbar.independent_synchronization")) {
					// 独立同期モードなら true
					return toggle.isSelected();
				}
			}
		}
		return false;
	}

	@Override
	public void setKeepCenter(boolean isSael) {
		setToggleSelected("diagramview.modetoolbar.keep_center", isSael);
		return;
	}

	@Override
	public void setDrawSuggest(boolean isSael) {
		setToggleSelected("diagramview.modetoolbar.enable_draw_suggest", isSael);
		return;
	}

	/**
	 * Shared by setKeepCenter and setDrawSuggest: the first toggle whose command equals name is
	 * set and the search ends.
	 */
	private void setToggleSelected(String name, boolean isSael) {
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle.getActionCommand().equals(name)) {
					toggle.setSelected(isSael);
					return;
				}
			}
		}
	}

	@Override
	public boolean isDrawSuggest() {
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle
					.getActionCommand()
					.equals(
						"diagramview.modetoolbar.enable_draw_suggest")) {
					return toggle.isSelected();
				}
			}
		}
		return false;
	}

	@Override
	public void setERAttributeHighlight(boolean isSeal) {
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle
					.getActionCommand()
					.equals(
						"diagramview.modetoolbar.enable_erattribute_highlight")) {
					toggle.setSelected(isSeal);
					return;
				}
			}
		}
	}

	@Override
	public boolean isERAttributeHighlight() {
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		// Unlike its neighbours this getter checks for a null toolbar and then gives false.
		if(toolBar == null) {
			return false;
		}
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle
					.getActionCommand()
					.equals(
						"diagramview.modetoolbar.enable_erattribute_highlight")) {
					return toggle.isSelected();
				}
			}
		}
		return false;
	}

	@Override
	public boolean isDesignLock() {
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle
					.getActionCommand()
					.equals(
						"diagramview.modetoolbar.enable_design_lock")) {
					return toggle.isSelected();
				}
			}
		}
		return false;
	}

	@Override
	public DiagramViewInfo getViewInfo() {
		return this.viewInfo;
	}

	@Override
	public void updateTemplateMenu(PopupMenu menu) {
		// Replaces the template submenu with one item per mind-map template, running
		// ApplyTemplateFromDgm%l for the template at position l.
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		JMenuItem item = findMenuItem(children, "diagramview.popupmenu.mindmap_change_template");
		if(item != null) {
			item.removeAll();

			List list = MindmapStyleTemplate.getAllTemplates();
			addTemplateItems(list, item);
		}
	}

	private void addTemplateItems(List list, JMenuItem item) {
		// An empty template list gives a disabled none item.
		if (list.isEmpty()) {
			item.add(createNoneMenuItem());
		} else {
			for (int l = 0; l < list.size(); l++) {
				MindmapStyleTemplate template = (MindmapStyleTemplate) list.get(l);
				item.add(createIconMenuItem(template.getName(), "ApplyTemplateFromDgm%" + l, null));
			}
		}
	}

	@Override
	public void updateRiskMenu(USimpleState element, PopupMenu menu) {
		// Lists the risks of a simple state, each running the DeleteRiskFromSimpleState command
		// with %risk and the risk's position.
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();
		JMenuItem item = findMenu(children, "diagramview.popupmenu.simple_state_remove_risk");
		item.removeAll();
		List risks = SimpleRisk.getRisksFromSimpleState(element);
		if(risks.size() > 0) {
			for (int i = 0; i < risks.size(); i++) {
				item.add(createMenuItem(((UModelElement)risks.get(i)).getNameString(),
						"com.change_vision.judebiz.control.DeleteRiskFromSimpleState%" + "risk" + i));
			}
		}else {
			item.add(createNoneMenuItem());
		}
	}

	@Override
	public JToolBar getCustomToolBar() {
		return customToolBar;
	}

	/**
	 * カスタムツールバーの項目を選択する.
	 * @param index 項目の位置（-1 なら選択を解除する）
	 */
	@Override
	public void selectTemplateItem(int index) {
		// Works on the editor's template toolbar; -1 clears it and any other index is selected
		// with true.
		CustomToolBar templateToolBar = getEditor().getTemplateToolBar();
		if (index == -1) {
			templateToolBar.clearSelection();
		} else {
			templateToolBar.setSelectedIndex(index, true);
		}
	}

	@Override
	public void refreshToolBar() {
		// There is nothing to refresh in this peer.
		return;
	}

	/**
	 * view must be a DiagramCanvas for this cast.
	 */
	@Override
	public void setCanvasBackground(Color color) {
		((DiagramCanvas) view).setBackground(color);
	}

	@Override
	public void setBackgroundGradation(int diagramStyle) {
		view.setGradationStyle(diagramStyle);
	}

	@Override
	public void setElementGradation(byte gradationStyle) {
		// The element gradation is set through a static call on GradationSettings, not through
		// this view.
		GradationSettings.setElementGradation(gradationStyle);
	}

	@Override
	public void updateEREntityMenu(EREntity entity, PopupMenu menu) {
		// Fills the delete lists for primary and non-primary keys and, when the popup has it, the
		// matching font-colour lists.
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		MenuElement[] children = popup.getSubElements();

		JMenuItem delPrimaryKey =
			findMenu(children, "diagramview.popupmenu.delete_primary_key_of_er_entity");
		addERAttributeItems(delPrimaryKey, "DeleteFromModel%attribute", entity.getPrimaryKeys());
		JMenuItem delNonPrimaryKey =
			findMenu(children, "diagramview.popupmenu.delete_attribute_of_er_entity");
		addERAttributeItems(delNonPrimaryKey, "DeleteFromModel%attribute", entity.getNonPrimaryKeys());

		MenuElement[] folorAttributeMenu = getSubMenuElements(children, "diagramview.popupmenu.set_font_color_er_entity");
		if(folorAttributeMenu != null){
			JMenuItem folorPrimaryKey =
				findMenu(folorAttributeMenu, "diagramview.popupmenu.set_font_color_er_entity.primary_key");
			addERAttributeItems(folorPrimaryKey, "SetFontColor%attribute", entity.getPrimaryKeys());
			JMenuItem folorNonPrimaryKey =
				findMenu(folorAttributeMenu, "diagramview.popupmenu.set_font_color_er_entity.attribute");
			addERAttributeItems(folorNonPrimaryKey, "SetFontColor%attribute", entity.getNonPrimaryKeys());
		}
	}

	/**
	 * Item commands use the attribute's index among all of its owner's structural features, not
	 * its position in attributeList.
	 */
	private void addERAttributeItems(JMenuItem menu, String commandName, List attributeList) {
		menu.removeAll();
		Iterator i = attributeList.iterator();
		while (i.hasNext()) {
			ERAttribute attribute = (ERAttribute) i.next();
			// Attributes that have an identified attribute are not listed.
			if (attribute.getIdentifiedAttribute() != null) {
				continue;
			}
			// For features id, name and code with non-primary keys name and code, the items run
			// DeleteFromModel%attribute1 and DeleteFromModel%attribute2.
			menu.add(
				createMenuItem(getERAttributeName(attribute),
					commandName + attribute.getOwner().getStructuralFeatures().indexOf(attribute)));
		}
		if (attributeList.isEmpty()) {
			menu.add(createNoneMenuItem());
		}
	}

	@Override
	public void updateSubtypeRelationshipMenu(ERSubtypeRelationship relationship, PopupMenu menu) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		JMenuItem attributeMenu = findMenu(popup.getSubElements(), "diagramview.popupmenu.er_subtype_relaionship.set_discriminator_attribute");
		attributeMenu.removeAll();
		// Offers the supertype's attributes as discriminator choices, then checks the conclusive
		// or non-conclusive item.
		List features = ((EREntity) relationship.getSupertype()).getStructuralFeatures();
		if (features.size() > 0) {
			// Index 0 is unspecified, checked when no discriminator is set; attribute i runs
			// SetDiscriminatorAttribute%attribute(i+1), so the second feature maps to %attribute2.
			JMenuItem setNullItem =
				createTypedMenuItem(
					getMenuString("diagramview.popupmenu.unspecified.label"),
					"SetDiscriminatorAttribute%attribute0",
					null,
					"CheckBoxMenuItem");
			setNullItem.setSelected(relationship.getDiscriminatorAttribute() == null);
			attributeMenu.add(setNullItem);
			for (int i = 0; i < features.size(); i++) {
				ERAttribute attribute = (ERAttribute) features.get(i);
				JMenuItem item =
					createTypedMenuItem(
						getERAttributeName(attribute),
						"SetDiscriminatorAttribute%attribute" + (i + 1),
						null,
						"CheckBoxMenuItem");
				// Compared by identity, so only the relationship's own discriminator instance is
				// checked.
				item.setSelected(relationship.getDiscriminatorAttribute() == attribute);
				attributeMenu.add(item);
			}
		} else {
			attributeMenu.add(createNoneMenuItem());
		}
		// The two conclusive items are looked up by command and text across all nested items.
		MenuElement[] elements = getAllMenuElements(menu);
		JMenuItem item =
			JomtUtilities.getMenuItem(
				elements,
				"SetSubtypeRelationshipType%isConclusive",
				"isConclusive");
		item.setSelected(relationship.isConclusive());
		item =
			JomtUtilities.getMenuItem(
				elements,
				"SetSubtypeRelationshipType%isNotConclusive",
				"isNotConclusive");
		item.setSelected(!relationship.isConclusive());
	}

	private String getERAttributeName(ERAttribute attribute){
		String name = "";
		// Logical models show the attribute name and physical models the physical name; any other
		// model type gives an empty string.
		if("Logical Model".equals(((UERDiagram)viewInfo.getDiagram()).getModelType()))
			name = attribute.getNameString();
		else if("Physical Model".equals(((UERDiagram)viewInfo.getDiagram()).getModelType()))
			name = getPhysicalName(attribute);
		return name;
	}
	private String getPhysicalName(ERAttribute attribute) {
		// The third alias is the physical name; when it is empty the logical name is shown in
		// parentheses, so an attribute Code without alias reads (Code).
		SimpleERAttribute simp = (SimpleERAttribute)SimpleUmlUtil.getSimpleUml(attribute);
		String str = simp.getAlias3();
		//別名が無ければ　属性名
		if("".equals(str))
			return "(" + attribute.getNameString() + ")";
		else
			return str;
	}

	@Override
	public void setReturnMessageAutomatic(boolean b) {
		// Sets the first toggle with this command and stops; without one nothing changes.
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle.getActionCommand().equals("SetReturnMessageAutomaticMode")) {
					toggle.setSelected(b);
					return;
				}
			}
		}

	}

	@Override
	public boolean isReturnMessageAutomatic() {
		boolean ret = false;
		SwingToolBar ctoolBar = (SwingToolBar) getModeToolBarSource();
		JToolBar toolBar = ctoolBar.getComponent();
		for (int i = 0; i < toolBar.getComponentCount(); i++) {
			Component child = toolBar.getComponentAtIndex(i);
			if (child instanceof JToggleButton) {
				JToggleButton toggle = (JToggleButton) child;
				if (toggle.getActionCommand().equals("SetReturnMessageAutomaticMode")) {
					ret = toggle.isSelected();
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void updateDiagramMenu(UDiagram element, PopupMenu menu){
		// ER diagrams get their model type and notation checked and data-flow activity diagrams
		// their notation; other diagrams are left alone.
		if(element instanceof UERDiagram)
			updateERDiagramMenu((UERDiagram)element,menu);
		else if(element.getDiagramType().equals("Activity Diagram") && DataFlowUtil.isDataFlowDiagram(element))
			updateDataFlowNotationMenu((UActivityDiagram)element,menu);
	}

	private void updateDataFlowNotationMenu(UActivityDiagram element, PopupMenu menu){
		// For the DeMarco or Gane/Sarson notation the item with the matching command and text is
		// checked; for any other notation command and text stay null.
		MenuElement[] elements = getAllMenuElements(menu);
		String command = null;
		String text = null;
		JMenuItem item = null;
		if("DeMarco".equals(element.getDFDNotation())) {
			command = "SetDataFlowDiagramNotationFromDiagramEditor%"+"DeMarco";
			text = "DeMarco";
		} else if("Gane/Sarson".equals(element.getDFDNotation())) {
			command = "SetDataFlowDiagramNotationFromDiagramEditor%"+"Gane/Sarson";
			text = "Gane/Sarson";
		}
		item = JomtUtilities.getMenuItem(elements, command, text);
		if(item != null)
			item.setSelected(true);
	}


	private void updateERDiagramMenu(UERDiagram element, PopupMenu menu){
		// Checks the model-type item, then the notation item, independently; each is checked only
		// when a matching item is found.
		MenuElement[] elements = getAllMenuElements(menu);
		String command = null;
		String text = null;
		JMenuItem item = null;
		if("Physical Model".equals(element.getModelType())) {
			command = "SetERDiagramModelTypeFromDiagramEditor%"+"Physical Model";
			text = "Physical Model";
		} else if("Logical Model".equals(element.getModelType())) {
			command = "SetERDiagramModelTypeFromDiagramEditor%"+"Logical Model";
			text = "Logical Model";
		}
		item = JomtUtilities.getMenuItem(elements, command, text);
		if(item != null)
			item.setSelected(true);

		if("IDEF1X".equals(element.getNotation())) {
			command = "SetERDiagramNotationFromDiagramEditor%"+"IDEF1X";
			text = "IDEF1X";
		} else if("IE".equals(element.getNotation())) {
			command = "SetERDiagramNotationFromDiagramEditor%"+"IE";
			text = "IE";
		}
		item = JomtUtilities.getMenuItem(elements, command, text);
		if(item != null)
			item.setSelected(true);
	}


	/**
	 * Overridable read-only test that decides both the empty mode toolbar and whether a custom
	 * toolbar is made.
	 */
	protected boolean isReadOnly(DiagramViewInfo info) {
		return info.getDiagram().isReadOnly();
	}

	/**
	 * True only in the J or U edition for a flowchart, which then gets the empty mode toolbar.
	 */
	private boolean isFlowchartEdition() {
		return ((AppEdition.getEdition().equals("J")
			|| AppEdition.getEdition().equals("U")))
			&& com.change_vision.judebiz.model.FlowChartUtil.isFlowChart(viewInfo.getDiagram());
	}

	private byte getElementGradation() {
		// The project property must hold a number in byte range; otherwise Byte.parseByte throws
		// NumberFormatException.
		return Byte.parseByte(ProjectPropertyUtil.getTextValue("view.gradation_element.selected"));
	}

	private int getBackgroundGradation() {
		// Parsed like the element gradation, but as an int.
		return Integer.parseInt(ProjectPropertyUtil.getTextValue("view.gradation_background.selected"));
	}

	@Override
	public void updateCrudMenu(UModelElement element, PopupMenu menu) {
		JPopupMenu popup = (JPopupMenu) ((SwingPopupMenu) menu).getComponent();
		JMenuItem item = findMenuItem(popup.getSubElements(), "diagramview.popupmenu.item.refer_crud");
		addCrudItems(element, item);
	}

	/**
	 * Lists each diagram in which the element appears as a header cell, with that diagram's name
	 * and icon and the command OpenModelFromPrj%id of the presentation; without such presentations
	 * a disabled none item is shown, and a null element or item changes nothing.
	 */
	private void addCrudItems(UModelElement element, JMenuItem item) {
		if (element == null || item == null) {
			return;
		}
		item.removeAll();
		List presentations = element.getPresentations();
		if (!presentations.isEmpty()) {
			boolean exists = false;
			for (int i = 0; i < presentations.size(); i++) {
				UPresentation presentation = (UPresentation) presentations.get(i);
				if (presentation instanceof IHeaderCellPresentation) {
					UDiagram diagram = presentation.getDiagram();
					item.add(
							createIconMenuItem(diagram.getNameString(),
								"OpenModelFromPrj%" + presentation.getId(),
								JomtUtilities2.getIconFor(diagram)));
					exists = true;
				}
			}
			if (!exists) {
				item.add(createNoneMenuItem());
			}
		} else {
			item.add(createNoneMenuItem());
		}
	}

	@Override
	public Pnt2d getEditorPanelLocation() {
		// Adds the root pane's offset within the frame to the editor panel's offset within its
		// parent.
		Rectangle rootPaneBounds = internalFrame.getRootPane().getBounds();
		Rectangle editorPanelBounds = editorPanel.getBounds();
		return new Pnt2d(rootPaneBounds.x + editorPanelBounds.x, rootPaneBounds.y + editorPanelBounds.y);
	}

	@Override
	public Dimension getFrameSize() {
		return internalFrame.getSize();
	}

	@Override
	public ToolBarSource getHeaderBarSource() {
		// A new wrapper around the header bar per call.
		return new SwingToolBar(headerBar);
	}

	@Override
	public void setHeaderBarVisible(boolean b) {
		// headerBar is the HeaderToolBar made in createCanvasPanel and is null after dispose.
		headerBar.setVisible(b);
	}

	@Override
	public void setHeaderText(String name) {
		((HeaderToolBar)headerBar).setMessage(name);
	}

	@Override
	public JScrollBar getVerticalScrollBar() {
		// Null when scroll bars are hidden by preference, and after dispose.
		return verticalScrollBar;
	}

	@Override
	public JScrollBar getHorizontalScrollBar() {
		return horizontalScrollBar;
	}
}
