package unnamed;

public class MessagePane {
}
