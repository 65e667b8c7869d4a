package JP.co.obnevio.caddies.jomt.jview.swing;

public class AliasTreeUIViewPeer {
}
