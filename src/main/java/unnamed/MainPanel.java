package unnamed;

public class MainPanel {
}
