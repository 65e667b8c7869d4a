package unnamed;

public class PopupMenuImpl {
}
