package unnamed;

public class PresentationTableModel {
}
