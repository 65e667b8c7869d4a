package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.event.TableColumnModelListener;

public class ConflictColumnModelListener implements TableColumnModelListener {
}
