package unnamed;

public class UElementHolder {
}
