package unnamed;

public class AntiAliasingSettings {
}
