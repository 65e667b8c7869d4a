package unnamed;

public class QualifierAttributePane {
}
