package unnamed;

public class PopupMenuItem {
}
