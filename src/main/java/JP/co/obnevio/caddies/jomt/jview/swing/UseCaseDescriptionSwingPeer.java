package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import JP.co.obnevio.caddies.jomt.jview.UseCaseDescriptionViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

/**
 * The Swing peer of a use case description.
 */
public class UseCaseDescriptionSwingPeer extends UseCaseDescriptionViewPeer {

    /**
     * @param useCase the use case whose description is shown
     */
    public UseCaseDescriptionSwingPeer(UUseCase useCase) {
        super(useCase);
    }

    /**
     * Gives the table and its header their preferred sizes, so they have bounds before they are
     * shown (as when the description is exported to an image).
     */
    public void layoutTable() {
        JTable table = getTableComponent().getSwingComponent();
        table.setSize(table.getPreferredSize());
        JTableHeader header = table.getTableHeader();
        header.setSize(header.getPreferredSize());
    }
}
