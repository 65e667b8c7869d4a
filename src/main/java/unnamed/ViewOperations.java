package unnamed;

public class ViewOperations {
}
