/*
 * Wraps a UML subsystem as an API subsystem; PackageAdapter supplies all behaviour, and this class
 * adds none of its own.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.change_vision.jude.api.inf.model.ISubsystem;

/**
 * API wrapper of a subsystem.
 */
public class SubsystemAdapter extends PackageAdapter implements ISubsystem {

    public SubsystemAdapter(USubsystem element) {
        super(element);
    }
}
