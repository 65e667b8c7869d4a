package unnamed;

public class ExtensionFileFilter {
}
