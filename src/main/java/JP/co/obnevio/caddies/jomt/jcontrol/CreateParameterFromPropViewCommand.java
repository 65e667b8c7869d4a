package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;

/**
 * Adds a parameter to an operation, inside the transaction its caller has opened, and keeps it
 * for {@link #getCreatedParameter()}.
 */
public class CreateParameterFromPropViewCommand {

    /** The parameter made by the last {@link #create}, or null before. */
    protected UParameter createdParameter;

    /**
     * Creates an "in" parameter of the name and type after the operation's other parameters, in
     * the transaction the caller holds open on the store.
     *
     * @param prj the project the operation belongs to
     * @param doc the project's store
     * @param operation the operation that is to own the parameter
     * @param name the parameter name
     * @param type the parameter type, or null
     * @throws BadTransactionException when no transaction is open on the store
     */
    public void create(Project prj, EntityStore doc, UOperation operation, String name, UClassifier type)
            throws BadTransactionException {
        if (!doc.isInTransaction()) {
            throw new BadTransactionException("no transaction is open");
        }
        JSimpleParameter parameter = new JSimpleParameter(doc);
        createdParameter = parameter.createParameter(operation, type);
        parameter.setName(name);
    }

    /**
     * @return the parameter made by the last creation, or null before
     */
    public UParameter getCreatedParameter() {
        return createdParameter;
    }
}
