package unnamed;

public class StubStatePane {
}
