package unnamed;

public class ERDomainPane {
}
