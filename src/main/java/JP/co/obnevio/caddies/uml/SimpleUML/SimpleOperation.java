package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Operation(操作)を扱うためのクラスです。
 * An operation is owned by its classifier (as a feature and as an owned element) and holds its
 * parameters; the return value is the parameter of direction RETURN.
 * <p>
 * Keys of {@link #setParameters(Map)}: "v1" visibility (UVisibilityKind), and the base keys.
 */
public class SimpleOperation extends SimpleModelElement {

    /** The stereotypes that mark an operation for a programming language. */
    private static final String JAVA_OPERATION = "Java Method";

    private static final String CSHARP_OPERATION = "C# Method";

    private static final String CPLUS_OPERATION = "C++ Method";

    // 保持するUOperation
    protected UOperation uOperation;

    public SimpleOperation() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleOperation(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param operation 保持するUOperation
     */
    public SimpleOperation(EntityStore entityStore, UOperation operation) {
        super(entityStore);
        setElement(operation);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UOperation || element == null) {
            uOperation = (UOperation) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an unnamed public operation of the classifier, at the end of its features.
     *
     * @param owner the classifier that owns the operation
     * @return the new operation
     */
    public UOperation createOperation(UClassifier owner) {
        return createOperation(owner, "");
    }

    /**
     * Creates a public operation of the classifier, at the end of its features.
     *
     * @param owner the classifier that owns the operation
     * @param name the name, as given (not checked)
     * @return the new operation
     */
    public UOperation createOperation(UClassifier owner, String name) {
        UOperation operation = new UOperationImp();
        entityStore.add(operation);
        setElement(operation);
        operation.setNameString(name);
        operation.setVisibility(UVisibilityKind.PUBLIC);
        setNamespace(owner, operation);
        return operation;
    }

    /**
     * @return the parameters that are not return values, in their order
     */
    public List getParametersWithoutReturnKind() {
        List parameters = new ArrayList();
        for (Object parameter : uOperation.getParameters()) {
            if (!UParameterDirectionKind.RETURN.equals(((UParameter) parameter).getKind())) {
                parameters.add(parameter);
            }
        }
        return parameters;
    }

    /**
     * @return the return parameters (direction RETURN), in their order
     */
    public List getReturnParameters() {
        List parameters = new ArrayList();
        for (Object parameter : uOperation.getParameters()) {
            if (UParameterDirectionKind.RETURN.equals(((UParameter) parameter).getKind())) {
                parameters.add(parameter);
            }
        }
        return parameters;
    }

    /**
     * @return the types of the return parameters, in their order (null for an untyped one)
     */
    public List getReturnTypes() {
        List types = new ArrayList();
        for (Object parameter : getReturnParameters()) {
            types.add(((UParameter) parameter).getType());
        }
        return types;
    }

    /**
     * Removes the parameter from the operation, the model and the store.
     */
    public void removeParameter(JUParameter parameter) {
        new JSimpleParameter(entityStore, parameter).remove();
    }

    /**
     * Removes every return parameter from the operation, the model and the store.
     */
    public void removeReturnParameters() {
        for (Object parameter : getReturnParameters()) {
            new SimpleParameter(entityStore, (UParameter) parameter).remove();
        }
    }

    public void setAbstract(boolean isAbstract) {
        EntityStore.markModified(uOperation);
        uOperation.setAbstract(isAbstract);
    }

    /**
     * @return whether the operation is marked as a Java method (stereotype "Java Method")
     */
    public boolean isJavaOperation() {
        return containsSpecifiedStereotype(uOperation, JAVA_OPERATION);
    }

    /**
     * @return whether the operation is marked as a C# method (stereotype "C# Method")
     */
    public boolean isCSharpOperation() {
        return containsSpecifiedStereotype(uOperation, CSHARP_OPERATION);
    }

    /**
     * @return whether the operation is marked as a C++ method (stereotype "C++ Method")
     */
    public boolean isCPlusOperation() {
        return containsSpecifiedStereotype(uOperation, CPLUS_OPERATION);
    }

    @Override
    public void setParameters(Map parameters) {
        UVisibilityKind visibility = (UVisibilityKind) parameters.get("v1");
        if (visibility != null) {
            EntityStore.markModified(uOperation);
            uOperation.setVisibility(visibility);
        }
        super.setParameters(parameters);
    }

    /**
     * The parameters are removed with the operation, and the collaborations that realize it no
     * longer do; then the operation is removed as a model element.
     */
    @Override
    public void remove() {
        UOperation operation = uOperation;
        EntityStore.markModified(operation);
        for (Object parameter : operation.getParameters().toArray()) {
            new SimpleParameter(entityStore, (UParameter) parameter).remove();
        }
        for (Object value : operation.getRepresentedOperationInv().toArray()) {
            UCollaboration collaboration = (UCollaboration) value;
            EntityStore.markModified(collaboration);
            collaboration.setRepresentedOperation(null);
        }
        super.remove();
    }
}
