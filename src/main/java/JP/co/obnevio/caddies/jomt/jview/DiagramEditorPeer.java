package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.ActiveViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JToolBar;

import unnamed.DefaultViewSettings;
import unnamed.DiagramEditor;
import unnamed.EditorSupport;
import unnamed.IViewTranslationEditor;
import unnamed.ImageSource;
import unnamed.PopupMenu;

/**
 * ダイアグラムエディタのピアインタフェース。
 *
 */
public interface DiagramEditorPeer extends EditorPeer {

    void initialize(DiagramViewInfo viewInfo, DiagramEditor diagramEditor, boolean show);

	DiagramEditorView getView();

	DiagramViewInfo getDiagramViewInfo();

	void setProperty(String key, String value);

	void refresh();

	DefaultViewSettings getDefaultViewSettings();

	EditorSupport getEditorSupport();

	Rectangle getVisibleBounds();

	IViewTranslationEditor getTranslationEditor(String modelPath);

	@Override
	ImageSource getImageSource();

	void adjustAfterZoom(Vec2d beforeZoom);

	void setZoom(double zoom, boolean isSetter);

	void setOffset(Point2D offset);

	boolean setZoomLevel(int level);

	void exportImage(Rectangle bounds, int imageType, boolean antialias);

	void repaintView();

	PopupMenu getPopupMenu(String menuLabel);

	void updateView();

	void revalidateView();

	IViewTranslationEditor getActiveTranslationEditor();

	ActiveViewElement getActiveViewElement();

	List getSelectedElements();

	void clearView();

	List getPrintPages(PageFormat pageFormat);

	void addClassifierMenuItems(UClassifier uClassifier, PopupMenu popupMenu);

	void addCompositeStateMenuItems(UCompositeState uCompositeState, PopupMenu popupMenu);

	void addTopicMenuItems(IMMTopicPresentation	objClass, PopupMenu popupMenu);

	void addPresentationMenuItems(IJomtPresentation	iJomtPresentation, PopupMenu popupMenu);

	void addAssociationEndMenuItems(UAssociationEnd uAssociationEnd, PopupMenu popupMenu);

	void addClassifierDetailMenuItems(UClassifier uClassifier, PopupMenu popupMenu);

	PopupMenu createPopupMenu(MouseEvent mouseEvent, IUPresentation iUPresentation,
			UElement uElement);

	PopupMenu createSelectionPopupMenu(MouseEvent mouseEvent, IUPresentation iUPresentation,
			UElement uElement);

	boolean hasMenu(String menuLabel);

	void removeMenu(String menuLabel);

	void addMenuItem(PopupMenu menu, String key, boolean trilogyVisible);

	void addCheckBoxMenuItem(PopupMenu menu, String key, boolean trilogyVisible);

	void addRadioMenuItem(PopupMenu menu, String key, boolean trilogyVisible);

	void addSubMenu(PopupMenu menu, String key, boolean trilogyVisible);

	void showPopupMenu(PopupMenu menu, MouseEvent mouseEvent);

	void setEditable(boolean flag);

	void setMode(String key);

	String getMode();

	void setGridVisible(boolean flag);

	boolean isGridVisible();

	void setSnapToGrid(boolean flag);

	void setPageVisible(boolean flag);

	boolean isPageVisible();

	void setRulerVisible(boolean flag);

	boolean isRulerVisible();

	boolean isModified();

	void addObservableMenuItems(IExObservable iExObservable, PopupMenu popupMenu);

	void addCommonMenuItems(PopupMenu menu);

	void addSelectionMenuItems(List selectedList, PopupMenu menu);

	void addMultiSelectionMenuItems(List selectedList, PopupMenu menu);

	void addSimpleStateMenuItems(USimpleState simpleState, PopupMenu menu);

	void setLineWidth(int width);

	JToolBar getToolBar();

	void setColor(Color c);

	void setColorValue(int argbValue);

	void setLineStyle(byte lineStyle);

	void addEntityMenuItems(EREntity entity, PopupMenu menu);

	void addSubtypeRelationshipMenuItems(ERSubtypeRelationship rel, PopupMenu menu);

	void setGroupMode(boolean group);

	boolean isGroupMode();

	void addDiagramMenuItems(UDiagram uDiagram, PopupMenu menu);

	void addPresentationStyleMenuItems(IJomtPresentation presentation, PopupMenu menu);

	void addModelElementMenuItems(UModelElement uModelElement, PopupMenu menu);

	void addClassifierTypeMenuItems(UClassifier uClassifier, PopupMenu menu);

	Pnt2d getOrigin();

	Dimension getDiagramSize();

	void moveBy(Vec2d diff);

	IViewTranslationEditor getRootTranslationEditor();

	void setGroupSelection(boolean group);

	void selectTool(String key);

	JScrollBar getHorizontalScrollBar();

	JScrollBar getVerticalScrollBar();

	void addActionListener(ActionListener listener);

    DiagramSnapshot takeSnapshot(boolean useScale);
}
