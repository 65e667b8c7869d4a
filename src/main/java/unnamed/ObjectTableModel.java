package unnamed;

public class ObjectTableModel {
}
