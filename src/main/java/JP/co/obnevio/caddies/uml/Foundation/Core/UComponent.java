package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UComponent extends UClassifier {
}
