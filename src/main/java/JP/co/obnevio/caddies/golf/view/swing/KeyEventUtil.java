package JP.co.obnevio.caddies.golf.view.swing;

public class KeyEventUtil {
}
