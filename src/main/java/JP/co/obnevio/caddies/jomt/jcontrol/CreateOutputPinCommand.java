/*
 * An output pin is made exactly as CreatePinCommand makes any pin.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateOutputPinCommand extends CreatePinCommand {
}
