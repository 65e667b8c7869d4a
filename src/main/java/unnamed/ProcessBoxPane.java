package unnamed;

public class ProcessBoxPane {
}
