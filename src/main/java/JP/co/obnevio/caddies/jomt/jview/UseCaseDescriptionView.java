package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.swing.UseCaseDescriptionSwingPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import unnamed.DesktopContext;

/**
 * A view that shows the description of one use case in a Swing table.
 */
public class UseCaseDescriptionView extends ExportView {

    /** The use case whose description is shown. */
    private final UUseCase useCase;

    /** The desktop of the view this one was opened from. */
    private final DesktopContext openerContext;

    /** The Swing side of the view, or null before the view is built or after it is removed. */
    private UseCaseDescriptionSwingPeer peer;

    /**
     * @param useCase the use case whose description is shown
     * @param viewContext the desktop of the view this one is opened from
     */
    public UseCaseDescriptionView(UUseCase useCase, DesktopContext viewContext) {
        this.useCase = useCase;
        this.openerContext = viewContext;
    }

    /**
     * Builds the Swing side of the view from the use case's description as it is now.
     */
    public void buildView() {
        peer = new UseCaseDescriptionSwingPeer(useCase);
    }

    /**
     * @return the Swing side of the view, or null before the view is built or after it is removed
     */
    public UseCaseDescriptionViewPeer getUiViewPeer() {
        return peer;
    }

    /**
     * @return the use case whose description is shown
     */
    public UUseCase getUseCase() {
        return useCase;
    }

    /**
     * @return the title of the view: "Use Case Description - " and the use case's name
     */
    public String getTitle() {
        String label = AppEdition.getResources().getProperty("uml.usecase_description.label");
        if (label == null) {
            label = "uml.usecase_description.label";
        }
        return label + " - " + useCase.getNameString();
    }

    /**
     * Takes the view's Swing table out of the container it was put in and drops the Swing side.
     */
    public void remove() {
        if (peer == null) {
            return;
        }
        if (peer.getScrollPane().getParent() != null) {
            peer.getScrollPane().getParent().remove(peer.getScrollPane());
        }
        peer = null;
    }
}
