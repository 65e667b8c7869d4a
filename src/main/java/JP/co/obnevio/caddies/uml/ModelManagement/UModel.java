package JP.co.obnevio.caddies.uml.ModelManagement;

public interface UModel extends UPackage {
}
