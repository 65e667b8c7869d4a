package unnamed;

public class ActionStatePane {
}
