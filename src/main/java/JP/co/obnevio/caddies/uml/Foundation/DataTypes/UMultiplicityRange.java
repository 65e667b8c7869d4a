package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

public class UMultiplicityRange {
}
