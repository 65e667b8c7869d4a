package unnamed;

public class TableComponent {
}
