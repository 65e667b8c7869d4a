package unnamed;

public class UseCasePane {
}
