package unnamed;

public interface ViewComponent {
}
