/*
 * Fills in the three hooks of the pin-creation mode, so that a release over a target creates an
 * OutputPinPresentation through a CreateOutputPinCommand fired under the name CreateOutputPin.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateOutputPinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePinCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.OutputPinPresentation;

public class CreateOutputPinMode extends CreatePinMode {

  @Override
  protected IPinPresentation createPresentation() {
    return new OutputPinPresentation();
  }

  @Override
  protected String getModeName() {
    return "CreateOutputPin";
  }

  @Override
  protected CreatePinCommand createCommand() {
    return new CreateOutputPinCommand();
  }

}
