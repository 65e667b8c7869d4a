package unnamed;

public class TemplateBindingPane {
}
