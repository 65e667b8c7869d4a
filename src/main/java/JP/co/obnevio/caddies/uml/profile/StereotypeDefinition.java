package JP.co.obnevio.caddies.uml.profile;

public class StereotypeDefinition {
}
