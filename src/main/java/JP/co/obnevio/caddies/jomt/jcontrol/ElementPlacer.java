package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

/**
 * Sets up new instance presentations (objects, node instances, component instances) before they
 * are placed: each shows its name and its classifier and starts at the size its label needs.
 */
public class ElementPlacer {

    private ElementPlacer() {
    }

    /**
     * Sets up a new object presentation: it shows its name, its classifier and its attribute
     * values, as it does from the start, and sizes itself. Its size needs its classifier, so the
     * create command sizes it once it has its instance.
     */
    public static void initObjectPresentation(ObjectClassPresentation presentation) {
        presentation.setAutoResize(true);
    }

    /**
     * Sets up a new node instance presentation.
     */
    public static void initNodeInstancePresentation(NodeInstancePresentation presentation) {
        initInstance(presentation);
    }

    /**
     * Sets up a new component instance presentation.
     */
    public static void initComponentInstancePresentation(
            ComponentInstancePresentation presentation) {
        initInstance(presentation);
    }

    private static void initInstance(InstancePresentation presentation) {
        presentation.setInstanceNameVisibility(true);
        presentation.setInstanceTypeVisibility(true);
        presentation.setAutoResize(true);
        presentation.setSize(presentation.getDefaultWidth(), presentation.getDefaultHeight());
    }
}
