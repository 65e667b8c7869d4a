package unnamed;

public class StartupInitializer {
}
