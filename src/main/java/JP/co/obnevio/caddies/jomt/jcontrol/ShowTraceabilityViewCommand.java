package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Shows the traceability view of an element: a traceability map made for it (see
 * CreateTraceabilityMapFromPrjCommand). The element is the one given as target, else the one
 * selected in the project. An interactive run opens the map's editor; a run that is not only
 * makes the map (e.g. inside the clone of a model, where the map of a copied element is made
 * rather than copied).
 */
public class ShowTraceabilityViewCommand extends CreateTraceabilityMapFromPrjCommand {

    /** The element the view is shown for, or null for the selected one. */
    private UModelElement target = null;

    /** Whether the map's editor is opened. */
    private boolean interactive = true;

    /**
     * @param target the element the view is shown for, or null for the selected one
     */
    public void setTarget(UModelElement target) {
        this.target = target;
    }

    /**
     * @param interactive false to make the map without opening its editor
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    protected UModelElement getTargetElement() {
        return target != null ? target : super.getTargetElement();
    }

    @Override
    protected boolean isEditorOpened() {
        return interactive;
    }
}
