package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * A modal dialog that asks which of several kinds of element to create. It is shown as soon as
 * it is made; afterwards {@link #getResult()} tells whether it was confirmed and
 * {@link #getSelectedIndex()} which option was chosen.
 */
public class SelectModelTypeDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The result when the user pressed OK. */
    public static final int OK = 1;

    /** The result when the user cancelled or closed the dialog. */
    public static final int CANCEL = 3;

    private int result = CANCEL;

    private int selectedIndex = 0;

    /**
     * @param owner the frame the dialog belongs to
     * @param title the title
     * @param category the message category ("app", "uml", "er") of the question
     * @param messageId the id of the question in that category
     * @param options the labels of the options, the first one chosen at first
     */
    public SelectModelTypeDialog(JFrame owner, String title, String category, String messageId,
            List options) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(MessageDialogs.getMessage(category, messageId)),
                BorderLayout.NORTH);

        JPanel choices = new JPanel(new GridLayout(0, 1));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            JRadioButton button = new JRadioButton(String.valueOf(options.get(i)), i == 0);
            button.addActionListener(e -> selectedIndex = index);
            group.add(button);
            choices.add(button);
        }
        content.add(choices, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            result = OK;
            dispose();
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);

        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * @return {@link #OK} or {@link #CANCEL}
     */
    public int getResult() {
        return result;
    }

    /**
     * @return the index of the chosen option
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
