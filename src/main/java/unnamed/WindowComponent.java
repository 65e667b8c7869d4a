package unnamed;

public class WindowComponent {
}
