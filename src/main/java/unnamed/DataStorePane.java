package unnamed;

public class DataStorePane {
}
