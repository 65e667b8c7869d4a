package unnamed;

public class MessageOperationFinder {
}
