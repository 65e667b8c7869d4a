package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A data type: a classifier whose instances are values.
 */
public class UDataTypeImp extends UClassifierImp implements UDataType {
}
