package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.MergeTree;
import JP.co.obnevio.caddies.jomt.jview.UiTheme;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.AbstractCommand;

/**
 * Shows how the diagram selected in the detailed merge dialog's tree differs between the current
 * project and the other one: each difference about the diagram or its presentations, with the
 * side that has it.
 */
public class CompareDiagramCommand extends AbstractCommand {

    private boolean loadSavedBounds;

    private MergeTree mergeTree;

    /** The window the comparison is shown over. */
    private Component dialog;

    /**
     * @param loadSavedBounds whether the window showing the comparison takes the bounds saved last
     */
    public void setLoadSavedBounds(boolean loadSavedBounds) {
        this.loadSavedBounds = loadSavedBounds;
    }

    public void setMergeTree(MergeTree mergeTree) {
        this.mergeTree = mergeTree;
    }

    public void setDialog(Component dialog) {
        this.dialog = dialog;
    }

    /**
     * Lists the differences about the first selected element of the tree when it is a diagram,
     * and about the diagram of the same id on the other side.
     */
    @Override
    public void execute() {
        if (mergeTree.getSelectedElements().isEmpty()
                || !(mergeTree.getSelectedElements().get(0) instanceof UDiagram)) {
            setResult(1);
            return;
        }
        UDiagram diagram = (UDiagram) mergeTree.getSelectedElements().get(0);
        Map conflictMap = mergeTree.getConflictMap(false);
        Set units = new LinkedHashSet();
        for (Iterator i = mergeTree.getElementMap().keySet().iterator(); i.hasNext();) {
            UModelElement element = (UModelElement) i.next();
            if (element.getId().equals(diagram.getId()) && conflictMap.containsKey(element)) {
                units.addAll((Collection) conflictMap.get(element));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Iterator i = units.iterator(); i.hasNext();) {
            UiTheme unit = (UiTheme) i.next();
            text.append(describe(unit.baseElement)).append('\t').append(describe(unit.referenceElement))
                    .append('\n');
        }
        JTextArea area = new JTextArea(text.toString(), Math.min(units.size() + 1, 20), 60);
        area.setEditable(false);
        JOptionPane.showMessageDialog(dialog, new JScrollPane(area),
                AppEdition.getResources().getProperty("ui.flexible_merge_dialog.button.show_Diagram_Difference.label"),
                JOptionPane.PLAIN_MESSAGE);
        setResult(0);
    }

    private static String describe(Object element) {
        if (element == null) {
            return "-";
        }
        if (element instanceof IUPresentation && ((IUPresentation) element).getModel() != null) {
            return ((IUPresentation) element).getModel().getNameString();
        }
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        return String.valueOf(element);
    }
}
