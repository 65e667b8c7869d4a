package unnamed;

public class SortableTable {
}
