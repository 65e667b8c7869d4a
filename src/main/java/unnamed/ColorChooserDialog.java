package unnamed;

public class ColorChooserDialog {
}
