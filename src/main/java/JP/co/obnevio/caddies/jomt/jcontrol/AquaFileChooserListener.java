package JP.co.obnevio.caddies.jomt.jcontrol;

import java.beans.PropertyChangeListener;

public class AquaFileChooserListener implements PropertyChangeListener {
}
