package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A use case drawn as an oval around its name, or as an icon.
 */
public class UseCasePresentation extends LabelPresentation implements IUseCasePresentation {

    private static final long serialVersionUID = 1L;

    protected boolean withinOvalName = true;

    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UUseCase && super.isValidModel(element);
    }

    @Override
    public String getLabel() {
        return model == null ? label : model.getNameString();
    }

    /**
     * An oval holds the label's box when it is wider and higher by the square root of two.
     */
    @Override
    public double getDefaultWidth() {
        return withinOvalName && !isIconDisp() ? super.getDefaultWidth() * Math.sqrt(2)
                : super.getDefaultWidth();
    }

    @Override
    public double getDefaultHeight() {
        return withinOvalName && !isIconDisp() ? super.getDefaultHeight() * Math.sqrt(2)
                : super.getDefaultHeight();
    }

    @Override
    public boolean isWithinOvalName() {
        return withinOvalName;
    }

    @Override
    public void setWithinOvalName(boolean within) {
        if (withinOvalName == within) {
            return;
        }
        setChanged();
        withinOvalName = within;
        resize();
    }
}
