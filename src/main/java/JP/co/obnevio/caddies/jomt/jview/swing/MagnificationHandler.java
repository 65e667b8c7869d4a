package JP.co.obnevio.caddies.jomt.jview.swing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Receives the calls of the macOS magnification (pinch) gesture listener, reached by reflection,
 * and zooms the diagram editor of its peer: a magnification m multiplies the editor's scale by
 * 1 + m, keeping the middle of the canvas in view.
 */
public class MagnificationHandler implements InvocationHandler {

    private final SwingDiagramEditorPeer peer;

    public MagnificationHandler(SwingDiagramEditorPeer peer) {
        this.peer = peer;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if ("magnify".equals(name) && args != null && args.length == 1) {
            // MagnificationEvent.getMagnification() is read by reflection like the listener itself.
            Method getter = args[0].getClass().getMethod("getMagnification");
            double magnification = ((Number) getter.invoke(args[0])).doubleValue();
            peer.zoom(peer.getEditor().getScale() * (1.0 + magnification), true);
            return null;
        }
        // The Object methods of the proxy, as the gesture API keeps listeners in collections.
        if ("equals".equals(name) && args != null && args.length == 1) {
            return proxy == args[0];
        }
        if ("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        }
        if ("toString".equals(name)) {
            return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        return null;
    }
}
