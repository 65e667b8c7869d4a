package unnamed;

public class ExportDialogBase {
}
