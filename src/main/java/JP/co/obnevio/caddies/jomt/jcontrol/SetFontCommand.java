package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import unnamed.AbstractCommand;

/**
 * Sets a font. The user picks it (name, style and size, and for each whether it follows the
 * default) starting from {@link #getCurrentFont()}; when it differs from the current one
 * ({@link #isFontChanged()}) the presentations it concerns are collected, the font is applied
 * ({@link #applyProjectFont()}, {@link #afterApply()}) and the presentations are post-processed
 * ({@link #applyPostProcessing()}).
 */
public abstract class SetFontCommand extends AbstractCommand {

    private static final String[] STYLES = { "PLAIN", "BOLD", "ITALIC", "BOLDITALIC" };

    /** The store of the project the font is set in. */
    protected EntityStore projectName;

    /** The font picked. */
    protected JFont font;

    /** Whether the font name follows the default. */
    protected boolean fontNameAuto;

    /** Whether the font style follows the default. */
    protected boolean fontStyleAuto;

    /** Whether the font size follows the default. */
    protected boolean fontSizeAuto;

    /** The presentations the font concerns, set by {@link #collectPresentations()}. */
    protected UPresentation[] presentations = new UPresentation[0];

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        projectName = store;
        if (!chooseFont() || !isFontChanged()) {
            return;
        }
        collectPresentations();
        applyProjectFont();
        afterApply();
        applyPostProcessing();
    }

    /**
     * Shows the font choice, filled from {@link #getCurrentFont()}.
     *
     * @return false when the user cancelled
     */
    protected boolean chooseFont() {
        JFont current = getCurrentFont();
        JComboBox names = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames());
        JComboBox styles = new JComboBox(STYLES);
        int max = getMaxFontSize();
        JSpinner size = new JSpinner(new SpinnerNumberModel(
                Math.max(1, Math.min(max, current == null ? 12 : current.getFontSize())), 1, max, 1));
        if (current != null) {
            names.setSelectedItem(current.getFontName());
            styles.setSelectedItem(current.getFontStyle());
        }
        String auto = getDefaultFontLabel();
        JCheckBox nameAuto = new JCheckBox(auto, fontNameAuto);
        JCheckBox styleAuto = new JCheckBox(auto, fontStyleAuto);
        JCheckBox sizeAuto = new JCheckBox(auto, fontSizeAuto);
        JPanel panel = new JPanel(new GridLayout(3, 3, 4, 4));
        panel.add(new JLabel("Name"));
        panel.add(names);
        panel.add(nameAuto);
        panel.add(new JLabel("Style"));
        panel.add(styles);
        panel.add(styleAuto);
        panel.add(new JLabel("Size"));
        panel.add(size);
        panel.add(sizeAuto);
        if (JOptionPane.showConfirmDialog(null, panel, "Font", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        font = new JFont((String) names.getSelectedItem(), (String) styles.getSelectedItem(),
                ((Number) size.getValue()).intValue());
        fontNameAuto = nameAuto.isSelected();
        fontStyleAuto = styleAuto.isSelected();
        fontSizeAuto = sizeAuto.isSelected();
        return true;
    }

    /**
     * Collects the presentations the font concerns into {@link #presentations}.
     */
    protected abstract void collectPresentations();

    /**
     * @return the owner of the styles the font is written to
     */
    protected abstract IStyleMapOwner getStyleMapOwner();

    /**
     * @return the largest size that can be picked
     */
    protected abstract int getMaxFontSize();

    /**
     * @return true when the font picked differs from the current one
     */
    protected abstract boolean isFontChanged();

    /**
     * Writes the font picked to where it is kept.
     */
    protected abstract void applyProjectFont();

    /**
     * Called once the font is applied, before the post-processing.
     */
    protected abstract void afterApply();

    /**
     * @return the font in force before the change
     */
    protected abstract JFont getCurrentFont();

    /**
     * @return the label of the choice that makes a font part follow the default
     */
    protected abstract String getDefaultFontLabel();

    /**
     * Resizes the collected labels to their new font and records the presentations as changed in
     * the open transaction, so that their new font is undone and redone with the command.
     */
    protected void applyPostProcessing() {
        for (UPresentation presentation : presentations) {
            if (presentation instanceof ILabelPresentation) {
                ((ILabelPresentation) presentation).resize();
            }
            EntityStore.markModified(presentation);
        }
    }
}
