package JP.co.obnevio.caddies.jomt.jview;

/**
 * The toolkit side of an editor.
 */
public interface EditorPeer {
}
