package JP.co.obnevio.caddies.er.simpleER;

public class SimpleERDiagram {
}
