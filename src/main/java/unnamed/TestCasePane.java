package unnamed;

public class TestCasePane {
}
