package JP.co.obnevio.caddies.jomt.jview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectPropertyUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import unnamed.ColorValue;

/**
 * Asks for the body colour of each stereotype of the current project, and whether the colours
 * go to every element with a stereotype or only to those of the current diagram. The dialog is
 * modal; after it is hidden {@link #getResult()} tells which button closed it: OK, reset (the
 * caller resets it and shows it again) or cancel.
 */
public class StereotypeColorDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final int OK_STATE = 0;

    private static final int RETRY_STATE = 1;

    private static final int ABORT_STATE = 2;

    /** How the dialog was closed last; closing the window counts as cancel. */
    private int result = ABORT_STATE;

    /** The colour of each stereotype shown, by its lower-case name. */
    private final Map<String, ColorValue> colorMap = new LinkedHashMap<String, ColorValue>();

    private final JCheckBox applyToAllBox = new JCheckBox(
            MessageDialogs.getMessage("app", "stereotype_color.apply_to_all"));

    private final JPanel rows = new JPanel(new GridLayout(0, 2, 4, 4));

    public StereotypeColorDialog() {
        setModal(true);
        setTitle(MessageDialogs.getMessage("app", "stereotype_color.title"));
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> close(OK_STATE));
        JButton resetButton = new JButton(MessageDialogs.getMessage("app", "stereotype_color.reset"));
        resetButton.addActionListener(e -> close(RETRY_STATE));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> close(ABORT_STATE));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(resetButton);
        buttons.add(cancel);

        JPanel south = new JPanel(new BorderLayout());
        south.add(applyToAllBox, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(rows), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        reset();
    }

    /**
     * Shows the stereotypes of the current project again with the colours the settings hold,
     * dropping the colours chosen since, and unticks "apply to all".
     */
    public void reset() {
        colorMap.clear();
        rows.removeAll();
        Project project = AppContext.modelManager.getCurrentProject();
        TreeSet<String> names = new TreeSet<String>();
        if (project != null) {
            for (StateEditable entity : project.doc.getAllEntities()) {
                if (entity instanceof UStereotype) {
                    String name = ((UStereotype) entity).getNameString();
                    if (name != null && name.length() != 0) {
                        names.add(name.toLowerCase());
                    }
                }
            }
        }
        for (String name : names) {
            colorMap.put(name, ProjectPropertyUtil.getStereotypeColor(name));
            rows.add(new JLabel(name));
            rows.add(createColorButton(name));
        }
        applyToAllBox.setSelected(false);
        result = ABORT_STATE;
        pack();
    }

    private JButton createColorButton(final String name) {
        final JButton button = new JButton(" ");
        ColorValue value = colorMap.get(name);
        if (value != null) {
            button.setBackground(value.getColor());
        }
        button.addActionListener(e -> {
            ColorValue current = colorMap.get(name);
            Color chosen = JColorChooser.showDialog(this, name,
                    current == null ? Color.WHITE : current.getColor());
            if (chosen != null) {
                colorMap.put(name, ColorValue.parse(toText(chosen)));
                button.setBackground(chosen);
            }
        });
        return button;
    }

    private static String toText(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    private void close(int state) {
        result = state;
        setVisible(false);
    }

    /**
     * @return how the dialog was closed last: {@link #getOkState()}, {@link #getRetryState()}
     *         or {@link #getAbortState()}
     */
    public int getResult() {
        return result;
    }

    public int getOkState() {
        return OK_STATE;
    }

    public int getRetryState() {
        return RETRY_STATE;
    }

    public int getAbortState() {
        return ABORT_STATE;
    }

    /**
     * @return the colour of each stereotype shown, by its lower-case name; null for a stereotype
     *         without a colour
     */
    public Map getColorMap() {
        return Collections.unmodifiableMap(colorMap);
    }

    /**
     * @return whether the colours go to every element with a stereotype, not only to those of the
     *         current diagram
     */
    public boolean isApplyToAll() {
        return applyToAllBox.isSelected();
    }
}
