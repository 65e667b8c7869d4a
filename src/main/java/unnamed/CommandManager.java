package unnamed;

public class CommandManager {
}
