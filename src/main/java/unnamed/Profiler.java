package unnamed;

public class Profiler {
}
