package unnamed;

public class FileSelectionDialog {
}
