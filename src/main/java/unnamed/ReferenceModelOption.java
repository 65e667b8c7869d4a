package unnamed;

public class ReferenceModelOption {
}
