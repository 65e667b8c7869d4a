package unnamed;

public class ModelNameValidator {
}
