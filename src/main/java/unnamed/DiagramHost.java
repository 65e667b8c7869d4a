package unnamed;

import javax.swing.JComponent;

/**
 * A component that shows a diagram on a canvas of its own.
 */
public interface DiagramHost {

    /**
     * @return the canvas the diagram is drawn on
     */
    JComponent getCanvas();
}
