package JP.co.obnevio.caddies.jomt.jview;

public interface EditorPeer {
}
