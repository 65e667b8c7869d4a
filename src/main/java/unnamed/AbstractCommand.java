package unnamed;

public class AbstractCommand {
}
