package JP.co.obnevio.caddies.uml.util;

public interface IExObservable {
}
