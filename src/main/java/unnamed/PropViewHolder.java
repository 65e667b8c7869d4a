package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

/**
 * What the property view currently shows: the model element and the component selected in it.
 */
public class PropViewHolder {

    private UModelElement modelElement;

    private Component selectedComponent;

    /** The model element shown in the property view, or null. */
    public UModelElement getModelElement() {
        return modelElement;
    }

    public void setModelElement(UModelElement modelElement) {
        this.modelElement = modelElement;
    }

    /** The component selected in the property view (a list of dependencies, ports, ...), or null. */
    public Component getSelectedComponent() {
        return selectedComponent;
    }

    public void setSelectedComponent(Component selectedComponent) {
        this.selectedComponent = selectedComponent;
    }
}
