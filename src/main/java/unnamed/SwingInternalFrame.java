package unnamed;

public class SwingInternalFrame {
}
