package JP.co.obnevio.caddies.table;

public interface UModelElementTable {
}
