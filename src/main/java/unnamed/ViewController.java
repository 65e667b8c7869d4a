package unnamed;

import java.awt.Component;

/**
 * Handles the input of one view component.
 */
public class ViewController {

    /** The component whose input this controller handles. */
    private final Component component;

    public ViewController(Component component) {
        this.component = component;
    }

    /**
     * @return the component whose input this controller handles
     */
    public Component getComponent() {
        return component;
    }
}
