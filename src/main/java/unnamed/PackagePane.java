package unnamed;

public class PackagePane {
}
