package unnamed;

public class MatrixPane {
}
