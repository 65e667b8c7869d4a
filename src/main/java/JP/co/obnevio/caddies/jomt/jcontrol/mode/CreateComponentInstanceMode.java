/*
 * Specializes instance creation for component instances: it supplies the command, a presentation
 * prepared by ElementPlacer, the mode name and the rule for which existing rectangles may enclose
 * the new instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

public class CreateComponentInstanceMode extends CreateInstanceMode {

   @Override
   protected CreateInstanceCommand createCommand() {
      return (CreateInstanceCommand)(new CreateComponentInstanceCommand());
   }

   @Override
   protected ILabelPresentation createPresentation() {
      ComponentInstancePresentation cip = new ComponentInstancePresentation();
	 JP.co.obnevio.caddies.jomt.jcontrol.ElementPlacer.initComponentInstancePresentation(cip);
      return cip;
   }

   @Override
   protected String getModeName() {
      return "CreateComponentInstance";
   }

   @Override
   protected boolean acceptsRectPresentation(IJomtPresentation jomtPres) {
      // Only node, node instance and component instance presentations can be the container, and
      // only when they are not in icon display; any other presentation is refused.
      if (PresentationUtil.isNodePresentation(jomtPres) ||
          PresentationUtil.isNodeInstancePresentation(jomtPres) ||
		PresentationUtil.isComponentInstancePresentation(jomtPres)) {
         //図形表示標記のものは包含対象にしない
         return ((LabelPresentation)jomtPres).isIconDisp() ? false : true;
      }
      return false;
   }

}
