package JP.co.obnevio.caddies.table;

public class ModelElementTableUtilities {
}
