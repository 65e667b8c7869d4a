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
 * A modal dialog asking which of several choices to take, some of which may not be available.
 * It is shown as soon as it is made; afterwards {@link #getOption()} tells whether it was
 * confirmed and {@link #getSelectedIndex()} which choice was taken.
 */
public class RoleChoiceDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The option when the user pressed OK. */
    public static final int OK = 1;

    /** The option when the user cancelled or closed the dialog. */
    public static final int CANCEL = 3;

    private int option = CANCEL;

    private int selectedIndex;

    /**
     * @param owner the frame the dialog belongs to
     * @param title the title
     * @param category the message category ("app", "uml", "er") of the question
     * @param messageId the id of the question in that category
     * @param choices the labels of the choices
     * @param availables for each choice, "true" when it can be taken, "false" otherwise
     * @param defaultIndex the choice taken at first
     */
    public RoleChoiceDialog(JFrame owner, String title, String category, String messageId,
            List choices, List availables, int defaultIndex) {
        super(owner, title, true);
        selectedIndex = defaultIndex;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(MessageDialogs.getMessage(category, messageId)),
                BorderLayout.NORTH);

        JPanel buttonsOfChoices = new JPanel(new GridLayout(0, 1));
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < choices.size(); i++) {
            final int index = i;
            JRadioButton button = new JRadioButton(String.valueOf(choices.get(i)),
                    i == defaultIndex);
            button.setEnabled(i < availables.size()
                    && Boolean.parseBoolean(String.valueOf(availables.get(i))));
            button.addActionListener(e -> selectedIndex = index);
            group.add(button);
            buttonsOfChoices.add(button);
        }
        content.add(buttonsOfChoices, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            option = OK;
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
    public int getOption() {
        return option;
    }

    /**
     * @return the index of the choice taken
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
