package unnamed;

public class RequiredInterfaceComponent {
}
