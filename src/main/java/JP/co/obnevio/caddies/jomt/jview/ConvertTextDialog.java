package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JFrame;

/**
 * Asks how lines of pasted text become model elements on a diagram: for each line the kind of
 * element and the package to put it in. The dialog is modal; after it closes,
 * {@link #getTopics()} is null unless the user pressed OK.
 */
public class ConvertTextDialog extends ConvertToUMLDialog {

    private static final long serialVersionUID = 1L;

    /**
     * @param frame the owner of the dialog
     * @param textList the lines of text to convert
     * @param diagramType the type of the diagram the text is pasted on
     */
    public ConvertTextDialog(JFrame frame, List textList, String diagramType) {
        super(frame, textList, diagramType);
    }
}
