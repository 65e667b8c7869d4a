package unnamed;

public class DefaultViewSettings {
}
