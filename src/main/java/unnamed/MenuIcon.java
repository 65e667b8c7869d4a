package unnamed;

public class MenuIcon {
}
