package unnamed;

public class UmlElementHolder {
}
