package unnamed;

public class FinalStatePane {
}
