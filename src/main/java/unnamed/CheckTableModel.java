package unnamed;

public class CheckTableModel {
}
