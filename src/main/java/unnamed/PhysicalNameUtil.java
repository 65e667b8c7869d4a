package unnamed;

public class PhysicalNameUtil {
}
