package unnamed;

public class TemplateParameterPane {
}
