package unnamed;

public class TemplateParameterHolder {
}
