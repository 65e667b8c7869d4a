package JP.co.obnevio.caddies.jomt.jview.swing;

import java.lang.reflect.InvocationHandler;

public class MagnificationHandler implements InvocationHandler {
}
