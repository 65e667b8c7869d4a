package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The panel a diagram view is shown in: the view's canvas with the frame that owns it. Commands
 * that change the diagram use it to bring the shown panel up to date.
 */
public class DiagramPanel extends DiagramComponent {

    /** The view shown. */
    private final DiagramView view;

    /**
     * @param view the view whose canvas the panel shows
     */
    public DiagramPanel(DiagramView view) {
        super((Frame) SwingUtilities.getAncestorOfClass(Frame.class, view.getCanvas()),
                view.getCanvas());
        this.view = view;
    }

    /**
     * Ends the in-place editing of the view before its diagram is changed.
     */
    public void prepareUpdate() {
        view.stopEditing();
    }

    /**
     * Redraws the view.
     */
    public void refresh() {
        view.refresh();
    }

    /**
     * Makes the canvas as large as the area the view can be scrolled over (the diagram's
     * presentations and the area shown), at the view's scale, and lays it out again.
     */
    public void updateSize() {
        JComponent canvas = view.getCanvas();
        Rectangle2d area = view.getMaxArea();
        double scale = view.getScale();
        canvas.setPreferredSize(new Dimension((int) Math.ceil(area.getWidth() * scale),
                (int) Math.ceil(area.getHeight() * scale)));
        canvas.revalidate();
    }

    /**
     * Lays out the scroll pane the canvas is in, if any, so that its scroll bars match the
     * canvas' size.
     */
    public void updateScroll() {
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class,
                view.getCanvas());
        if (scrollPane != null) {
            scrollPane.revalidate();
        }
    }

    /**
     * Redraws the window the canvas is in, or the canvas alone when it is in none.
     */
    public void repaintAll() {
        Window window = SwingUtilities.getWindowAncestor(view.getCanvas());
        if (window != null) {
            window.repaint();
        } else {
            view.getCanvas().repaint();
        }
    }
}
