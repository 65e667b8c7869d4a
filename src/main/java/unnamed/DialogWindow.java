package unnamed;

public class DialogWindow {
}
