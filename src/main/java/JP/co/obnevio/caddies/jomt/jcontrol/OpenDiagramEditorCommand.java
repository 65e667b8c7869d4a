package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.MindMapMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ExportView;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;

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
        DiagramCanvas canvas = view.getCanvas();
        mainFrame.addView(view, viewInfo.getDiagram().getNameString(), new JScrollPane(canvas));
        // The modes take the view's component when they attach, so it is set first.
        view.setComponent(new DiagramComponent(
                ((DiagramComponent) mainFrame.getComponent()).getFrame(), canvas));
        viewManager.open(view);
        attachMode(view, new DefaultSelectionMode());
        if ("MindMap".equals(viewInfo.getDiagramType())) {
            attachMode(view, new MindMapMode(createMindMapActions()));
        }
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
     * Attaches the mode to the view and lets it receive the mouse, wheel and key events of the
     * view's canvas.
     */
    private static void attachMode(DiagramView view, DiagramMode mode) {
        mode.attachView(view);
        DiagramCanvas canvas = view.getCanvas();
        canvas.addMouseListener(mode);
        canvas.addMouseMotionListener(mode);
        canvas.addMouseWheelListener(mode);
        canvas.addKeyListener(mode);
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
