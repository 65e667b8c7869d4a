package unnamed;

public class ParameterPane {
}
