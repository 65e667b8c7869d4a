package unnamed;

public class CommandAction {
}
