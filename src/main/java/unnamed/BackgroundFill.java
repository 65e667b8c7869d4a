package unnamed;

public class BackgroundFill {
}
