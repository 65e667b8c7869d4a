package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MindMapMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MoveFeatureMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MoveMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.OverlayMapMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.RelationMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ResizeMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jviewElement.CanvasModes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JPanel;

import unnamed.AbstractCommand;
import unnamed.CommandAction;
import unnamed.DiagramComponent;

public class OpenDiagramEditorCommand extends AbstractCommand {

    /**
     * The names of the actions the mind map mode runs on its keys (see MindMapMode.keyPressed),
     * each the action command of the command it runs.
     */
    private static final String[] MIND_MAP_ACTIONS = {"CreateMMTopic", "CreateMMParentTopic",
        "CreateMMBrotherTopic%next", "CreateMMBrotherTopic%previous", "StartEditingNode"};

    /** The diagram to open and how its view starts (origin and scale). */
    protected DiagramViewInfo viewInfo;

    /**
     * Sets the diagram to open, with the settings its view starts with.
     */
    public void setViewInfo(DiagramViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    /**
     * Opens the diagram in the editor window: a view of it is shown in a tab of the diagram area
     * and becomes the current view. A diagram that is open already gets no second view; its view
     * becomes current again.
     */
    @Override
    protected void doExecute(EntityStore store) {
        ViewManager viewManager = AppContext.viewManager;
        EditorView mainFrame = viewManager.getMainFrame();
        DiagramView open = findView(viewManager, viewInfo.getDiagram());
        if (open != null) {
            viewManager.open(open);
            mainFrame.selectView(open);
            open.activated();
            return;
        }
        ExportView current = viewManager.getCurrentView();
        ViewContext openerContext = current == null ? null : current.getViewContext();
        DiagramView view = new DiagramView(viewInfo, openerContext, true);
        // The tab holds the frame the peer builds: its mode tool bar, header bar, canvas, scroll
        // bars and overview map.
        JPanel tab = new JPanel(new BorderLayout());
        mainFrame.addView(view, viewInfo.getDiagram().getNameString(), tab);
        SwingDiagramEditorPeer peer = new SwingDiagramEditorPeer();
        peer.setEditor(view);
        view.setPeer(peer);
        viewManager.open(view);
        // The canvas starts in the default mode, which the peer sets: the overview map, resizing
        // on a handle, reshaping a line, moving a feature or a box, selecting, and the popup menu,
        // in the order they take a gesture.
        DiagramMode defaultMode = new ModeChain(new OverlayMapMode(), new ResizeMode(),
                new RelationMode(), new MoveFeatureMode(), new MoveMode(),
                new DefaultSelectionMode());
        if ("MindMap".equals(viewInfo.getDiagramType())) {
            defaultMode = new ModeChain(defaultMode, new MindMapMode(createMindMapActions()));
        }
        view.getCanvas().addMode(CanvasModes.DEFAULT_MODE, defaultMode);
        peer.initialize(viewInfo, new DiagramComponent(
                ((DiagramComponent) mainFrame.getComponent()).getFrame(), tab), true);
        // The modes take the view's component when they attach, which the peer has set.
        defaultMode.attachView(view);
        // The drag and drop mode makes the canvas a drop target, which needs a screen.
        if (!GraphicsEnvironment.isHeadless()) {
            JomtUtilities2.setDnDMode(view);
        }
        view.activated();
    }

    /**
     * @return the open diagram view showing the diagram, or null when none does
     */
    private static DiagramView findView(ViewManager viewManager, UDiagram diagram) {
        for (Object view : viewManager.getDiagramViews()) {
            if (((DiagramView) view).getDiagram() == diagram) {
                return (DiagramView) view;
            }
        }
        return null;
    }

    /**
     * The modes of an opened diagram as the one mode its canvas hands its events to. Each event
     * goes to the modes in their order until one of them consumes it: ResizeMode consumes a press
     * on a handle of a selected node and the drag and release that follow, MoveMode consumes the
     * drags of the box it picked at the press, a mode in the middle of a drag consumes the key
     * releases; the selection mode after them gets the press and release of a click and the drags
     * of a selection rectangle.
     */
    static final class ModeChain extends DiagramMode {

        private final List<DiagramMode> modes;

        ModeChain(DiagramMode... modes) {
            this.modes = Arrays.asList(modes);
        }

        @Override
        public void attachView(DiagramView view) {
            super.attachView(view);
            for (DiagramMode mode : modes) {
                mode.attachView(view);
            }
        }

        /**
         * Hands the event to the modes in their order until one consumes it.
         */
        private void dispatch(InputEvent event, Consumer<DiagramMode> handler) {
            for (DiagramMode mode : modes) {
                handler.accept(mode);
                if (event.isConsumed()) {
                    return;
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            dispatch(e, mode -> mode.mouseClicked(e));
        }

        @Override
        public void mousePressed(MouseEvent e) {
            dispatch(e, mode -> mode.mousePressed(e));
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            dispatch(e, mode -> mode.mouseReleased(e));
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            dispatch(e, mode -> mode.mouseEntered(e));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            dispatch(e, mode -> mode.mouseExited(e));
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            dispatch(e, mode -> mode.mouseDragged(e));
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            dispatch(e, mode -> mode.mouseMoved(e));
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            dispatch(e, mode -> mode.mouseWheelMoved(e));
        }

        @Override
        public void keyTyped(KeyEvent e) {
            dispatch(e, mode -> mode.keyTyped(e));
        }

        @Override
        public void keyPressed(KeyEvent e) {
            dispatch(e, mode -> mode.keyPressed(e));
        }

        @Override
        public void keyReleased(KeyEvent e) {
            dispatch(e, mode -> mode.keyReleased(e));
        }
    }

    /**
     * @return the actions of the mind map mode's keys by name, each running the command it names
     */
    private static Map<String, CommandAction> createMindMapActions() {
        Map<String, CommandAction> actions = new HashMap<String, CommandAction>();
        for (String name : MIND_MAP_ACTIONS) {
            actions.put(name, new CommandAction(name));
        }
        return actions;
    }
}
