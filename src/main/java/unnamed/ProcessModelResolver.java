package unnamed;

public class ProcessModelResolver {
}
