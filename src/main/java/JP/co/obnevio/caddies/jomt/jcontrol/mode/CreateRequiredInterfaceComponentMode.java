/*
 * Creates required-interface relations the same way as its parent mode, but hides every attribute
 * and operation on the classifier label it creates.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

public class CreateRequiredInterfaceComponentMode
		extends CreateRequiredInterfaceMode {

	@Override
	protected ILabelPresentation createLabelPresentation() {
		IClassifierPresentation pc = (IClassifierPresentation) super
				.createLabelPresentation();
		pc.setAllAttributeVisibility(false);
		pc.setAllOperationVisibility(false);
		return pc;
	}

}
