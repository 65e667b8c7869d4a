package unnamed;

public class SwingPopupMenu extends PopupMenu {
}
