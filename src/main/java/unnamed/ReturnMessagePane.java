package unnamed;

public class ReturnMessagePane {
}
