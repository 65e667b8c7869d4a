package unnamed;

public class SwingToolBar extends ToolBarSource {
}
