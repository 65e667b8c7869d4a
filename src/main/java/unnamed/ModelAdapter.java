/*
 * Wraps a UModel for the API as an IModel, inheriting all behaviour, including owned-element
 * listing, from PackageAdapter.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.change_vision.jude.api.inf.model.IModel;

/**
 * API wrapper of a model.
 */
public class ModelAdapter extends PackageAdapter implements IModel {

    public ModelAdapter(UModel element) {
        super(element);
    }
}
