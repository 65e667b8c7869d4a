package JP.co.obnevio.caddies.jomt.jmodel;

public interface ITableRowPresentation {
}
