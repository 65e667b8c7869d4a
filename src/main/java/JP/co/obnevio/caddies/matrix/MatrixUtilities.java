package JP.co.obnevio.caddies.matrix;

public class MatrixUtilities {
}
