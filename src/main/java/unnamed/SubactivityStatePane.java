package unnamed;

public class SubactivityStatePane {
}
