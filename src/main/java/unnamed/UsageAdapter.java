/*
 * Exposes a UML usage through the IUsage API; owner, name and read-only state come from
 * UmlElementHolder.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import com.change_vision.jude.api.inf.model.IUsage;

/**
 * API wrapper of a usage.
 */
public class UsageAdapter extends UmlElementHolder implements IUsage {

    public UsageAdapter(UUsage element) {
        super(element);
    }
}
