package JP.co.obnevio.caddies.jomt.jview;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import unnamed.TableComponent;

/**
 * The Swing side of a use case description: a table headed by "Use Case Description" and the use
 * case's name, with one row for each description item of the use case (its tagged values
 * "uc.description.<item>"), in the order the use case holds them: the item and its text.
 */
public class UseCaseDescriptionViewPeer extends UiViewPeer {

    /** The tags of the description items start with this. */
    private static final String DESCRIPTION_TAG_PREFIX = "uc.description.";

    private final TableComponent tableComponent;

    private final JScrollPane scrollPane;

    /**
     * @param useCase the use case whose description is shown
     */
    public UseCaseDescriptionViewPeer(UUseCase useCase) {
        Vector<String> columns = new Vector<String>();
        String label = AppEdition.getResources().getProperty("uml.usecase_description.label");
        columns.add(label == null ? "uml.usecase_description.label" : label);
        columns.add(useCase.getNameString());
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Object value : useCase.getTaggedValue()) {
            UTaggedValue taggedValue = (UTaggedValue) value;
            String tag = taggedValue.getTag().getName();
            if (tag.startsWith(DESCRIPTION_TAG_PREFIX)) {
                Vector<Object> row = new Vector<Object>();
                row.add(tag.substring(DESCRIPTION_TAG_PREFIX.length()));
                row.add(taggedValue.getValue().getBody());
                rows.add(row);
            }
        }
        JTable table = new JTable(new DefaultTableModel(rows, columns));
        tableComponent = new TableComponent(table);
        scrollPane = new JScrollPane(table);
    }

    /**
     * @return the table shown
     */
    public TableComponent getTableComponent() {
        return tableComponent;
    }

    /**
     * @return the scroll pane that holds the table
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }
}
