package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.ChangeListener;

public class ShowOnlyConflictsChangeListener implements ChangeListener {
}
