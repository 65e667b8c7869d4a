package unnamed;

public class ExportDialog {
}
