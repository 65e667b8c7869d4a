/*
 * Wraps a UPackage as the API's IPackage and lists everything it owns as API wrappers obtained
 * from the shared ElementMapper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.change_vision.jude.api.inf.model.INamedElement;
import com.change_vision.jude.api.inf.model.IPackage;

/**
 * API wrapper of a package.
 */
public class PackageAdapter extends UmlElementHolder implements IPackage {

    public PackageAdapter(UPackage element) {
        super(element);
    }

    @Override
    public INamedElement[] getOwnedElements() {
        List<INamedElement> owned = new ArrayList<>();
        // Owned entries that are not model elements are skipped; each other one is wrapped by
        // ElementMapper and cast to INamedElement.
        for (Object element : ((UPackage) getModelElement()).getAllOwnedElements()) {
            if (element instanceof UModelElement) {
                owned.add((INamedElement) ElementMapper.getInstance().wrap((UModelElement) element));
            }
        }
        // A package owning nothing gives an empty array, not null.
        return owned.toArray(new INamedElement[0]);
    }
}
