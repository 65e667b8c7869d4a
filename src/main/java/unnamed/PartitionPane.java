package unnamed;

public class PartitionPane {
}
