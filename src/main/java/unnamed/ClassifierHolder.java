package unnamed;

public class ClassifierHolder {
}
