package JP.co.obnevio.caddies.matrix.simpleMatrix;

public class SimpleMatrixDiagram {
}
