package JP.co.obnevio.caddies.jomt.jutil;

import java.io.FilenameFilter;

public class ImageFileFilter implements FilenameFilter {
}
