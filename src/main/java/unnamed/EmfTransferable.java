package unnamed;

public class EmfTransferable {
}
