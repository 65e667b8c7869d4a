package unnamed;

public class DesktopContext {
}
