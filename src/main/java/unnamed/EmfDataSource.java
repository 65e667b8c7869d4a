package unnamed;

public class EmfDataSource {
}
