package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Frame;

import javax.swing.JDialog;

import unnamed.BackgroundFill;
import unnamed.DiagramEditorPane;
import unnamed.DialogWindow;
import unnamed.EditorViewHolder;

/**
 * The dialog a property view is shown in: its window holds the panel of the view's context.
 */
public class PropertyDialog {

    private final PropertyViewContext context;

    private final DialogWindow dialogWindow;

    /**
     * @param context the property view shown
     * @param owner the editor whose frame owns the dialog
     * @param modal whether the dialog blocks the other windows while shown
     */
    public PropertyDialog(PropertyViewContext context, DiagramEditorPane owner, boolean modal) {
        this(context, new JDialog(owner instanceof EditorViewHolder ? ((EditorViewHolder) owner).getFrame() : (Frame) null, modal));
    }

    /**
     * @param context the property view shown
     * @param owner the dialog that owns this one
     * @param modal whether the dialog blocks the other windows while shown
     */
    public PropertyDialog(PropertyViewContext context, DialogWindow owner, boolean modal) {
        this(context, new JDialog(owner.getDialog(), modal));
    }

    private PropertyDialog(PropertyViewContext context, JDialog dialog) {
        this.context = context;
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(context.getPropertyViewPanel());
        this.dialogWindow = new DialogWindow(dialog);
    }

    /**
     * @return the window the property view is shown in
     */
    public DialogWindow getDialogWindow() {
        return dialogWindow;
    }

    /**
     * Fills the background of the dialog and of the property view with the colour.
     */
    public void setBackgroundFill(BackgroundFill fill) {
        dialogWindow.getDialog().getContentPane().setBackground(fill.getColor());
        context.getPropertyViewPanel().setBackground(fill.getColor());
    }
}
