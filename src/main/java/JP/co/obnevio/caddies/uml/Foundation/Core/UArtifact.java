package JP.co.obnevio.caddies.uml.Foundation.Core;

public interface UArtifact extends UClassifier {
}
