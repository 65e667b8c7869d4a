package JP.co.obnevio.caddies.table.simpleTable;

public class SimpleUModelElementTable {
}
