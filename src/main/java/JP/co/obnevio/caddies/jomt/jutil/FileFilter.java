package JP.co.obnevio.caddies.jomt.jutil;

public class FileFilter extends javax.swing.filechooser.FileFilter {
}
