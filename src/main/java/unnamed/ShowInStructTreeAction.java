package unnamed;

public class ShowInStructTreeAction {
}
