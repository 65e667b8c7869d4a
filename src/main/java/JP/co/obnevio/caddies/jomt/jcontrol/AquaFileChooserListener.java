package JP.co.obnevio.caddies.jomt.jcontrol;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

/**
 * For the Aqua file chooser UI, which has no file name field to set: keeps the directory the user
 * moves to as the chooser's selected file, so approving picks the directory shown.
 */
public class AquaFileChooserListener implements PropertyChangeListener {

    private final JFileChooser chooser;

    /**
     * @param command the command that opened the chooser
     * @param chooser the directory chooser to follow
     */
    public AquaFileChooserListener(JudeToLanguageCommand command, JFileChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(event.getPropertyName())
                && chooser.getCurrentDirectory() != null) {
            chooser.setSelectedFile(chooser.getCurrentDirectory());
        }
    }
}
