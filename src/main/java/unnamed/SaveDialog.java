package unnamed;

public class SaveDialog {
}
