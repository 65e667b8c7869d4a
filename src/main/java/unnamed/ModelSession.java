package unnamed;

public class ModelSession {
}
