/*
 * Specializes the property-creation mode for parts. It supplies a CreatePartCommand, the name
 * CreatePart, and a PartPresentation whose label visibility comes from the user preferences.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreatePartMode extends CreatePropertyMode {

  @Override
  protected CreatePropertyCommand createCommand() {
    return new CreatePartCommand();
  }

  @Override
  protected ILabelPresentation createPresentation() {
    PartPresentation part = new PartPresentation();
    CreatePartMode.applyDefaultVisibility(part);
    return part;
  }

  @Override
  protected String getModeName() {
    return "CreatePart";
  }

  /**
   * Being public and static, it can give any part presentation the same defaults: name and type
   * visibility follow the uml.part preferences, while multiplicity is always shown.
   */
  public static void applyDefaultVisibility(IPartPresentation target) {
    target.setNameVisibility(AppContext.preferences.getBoolean("uml.part.name_visibility"));
    target.setTypeVisibility(AppContext.preferences.getBoolean("uml.part.type_name_visibility"));
    target.setMultiplicityVisibility(true);
  }
}
