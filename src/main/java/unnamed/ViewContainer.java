package unnamed;

import java.awt.Component;

/**
 * A container a view sits in: the component it shows, and the container it sits in in turn.
 */
public class ViewContainer {

    /** The component the container shows, or null. */
    private final Component viewComponent;

    /** The container this one sits in, or null for a top container. */
    private final ViewContainer parentContainer;

    /**
     * @param viewComponent the component the container shows, or null
     * @param parentContainer the container this one sits in, or null
     */
    public ViewContainer(Component viewComponent, ViewContainer parentContainer) {
        this.viewComponent = viewComponent;
        this.parentContainer = parentContainer;
    }

    /**
     * @return the component the container shows, or null
     */
    public Component getViewComponent() {
        return viewComponent;
    }

    /**
     * @return the container this one sits in, or null for a top container
     */
    public ViewContainer getParentContainer() {
        return parentContainer;
    }
}
