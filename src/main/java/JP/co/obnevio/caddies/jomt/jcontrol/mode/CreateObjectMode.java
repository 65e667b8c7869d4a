/*
 * Specializes the instance-creation mode to place object presentations. It supplies a
 * CreateObjectCommand, a fresh ObjectClassPresentation set up by ElementPlacer, and the mode name
 * used when the command is fired. It also decides which rectangle presentations may hold the new
 * object.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ObjectPresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

public class CreateObjectMode extends CreateInstanceMode {

  @Override
  protected CreateInstanceCommand createCommand() {
    return new CreateObjectCommand();
  }

  @Override
  protected ILabelPresentation createPresentation() {
    ObjectClassPresentation p = new ObjectClassPresentation();
    // The presentation is initialized right after construction, before the base mode places it.
    JP.co.obnevio.caddies.jomt.jcontrol.ElementPlacer.initObjectPresentation(p);
    return p;
  }

  @Override
  protected String getModeName() {
    return "CreateObject";
  }

  @Override
  protected boolean acceptsRectPresentation(IJomtPresentation target) {
    if (PresentationUtil.isComponentPresentation(target) || PresentationUtil.isComponentInstancePresentation(target)
        || PresentationUtil.isNodePresentation(target) || PresentationUtil.isNodeInstancePresentation(target)) {
      // Components, component instances, nodes and node instances qualify only when drawn as a
      // box, so one shown as an icon is rejected, as is every other kind of presentation.
      if (!((LabelPresentation) target).isIconDisp()) {
        return true;
      }
    }
    return false;
  }
}
