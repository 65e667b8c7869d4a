package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A node: a run-time resource that components are deployed on.
 */
public class UNodeImp extends UClassifierImp implements UNode {
}
