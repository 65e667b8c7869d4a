package unnamed;

public class CommandMenuItem {
}
