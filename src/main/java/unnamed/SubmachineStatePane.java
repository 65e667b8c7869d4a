package unnamed;

public class SubmachineStatePane {
}
