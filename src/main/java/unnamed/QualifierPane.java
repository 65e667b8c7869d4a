package unnamed;

public class QualifierPane {
}
