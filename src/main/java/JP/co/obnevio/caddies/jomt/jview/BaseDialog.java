package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JDialog;

public class BaseDialog extends JDialog {
}
