package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ImageSource;

/**
 * The toolkit side of an editor.
 */
public interface EditorPeer {

    /**
     * @return the picture of what the editor shows
     */
    ImageSource getImageSource();
}
