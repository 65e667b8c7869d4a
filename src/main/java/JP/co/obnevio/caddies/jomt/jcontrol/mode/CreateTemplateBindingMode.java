package JP.co.obnevio.caddies.jomt.jcontrol.mode;

public class CreateTemplateBindingMode {
}
