/*
 * Turns each create, delete, move and profile request of the editing interface into a command on
 * the current project's entity store. Most public methods follow the same path: reject null or
 * wrongly typed arguments with an InvalidEditingException, normalize the name through
 * ModelNameValidator, unwrap the internal element from its holder, validate the name against the
 * owner, run the command, and wrap the created element again through ElementMapper. Exceptions
 * from validators and commands are caught and translated into InvalidEditingException keys such as
 * parameterError, readOnly, nameDoubleError, noNameError, badTransaction and hasException. Type
 * names given as strings are resolved with message dialogs suppressed and AppContext.offlineMode
 * switched on, and both flags are put back afterwards. getOrCreateClass builds on the other
 * methods to find or create packages, classes, template parameters and template bindings from a
 * single type path string.
 */
package unnamed;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.jomt.jcontrol.AddLanguageProfileCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.AddQualifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ChangeParentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateArtifactFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateConstraintFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCopyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeriveDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEnumerationFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEnumerationLiteralFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInterfaceFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMethodFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateParameterFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRealizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRefineDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSatisfyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubsystemFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTaggedValueFromPropertyViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateBindingCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTemplateParameterCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTestCaseFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTraceDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateVerifyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveLanguageProfileCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateTemplateBindingMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ProfileTagRegistry;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTemplateParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.change_vision.jude.api.inf.editor.BasicModelEditor;
import com.change_vision.jude.api.inf.exception.InvalidEditingException;
import com.change_vision.jude.api.inf.model.IArtifact;
import com.change_vision.jude.api.inf.model.IAssociation;
import com.change_vision.jude.api.inf.model.IAssociationClass;
import com.change_vision.jude.api.inf.model.IAttribute;
import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.IClassifierTemplateParameter;
import com.change_vision.jude.api.inf.model.IComponent;
import com.change_vision.jude.api.inf.model.IConstraint;
import com.change_vision.jude.api.inf.model.IDependency;
import com.change_vision.jude.api.inf.model.IERAttribute;
import com.change_vision.jude.api.inf.model.IERDatatype;
import com.change_vision.jude.api.inf.model.IERDiagram;
import com.change_vision.jude.api.inf.model.IERDomain;
import com.change_vision.jude.api.inf.model.IEREntity;
import com.change_vision.jude.api.inf.model.IERModel;
import com.change_vision.jude.api.inf.model.IERRelationship;
import com.change_vision.jude.api.inf.model.IERSubtypeRelationship;
import com.change_vision.jude.api.inf.model.IElement;
import com.change_vision.jude.api.inf.model.IEnumeration;
import com.change_vision.jude.api.inf.model.IEnumerationLiteral;
import com.change_vision.jude.api.inf.model.IGeneralization;
import com.change_vision.jude.api.inf.model.IMessage;
import com.change_vision.jude.api.inf.model.IModel;
import com.change_vision.jude.api.inf.model.INamedElement;
import com.change_vision.jude.api.inf.model.INode;
import com.change_vision.jude.api.inf.model.IOperation;
import com.change_vision.jude.api.inf.model.IPackage;
import com.change_vision.jude.api.inf.model.IParameter;
import com.change_vision.jude.api.inf.model.IPort;
import com.change_vision.jude.api.inf.model.IRealization;
import com.change_vision.jude.api.inf.model.IRequirement;
import com.change_vision.jude.api.inf.model.ISubsystem;
import com.change_vision.jude.api.inf.model.ITaggedValue;
import com.change_vision.jude.api.inf.model.ITemplateBinding;
import com.change_vision.jude.api.inf.model.ITestCase;
import com.change_vision.jude.api.inf.model.IUsage;
import com.change_vision.jude.api.inf.model.IUseCase;
import com.change_vision.jude.api.inf.project.ProjectAccessorFactory;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link BasicModelEditor}の実装クラスです。
 */
public class ModelEditorImpl implements BasicModelEditor {

    /**
     * Used only in addOperation, to log an unexpected exception with its stack trace before it is
     * rethrown as hasException.
     */
    private static final Logger logger = LoggerFactory.getLogger(ModelEditorImpl.class);

    /**
     * 指定されたモデルにパッケージを生成します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            パッケージ名
     * @return 生成された {@link IPackage}
     */
    @Override
    public IPackage createPackage(IPackage model, String category) throws InvalidEditingException {
        // A null owner or name fails with parameterError before the model is touched.
        if (model == null || category == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // The name is normalized once here, so that the validator and the command both receive the
        // same string.
        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);

        // Package creation checks its owner with checkOwner rather than checkModelType, which also
        // refuses an owner whose element is an ER model element; a null owner has already been
        // rejected above.
        checkOwner(model);

        CreatePackageFromPrjCommand command = new CreatePackageFromPrjCommand();

        // The command writes into the entity store of whichever project AppContext reports as
        // current at the moment of the call.
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        UPackage target = null;

        // The owner must be a UmlElementHolder whose element is a UPackage; this cast runs before
        // the try block, so a ClassCastException here is not translated into an
        // InvalidEditingException.
        target = (UPackage) ((UmlElementHolder) model).getModelElement();

        try {
            // Validation runs before creation, so an empty or duplicate name stops the call before
            // anything is added to the store.
            ModelNameValidator.validatePackageName(target, normalizedCategory);
            command.create(doc, target, normalizedCategory);
        } catch (UMLSemanticsException e) {
            // UMLSemanticsException is split by its message: the no-name message becomes
            // noNameError and every other message is reported as nameDoubleError.
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
        // The created package is read back from the command after create returns and then
        // converted to its API wrapper.
        UPackage pkg = command.getCreatedPackage();
        return (IPackage) ElementMapper.getInstance().wrap(pkg);
    }

    /**
     * 指定されたモデルにモデルを生成します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            モデル名
     * @return 生成された {@link IModel}
     */
    @Override
    public IModel createModel(IPackage model, String category) throws InvalidEditingException {
        if (model == null || category == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);

        // Model and subsystem creation use checkModelType, which only refuses a non-null argument
        // that is not a UElementHolder.
        checkModelType(model);

        CreateModelFromPrjCommand command = new CreateModelFromPrjCommand();

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        // Here the owner's element is taken through UElementHolder.getUElement and must be a
        // UPackage.
        UPackage target = (UPackage) ((UElementHolder) model).getUElement();

        try {
            // validateModelName checks the new model's name against the owning package before the
            // command runs.
            ModelNameValidator.validateModelName(target, normalizedCategory);
            command.create(doc, target, normalizedCategory);
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
        // The created model is read back from the command and returned through its IModel wrapper.
        UModel newModel = command.getCreatedModel();
        return (IModel) ElementMapper.getInstance().wrap(newModel);
    }

    /**
     * 指定したモデルにサブシステムを生成します。
     * 
     * @param model
     *            親モデル
     * @param category
     *            サブシステム名
     * @return 生成されたサブシステム {@link ISubsystem}
     */
    @Override
    public IPackage createSubsystem(IPackage model, String category) throws InvalidEditingException {
        if (model == null || category == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // As for packages and models, the name is normalized before the type check and the name
        // validation.
        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);
        checkModelType(model);

        CreateSubsystemFromPrjCommand command = new CreateSubsystemFromPrjCommand();
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        UPackage target = (UPackage) ((UElementHolder) model).getUElement();

        try {
            // Subsystem names have their own validator, run against the owning package.
            ModelNameValidator.validateSubsystemName(target, normalizedCategory);
            command.create(doc, target, normalizedCategory);
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
        // The subsystem is read back with getCreatedSubsystem and returned under the declared
        // IPackage type.
        UPackage pkg = command.getCreatedSubsystem();

        return (IPackage) ElementMapper.getInstance().wrap(pkg);
    }

    /**
     * 指定したモデルにクラスを生成します。
     * 
     * @param model
     *            親モデル
     * @param name
     *            クラス名
     * @return 生成されたクラス {@link IClass}
     */
    @Override
    public IClass createClass(IPackage model, String name) throws InvalidEditingException {
        return newClass(model, name);
    }

    @Override
    public IClass createClass(IClass model, String name) throws InvalidEditingException {
        return newClass(model, name);
    }

    /**
     * Creates a plain class through createClassifierElement; the parent may be a package or a
     * class, so both createClass overloads end here and a class can be nested inside another
     * class.
     */
    private IClass newClass(INamedElement model, String name) throws InvalidEditingException {
        return createClassifierElement(model, name, new CreateClassFromPrjCommand());
    }

    /**
     * 指定モデルにエニュメレーションを生成します。
     * 
     * @param model
     *            指定モデル
     * @param name
     *            エニュメレーション名
     * @return 生成された{@link IEnumeration}
     */
    @Override
    public IEnumeration createEnumeration(IPackage model, String name) throws InvalidEditingException {
        // Enumerations take the shared classifier path; CreateEnumerationFromPrjCommand matches
        // none of the specific validator branches, so its name is checked with validateClassName.
        return (IEnumeration) createClassifierElement(model, name, new CreateEnumerationFromPrjCommand());
    }

    /**
     * 指定モデルにエニュメレーションリテラルを生成します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            リテラル名
     * @return 生成された{@link IEnumerationLiteral}
     */
    @Override
    public IEnumerationLiteral createEnumerationLiteral(IEnumeration model, String category) throws InvalidEditingException {
        // Literals are refused on exactly the kinds that cannot hold attributes, and a null
        // enumeration also fails here with parameterError.
        if (!canHaveAttributes(model)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        if (category == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);

        // Type and read-only checks come after normalization and before the store is read, so a
        // refused enumeration adds nothing.
        checkModelType(model);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            // The enumeration is unwrapped to its classifier, and the literal name goes through
            // the same validateAttributeName check used for attributes.
            UClassifier target = ((ClassifierHolder) model).getClassifier();
            ModelNameValidator.validateAttributeName(target, normalizedCategory);

            // The literal command is handled through its CreateAttributeFromPrjCommand type, so
            // the same setName, setOwner, create and getCreatedFeature sequence as in addAttribute
            // applies.
            CreateAttributeFromPrjCommand command = new CreateEnumerationLiteralFromPrjCommand();
            command.setName(normalizedCategory);
            command.setOwner(target);
            command.create(doc);
            UFeature literal = command.getCreatedFeature();
            return (IEnumerationLiteral) ElementMapper.getInstance().wrap(literal);
        } catch (UMLSemanticsException e) {
            // A semantic error with this exact text becomes noTargetClassifier, the no-name
            // message becomes noNameError, and every other semantic error is reported as a
            // duplicate name.
            if ("Target classifier doesn't exist.".equals(e.getMessage())) {
                throw new InvalidEditingException("noTargetClassifier", "Target classifier doesn't exist.");
            } else if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            } else {
                throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
            }
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 指定モデルにリクワイアメントを生成します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            リクワイアメント名
     * @return 生成された{@link IRequirement}
     */
    @Override
    public IRequirement createRequirement(IPackage model, String category) throws InvalidEditingException {
        // A requirement can be created in a package or, with the overload below, nested under
        // another requirement; both use validateRequirementName.
        return (IRequirement) createClassifierElement(model, category, new CreateRequirementFromPrjCommand());
    }

    @Override
    public IRequirement createRequirement(IRequirement model, String category) throws InvalidEditingException {
        return (IRequirement) createClassifierElement(model, category, new CreateRequirementFromPrjCommand());
    }

    /**
     * 指定モデルにテストケースを生成します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            テストケース名
     * @return 生成された{@link ITestCase}
     */
    @Override
    public ITestCase createTestCase(IPackage model, String category) throws InvalidEditingException {
        // Test cases, like requirements, can be created in a package or under another test case,
        // and are checked with validateTestCaseName.
        return (ITestCase) createClassifierElement(model, category, new CreateTestCaseFromPrjCommand());
    }

    @Override
    public ITestCase createTestCase(ITestCase model, String category) throws InvalidEditingException {
        return (ITestCase) createClassifierElement(model, category, new CreateTestCaseFromPrjCommand());
    }

    /**
     * 指定モデルにインターフェースを生成します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            インターフェース名
     * @return 生成された {@link IClass}
     */
    @Override
    public IClass createInterface(IPackage model, String category) throws InvalidEditingException {
        // Interfaces are returned as IClass and checked with validateInterfaceName; the second
        // overload nests the interface inside a class.
        return createClassifierElement(model, category, new CreateInterfaceFromPrjCommand());
    }

    @Override
    public IClass createInterface(IClass model, String category) throws InvalidEditingException {
        return createClassifierElement(model, category, new CreateInterfaceFromPrjCommand());
    }

    /**
     * Shared creator for every classifier kind: the command passed in decides what is created and
     * which ModelNameValidator check runs. Read-only is checked only when the parent is a class.
     * Errors are translated as in createPackage, and the created classifier is cast to IClass,
     * which the public callers narrow to the specific interface.
     */
    private IClass createClassifierElement(INamedElement model, String category, CreateClassifierFromPrjCommand command)
            throws InvalidEditingException {
        if (model == null || category == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);

        checkModelType(model);
        if (model instanceof IClass) {
            if (isReadOnlyTarget(model)) {
                throw new InvalidEditingException("readOnly", "Target is read-only.");
            }
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // The parent element is used as a namespace: a package for package parents, or the parent
        // classifier for nested classes, requirements and test cases.
        UNamespace target =
            (UNamespace) ((UmlElementHolder) model).getModelElement();
        try {
            // The validator is chosen by the command's runtime type in this order; classes and
            // enumerations fall through to validateClassName.
            if (command instanceof CreateRequirementFromPrjCommand) {
                ModelNameValidator.validateRequirementName(target, normalizedCategory);
            } else if (command instanceof CreateTestCaseFromPrjCommand) {
                ModelNameValidator.validateTestCaseName(target, normalizedCategory);
            } else if (command instanceof CreateNodeFromPrjCommand) {
                ModelNameValidator.validateNodeName(target, normalizedCategory);
            } else if (command instanceof CreateComponentFromPrjCommand) {
                ModelNameValidator.validateComponentName(target, normalizedCategory);
            } else if (command instanceof CreateArtifactFromPrjCommand) {
                ModelNameValidator.validateArtifactName(target, normalizedCategory);
            } else if (command instanceof CreateInterfaceFromPrjCommand) {
                ModelNameValidator.validateInterfaceName(target, normalizedCategory);
            } else {
                ModelNameValidator.validateClassName(target, normalizedCategory);
            }

            // The name must be set before create, because create receives only the store and the
            // parent namespace.
            command.setName(normalizedCategory);
            command.create(doc, target);
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
        // The created classifier is read back from the command once create has returned without an
        // exception.
        UClassifier context = command.getCreatedClassifier();
        return (IClass) ElementMapper.getInstance().wrap(context);
    }

    /**
     * 属性を追加します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            属性名
     * @param type
     *            属性のタイプ
     * @return 生成された属性
     */
    @Override
    public IAttribute createAttribute(IClass model, String category, IClass type) throws InvalidEditingException {
        // The IClass overload needs a non-null type; a null type fails with parameterError instead
        // of creating an untyped attribute.
        if (!canHaveAttributes(model) || category == null || type == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);
        checkModelType(model);
        // Checking the type as well makes sure addAttribute can unwrap it to a classifier.
        checkModelType(type);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        return addAttribute(model, normalizedCategory, type);
    }

    /**
     * 属性を追加します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            属性名
     * @param type
     *            属性のタイプ
     * @return 生成された属性
     */
    @Override
    public IAttribute createAttribute(IClass model, String category, String type) throws InvalidEditingException {
        // A string type must be non-empty; it is resolved to a TypeExpression later, in
        // applyAttributeType.
        if (!canHaveAttributes(model) || category == null || type == null || type.isEmpty()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);
        checkModelType(model);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        return addAttribute(model, normalizedCategory, type);
    }

    /**
     * Use cases, nodes, artifacts, components, subsystems and the two excluded element types
     * cannot hold attributes or enumeration literals; null also gives false.
     */
    private boolean canHaveAttributes(IClass model) {
        return model != null
                && !(model instanceof IUseCase)
                && !(model instanceof INode)
                && !(model instanceof IArtifact)
                && !(model instanceof IComponent)
                && !(model instanceof ISubsystem)
                && !(model instanceof ExcludedElementA)
                && !(model instanceof ExcludedElementB);
    }

    /**
     * Shared by both createAttribute overloads: the type is either an IClass, unwrapped to its
     * classifier, or a String resolved by name. The attribute is created first and its type
     * applied afterwards; any other kind of type object leaves the attribute as the command
     * created it.
     */
    private IAttribute addAttribute(IClass model, String category,
            Object type) throws InvalidEditingException {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            UClassifier target = ((ClassifierHolder) model).getClassifier();
            // The name is validated against the owning classifier before the command runs, so a
            // duplicate name adds nothing.
            ModelNameValidator.validateAttributeName(target, category);

            CreateAttributeFromPrjCommand command = new CreateAttributeFromPrjCommand();
            command.setName(category);
            command.setOwner(target);
            command.create(doc);
            UFeature attr = command.getCreatedFeature();
            // Only the two accepted type kinds are handled; the public methods guarantee one of
            // them and never pass null.
            if (type instanceof IClass) {
                UClassifier c = ((ClassifierHolder) type).getClassifier();
                applyAttributeType((UAttribute) attr, c);
            } else if (type instanceof String) {
                applyAttributeType((UAttribute) attr, type);
            }
            return (IAttribute) ElementMapper.getInstance().wrap(attr);
        } catch (UMLSemanticsException e) {
            if ("Target classifier doesn't exist.".equals(e.getMessage())) {
                throw new InvalidEditingException("noTargetClassifier", "Target classifier doesn't exist.");
            } else if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            } else {
                throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
            }
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Sets an attribute's type through a SimpleAttribute view of it. A classifier is set directly,
     * and then an empty parameter map is applied; a string is resolved to a TypeExpression, which
     * is passed in the map instead.
     */
    private void applyAttributeType(UAttribute attribute, Object typeSpec) {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        SimpleAttribute attr = new SimpleAttribute(doc, attribute);
        Map<String, Object> params = new HashMap<String, Object>();
        if (typeSpec instanceof UClassifier) {
            attr.setType((UClassifier) typeSpec);
        } else if (typeSpec instanceof String) {
            // ModifyNameCommand is used only for its resolveType, with the new attribute set as
            // its target.
            ModifyNameCommand command = new ModifyNameCommand();
            command.setTarget(attribute);

            // Dialogs are suppressed and offline mode is forced on only around resolveType; the
            // previous values are saved so the finally block can put them back even when
            // resolution throws.
            boolean oldState = MessageDialogs.isSuppressed();
            MessageDialogs.setSuppressed(true);
            boolean oldOffline = AppContext.offlineMode;
            AppContext.offlineMode = true;
            TypeExpression expression = null;
            try {
                expression = (TypeExpression) command.resolveType((String) typeSpec);
            } catch (CancelException ce) {
            } finally {
                MessageDialogs.setSuppressed(oldState);
                AppContext.offlineMode = oldOffline;
            }
            // Null covers both a cancelled resolution and a name resolveType did not turn into a
            // type; the message thrown is the one the callers map to noTargetClassifier.
            if (expression == null) {
                throw new UMLSemanticsException("Target classifier doesn't exist.");
            }
            params.put("t2", expression);
        }
        attr.setParameters(params);
    }

    /**
     * 指定したオペレーションを追加します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            オペレーション名
     * @param type
     *            オペレーションのリターンタイプ
     * @return 生成されたオペレーション
     */
    @Override
    public IOperation createOperation(IClass model, String category, IClass type) throws InvalidEditingException {
        // The return type may be null here: checkModelType accepts null, and addOperation then
        // removes the return parameter, giving an operation without a return type.
        if (!canHaveOperations(model) || category == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);
        checkModelType(model);
        checkModelType(type);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        return addOperation(model, normalizedCategory, type);
    }

    /**
     * 指定したオペレーションを追加します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            オペレーション名
     * @param type
     *            オペレーションのリターンタイプ
     * @return 生成されたオペレーション
     */
    @Override
    public IOperation createOperation(IClass model, String category, String type) throws InvalidEditingException {
        // Unlike createAttribute, a null or empty string return type is allowed and also means no
        // return type.
        if (!canHaveOperations(model) || category == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);
        checkModelType(model);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        return addOperation(model, normalizedCategory, type);
    }

    /**
     * Operations are refused on use cases, nodes, artifacts and the two excluded types; unlike
     * attributes, components and subsystems may hold them.
     */
    private boolean canHaveOperations(IClass model) {
        return model != null
                && !(model instanceof IUseCase)
                && !(model instanceof INode)
                && !(model instanceof IArtifact)
                && !(model instanceof ExcludedElementA)
                && !(model instanceof ExcludedElementB);
    }

    /**
     * Creates the operation, then removes or replaces its return parameter according to
     * returnType: null or an empty string removes it, an IClass sets it to that classifier, and a
     * String is resolved by name.
     */
    private IOperation addOperation(IClass model, String category,
            Object returnType) throws InvalidEditingException {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            UClassifier target =
                ((ClassifierHolder) model).getClassifier();
            ModelNameValidator.validateOperationName(target, category);

            CreateMethodFromPrjCommand command = new CreateMethodFromPrjCommand();
            command.setName(category);
            command.setOwner(target);
            command.create(doc);
            UFeature operation = command.getCreatedFeature();
            if (returnType == null || "".equals(returnType)) {
                SimpleOperation simp = new SimpleOperation(null, (UOperation) operation);
                // Only the first return parameter the command created is removed, and only when
                // the list is not empty.
                if (simp.getReturnParameters().size() > 0) {
                    SimpleUmlUtil.getSimpleUml((JUParameter) simp.getReturnParameters().get(0)).remove();
                }
            } else {
                if (returnType instanceof IClass) {
                    UClassifier c = ((ClassifierHolder) returnType).getClassifier();
                    applyOperationParameters((UOperation) operation, c);
                } else if (returnType instanceof String) {
                    applyOperationParameters((UOperation) operation, returnType);
                }
            }
            return (IOperation) ElementMapper.getInstance().wrap(operation);
        } catch (UMLSemanticsException e) {
            if ("Target classifier doesn't exist.".equals(e.getMessage())) {
                throw new InvalidEditingException("noTargetClassifier", "Target classifier doesn't exist.");
            } else if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            } else {
                throw new InvalidEditingException("hasException", e.getMessage());
            }
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            // Unexpected failures are logged with their stack trace before being translated into
            // hasException.
            logger.error("error has occurred.", e);
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Replaces an operation's return parameters with one new parameter, typed by the given
     * classifier or by a resolved type name, and gives it the RETURN direction through the
     * parameter map.
     */
    private void applyOperationParameters(UOperation operation, Object param) throws InvalidEditingException {
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        SimpleOperation simp = new SimpleOperation(doc, operation);
        // Existing return parameters are removed first, so the operation ends with a single return
        // parameter.
        simp.removeReturnParameters();
        JSimpleParameter newparam = new JSimpleParameter(doc);
        Map<String, Object> params = new HashMap<String, Object>();
        if (param instanceof UClassifier) {
            newparam.createParameter(operation, (UClassifier) param);
        } else if (param instanceof String) {
            ModifyNameCommand command = new ModifyNameCommand();
            command.setTarget(operation);

            // Same temporary switch of dialog suppression and offline mode as in
            // applyAttributeType, restored in the finally block.
            boolean oldState = MessageDialogs.isSuppressed();
            MessageDialogs.setSuppressed(true);
            boolean oldOffline = AppContext.offlineMode;
            AppContext.offlineMode = true;
            TypeExpression expression = null;
            try {
                expression = (TypeExpression) command.resolveType((String) param);
            } catch (CancelException ce) {
            } finally {
                MessageDialogs.setSuppressed(oldState);
                AppContext.offlineMode = oldOffline;
            }
            // An unresolved or cancelled type name throws the text that addOperation maps to
            // noTargetClassifier; no parameter has been created at this point.
            if (expression == null) {
                throw new UMLSemanticsException("Target classifier doesn't exist.");
            }
            // The parameter is created with the classifier of the resolved expression, and the
            // whole expression is also handed to setParameters.
            newparam.createParameter(operation, expression.getClassifier());
            params.put("t2", expression);
        }
        // The RETURN direction is applied in both the classifier and the string case.
        params.put("d4", UParameterDirectionKind.RETURN);
        newparam.setParameters(params);
    }

    /**
     * 指定したパラメータを追加します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            パラメータ名
     * @param paramType
     *            パラメータタイプ
     * @return 生成されたパラメータ
     */
    @Override
    public IParameter createParameter(IOperation model, String category, IClass paramType)
            throws InvalidEditingException {
        // All three arguments are required, so an untyped parameter cannot be created through this
        // overload.
        if (model == null || category == null || paramType == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);

        // Both the operation and the type must be holder implementations, since both are unwrapped
        // below.
        checkModelType(model);
        checkModelType(paramType);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        // The project itself, and not only its entity store, is passed to
        // CreateParameterFromPropViewCommand.
        Project prj = AppContext.modelManager.getCurrentProject();
        JomtEntityStore doc = prj.doc;
        // The operation is unwrapped through OperationHolder, and the new parameter name is
        // validated against it.
        UOperation target = ((OperationHolder) model).getOperation();
        try {
            ModelNameValidator.validateParameterName(target, normalizedCategory);

            CreateParameterFromPropViewCommand command = new CreateParameterFromPropViewCommand();
            // The parameter type is the classifier unwrapped from paramType; no string resolution
            // happens on this path.
            command.create(prj, doc, target, normalizedCategory, ((ClassifierHolder) paramType).getClassifier());
            UParameter operation = command.getCreatedParameter();
            return (IParameter) ElementMapper.getInstance().wrap(operation);
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            } else {
                // Every semantic error other than the no-name message is reported as a duplicate
                // name.
                throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
            }
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 指定したパラメータを追加します。
     * 
     * @param model
     *            指定モデル
     * @param category
     *            パラメータ名
     * @param paramType
     *            パラメータタイプ
     * @return 生成されたパラメータ
     */
    @Override
    public IParameter createParameter(IOperation model, String category, String paramType) throws InvalidEditingException {
        // A string type must be non-empty; it is resolved before the parameter is created, so an
        // unknown type leaves the operation unchanged.
        if (model == null || category == null || paramType == null || paramType.isEmpty()) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCategory = ModelNameValidator.normalizeName(category, 1);
        checkModelType(model);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        Project prj = AppContext.modelManager.getCurrentProject();
        JomtEntityStore doc = prj.doc;
        UOperation target = ((OperationHolder) model).getOperation();
        try {
            ModelNameValidator.validateParameterName(target, normalizedCategory);

            // ModifyNameCommand targets the operation, since the parameter does not exist yet when
            // the type is resolved.
            ModifyNameCommand command = new ModifyNameCommand();
            command.setTarget(target);

            // Dialog suppression and offline mode are switched only around resolveType and
            // restored in the finally block, also on failure.
            boolean oldState = MessageDialogs.isSuppressed();
            MessageDialogs.setSuppressed(true);
            boolean oldOffline = AppContext.offlineMode;
            AppContext.offlineMode = true;
            TypeExpression expression = null;

            try {
                expression = (TypeExpression) command.resolveType(paramType);
            } catch (CancelException ce) {
            } finally {
                MessageDialogs.setSuppressed(oldState);
                AppContext.offlineMode = oldOffline;
            }
            // A cancelled or failed resolution becomes the semantic error mapped below to
            // noTargetClassifier.
            if (expression == null) {
                throw new UMLSemanticsException("Target classifier doesn't exist.");
            }
            // The parameter is created with the classifier of the resolved expression, and the
            // full expression is applied afterwards through a JSimpleParameter view of the new
            // parameter.
            CreateParameterFromPropViewCommand newCommand = new CreateParameterFromPropViewCommand();
            newCommand.create(prj, doc, target, normalizedCategory, expression.getClassifier());
            UParameter operation = newCommand.getCreatedParameter();
            JSimpleParameter param = new JSimpleParameter(doc, (JUParameter) operation);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("t2", expression);
            param.setParameters(params);
            return (IParameter) ElementMapper.getInstance().wrap(operation);
        } catch (UMLSemanticsException e) {
            // The unresolved-type text maps to noTargetClassifier and the no-name text to
            // noNameError; anything else is reported as a duplicate name.
            if ("Target classifier doesn't exist.".equals(e.getMessage())) {
                throw new InvalidEditingException("noTargetClassifier", "Target classifier doesn't exist.");
            } else if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            } else {
                throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
            }
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 指定されたアソシエーションを追加します。
     * 
     * @param model1
     *            アソシエーションのモデル１
     * @param model2
     *            アソシエーションのモデル２
     * @param cat
     *            アソシエーション名
     * @param role1
     *            アソシエーションロール１
     * @param role2
     *            アソシエーションロール２
     * @return 生成された{@link IAssociation}
     */
    @Override
    public IAssociation createAssociation(IClass model1, IClass model2, String cat, String role1, String role2) throws InvalidEditingException {
        // Only the two classifiers are required; the association name and both role names may be
        // null.
        if (model1 == null || model2 == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // The normalized names are checked for null below, and a null leaves the command's default
        // name or role name in place.
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);
        String normalizedRole1 = ModelNameValidator.normalizeName(role1, 0);
        String normalizedRole2 = ModelNameValidator.normalizeName(role2, 0);

        checkModelType(model1);
        checkModelType(model2);

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            UClassifier target = ((ClassifierHolder) model1).getClassifier();
            UClassifier target2 = ((ClassifierHolder) model2).getClassifier();
            // Each role name is validated with the two classifiers in opposite order: role1 with
            // model1 first, role2 with model2 first.
            ModelNameValidator.validateAssociationEndName(target, target2, normalizedRole1);
            ModelNameValidator.validateAssociationEndName(target2, target, normalizedRole2);

            CreateAssociationCommand command = new CreateAssociationCommand();
            // Both ends receive the same navigability setting.
            command.setSourceNavigability("unspecified navigable");
            command.setTargetNavigability("unspecified navigable");
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }
            if (normalizedRole1 != null) {
                command.setSourceRoleName(normalizedRole1);
            }
            if (normalizedRole2 != null) {
                command.setTargetRoleName(normalizedRole2);
            }
            // model1 becomes the source end and model2 the target end, matching the order of role1
            // and role2.
            command.setSource(target);
            command.setTarget(target2);
            command.create(doc);
            UAssociation assoc = command.getCreatedElement();
            return (IAssociation) ElementMapper.getInstance().wrap(assoc);
        } catch (UMLSemanticsException e) {
            // Only the unique-name message maps to nameDoubleError; any other semantic error is
            // reported as noNameError.
            if (e.getMessage().equals("classifier_unique_name_error.message"))
                throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
            else
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 指定されたアソシエーションクラスを追加します。
     * 
     * @param model1
     *            アソシエーションクラスのモデル１
     * @param model2
     *            アソシエーションクラスのモデル２
     * @param cat
     *            アソシエーション名
     * @param role1
     *            アソシエーションロール１
     * @param role2
     *            アソシエーションロール２
     * @return 生成された{@link IAssociationClass}
     */
    @Override
    public IAssociationClass createAssociationClass(IClass model1, IClass model2, String cat, String role1, String role2)
            throws InvalidEditingException {
        // As for plain associations, only the two classifiers are required and the names may be
        // null.
        if (model1 == null || model2 == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);
        String normalizedRole1 = ModelNameValidator.normalizeName(role1, 0);
        String normalizedRole2 = ModelNameValidator.normalizeName(role2, 0);

        checkModelType(model1);
        checkModelType(model2);

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            UClassifier target = ((ClassifierHolder) model1).getClassifier();
            UClassifier target2 = ((ClassifierHolder) model2).getClassifier();
            // validateAssociationName returns a name, which replaces the normalized one before the
            // command receives it.
            normalizedCat = ModelNameValidator.validateAssociationName(target, target2, normalizedCat);
            ModelNameValidator.validateAssociationEndName(target, target2, normalizedRole1);
            ModelNameValidator.validateAssociationEndName(target2, target, normalizedRole2);

            CreateAssociationClassCommand command = new CreateAssociationClassCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }
            if (normalizedRole1 != null) {
                command.setSourceRoleName(normalizedRole1);
            }
            if (normalizedRole2 != null) {
                command.setTargetRoleName(normalizedRole2);
            }
            // model1 is the source end and model2 the target end; the created element is returned
            // as an IAssociationClass.
            command.setSource(target);
            command.setTarget(target2);
            command.create(doc);
            UAssociation assoc = command.getCreatedElement();
            return (IAssociationClass) ElementMapper.getInstance().wrap(assoc);
        } catch (UMLSemanticsException e) {
            // Error translation matches createAssociation: the unique-name message is a duplicate
            // name and everything else is noNameError.
            if (e.getMessage().equals("classifier_unique_name_error.message"))
                throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
            else
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 2つの{@link IClass}間にジェネラライゼーションを生成してリターンします。
     * 
     * @param model1
     *            サブクラス
     * @param model2
     *            スーパークラス
     * @param cat
     *            ジェネラライゼーション名
     * @return 生成された{@link IGeneralization}
     */
    @Override
    public IGeneralization createGeneralization(IClass model1, IClass model2, String cat) throws InvalidEditingException {
        if (model1 == null || model2 == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        checkModelType(model1);
        checkModelType(model2);
        // Either end being read-only stops the call before any command is built.
        if (isReadOnlyTarget(model1) || isReadOnlyTarget(model2)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        CreateGeneralizationCommand command = new CreateGeneralizationCommand();
        if (normalizedCat != null) {
            command.setName(normalizedCat);
        }

        // model2 is the supertype and model1 the subtype; the command receives them in super, sub
        // order.
        UClassifier supClassifier = ((ClassifierHolder) model2).getClassifier();
        UClassifier subClassifier = ((ClassifierHolder) model1).getClassifier();

        // An existing relation between the pair is looked up first: if it runs the other way,
        // adding this one would close a loop, and if the subtype already owns it, the call is a
        // duplicate. A relation that fits neither case does not stop creation.
        UGeneralization gen = JomtUtilities.getGeneralizableRelation(supClassifier, subClassifier);
        if (gen != null) {
            if (gen.getSupertype() == subClassifier && gen.getSubtype() == supClassifier) {
                throw new InvalidEditingException("classfierLoopError", "Generalization loop is not allowed.");
            }
            if (subClassifier.getGeneralizations().contains(gen)) {
                throw new InvalidEditingException("generalizationExists", "The generalization relationship already exists.");
            }
        }

        try {
            command.create(doc, supClassifier, subClassifier);
            gen = command.getCreatedGeneralization();
            return (IGeneralization) ElementMapper.getInstance().wrap(gen);
        } catch (UMLSemanticsException e) {
            // Both loop messages from the command map to the same classfierLoopError key; the leaf
            // message means the supertype may not have children.
            if (e.getMessage().equals("classifier_loop_error.message"))
                throw new InvalidEditingException("classfierLoopError", "Generalization loop is not allowed.");
            if (e.getMessage().equals("realization_loop_error.message"))
                throw new InvalidEditingException("classfierLoopError", "Generalization loop is not allowed.");
            if (e.getMessage().equals("classifier_leaf_error.message"))
                throw new InvalidEditingException("leafError", "Leaf elements cannot have child elements.");
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 2つの{@link IClass}間にリアライゼーションを生成してリターンします。
     * 
     * @param model1
     *            クラスのモデル１
     * @param model2
     *            クラスのモデル２
     * @param cat
     *            リアライゼーション名
     * @return 生成された{@link IRealization}
     */
    @Override
    public IRealization createRealization(IClass model1, IClass model2, String cat) throws InvalidEditingException {
        if (model1 == null || model2 == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        checkModelType(model1);
        checkModelType(model2);

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        // The RTC::LightweightRTObject class is unlocked before the read-only check so that a
        // realization to it can be created; every exit from this method must lock it again.
        if (model2.getFullName("::").equals("RTC::LightweightRTObject")) {
            UModelElement rtobject = ((ClassifierHolder) model2).getModelElement();
            EntityStore.markModified(rtobject);
            rtobject.setReadOnly(false);
        }

        if (isReadOnlyTarget(model1) || isReadOnlyTarget(model2)) {
            // The lock is restored explicitly here because this throw lies outside the try whose
            // finally block relocks the class.
            relockRtObject(model2);
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        CreateRealizationCommand command = new CreateRealizationCommand();
        if (normalizedCat != null) {
            command.setName(normalizedCat);
        }

        UClassifier classifier = ((ClassifierHolder) model1).getClassifier();
        UClassifier interfaceC = ((ClassifierHolder) model2).getClassifier();

        // The interface side comes first both here and in setSource below, and the realizing
        // classifier second.
        UUsage usage = command.findExistingRealization(interfaceC, classifier);
        if (usage != null) {
            // A realization found by the command counts as a duplicate only when the realizing
            // classifier lists it among its client dependencies.
            if (classifier.getClientDependencys().contains(usage)) {
                relockRtObject(model2);
                throw new InvalidEditingException("realizationExists", "The realization relationship already exists.");
            }
        }

        try {
            command.setSource(interfaceC);
            command.setTarget(classifier);
            command.create(doc);
            usage = (UUsage) command.getCreatedElement();
            return (IRealization) ElementMapper.getInstance().wrap(usage);
        } catch (UMLSemanticsException e) {
            // The command signals an invalid target with this message; both loop messages map to
            // realizationLoopError.
            if (e.getMessage().equals("invalid_realization.message")) {
                throw new InvalidEditingException("invalidRalization", "Invalid realization. Please add a realization to an interface.");
            } else if (e.getMessage().equals("classifier_loop_error.message")) {
                throw new InvalidEditingException("realizationLoopError", "Realization relationship loop is not allowed.");
            } else if (e.getMessage().equals("realization_loop_error.message")) {
                throw new InvalidEditingException("realizationLoopError", "Realization relationship loop is not allowed.");
            }
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        } finally {
            // Runs on success and failure of the try block alike, returning the
            // RTC::LightweightRTObject class to read-only after it was unlocked above.
            if (model2.getFullName("::").equals("RTC::LightweightRTObject")) {
                UModelElement rtobject = ((ClassifierHolder) model2).getModelElement();
                EntityStore.markModified(rtobject);
                rtobject.setReadOnly(true);
            }
        }
    }

    /**
     * 2つの{@link IClass}間にユージェージ(USAGE)を生成してリターンします。
     * 
     * @param model1
     *            クラスのモデル１
     * @param model2
     *            クラスのモデル２
     * @param cat
     *            ユージェージ(USAGE)名
     * @return 生成された{@link IUsage}
     */
    @Override
    public IUsage createUsage(IClass model1, IClass model2, String cat) throws InvalidEditingException {
        if (model1 == null || model2 == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        checkModelType(model1);
        checkModelType(model2);
        // Usage creation checks read-only on both ends, without the special unlock used for
        // realizations.
        if (isReadOnlyTarget(model1) || isReadOnlyTarget(model2)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        CreateUsageCommand command = new CreateUsageCommand();
        if (normalizedCat != null) {
            command.setName(normalizedCat);
        }

        UClassifier classifier = ((ClassifierHolder) model1).getClassifier();
        UClassifier interfaceC = ((ClassifierHolder) model2).getClassifier();

        // Duplicate detection works as in createRealization, with the interface side passed first
        // and the client's dependencies checked.
        UUsage usage = command.findExistingUsage(interfaceC, classifier);
        if (usage != null) {
            if (classifier.getClientDependencys().contains(usage))
                throw new InvalidEditingException("usageExists", "The usage relationship already exists.");
        }

        try {
            command.setSource(interfaceC);
            command.setTarget(classifier);
            command.create(doc);
            usage = (UUsage) command.getCreatedElement();
            return (IUsage) ElementMapper.getInstance().wrap(usage);
        } catch (UMLSemanticsException e) {
            // The command reports usage problems with the realization messages, which are mapped
            // here to usage-specific keys.
            if (e.getMessage().equals("invalid_realization.message")) {
                throw new InvalidEditingException("invalidUsage", "Invalid usage. Please add a usage to an interface.");
            } else if (e.getMessage().equals("classifier_loop_error.message")) {
                throw new InvalidEditingException("usageLoopError", "Usage relationsip loop is not allowed.");
            } else if (e.getMessage().equals("realization_loop_error.message")) {
                throw new InvalidEditingException("usageLoopError", "Usage relationsip loop is not allowed.");
            }
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 2つの{@link INamedElement}間に依存(DEPENDENCY)を生成してリターンします。
     * 
     * @param model1
     *            パッケージ、クラス(モデル)のモデル１Namedelement
     * @param model2
     *            パッケージ、クラス(モデル)のモデル２Namedelement
     * @param cat
     *            依存名
     * @return 生成された{@link IDependency}
     */
    @Override
    public IDependency createDependency(INamedElement model1, INamedElement model2, String cat) throws InvalidEditingException {
        if (model1 == null || model2 == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        // Both ends must be classes or packages before the holder type check runs.
        checkClassOrPackage(model1);
        checkClassOrPackage(model2);

        checkModelType(model1);
        checkModelType(model2);
        if (isReadOnlyTarget(model1) || isReadOnlyTarget(model2)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateDependencyCommand command = new CreateDependencyCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }
            // model1 is the dependency's source and model2 its target; both are unwrapped through
            // UmlElementHolder.
            UModelElement element1 = ((UmlElementHolder) model1).getModelElement();
            UModelElement element2 = ((UmlElementHolder) model2).getModelElement();
            command.setSource(element1);
            command.setTarget(element2);
            command.create(doc);
            UDependency dependency = (UDependency) command.getCreatedElement();
            return (IDependency) ElementMapper.getInstance().wrap(dependency);
        } catch (UMLSemanticsException e) {
            // Every semantic error keeps its message under hasException; dependencies make no
            // duplicate or no-name distinction.
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * sourceとtargetの{@link IRequirement}間にDeriveReqtDependencyを生成して返します。
     * 
     * @param source
     *            IRequirement(Derived Requirement)
     * @param target
     *            IRequirement(Source Requirement)
     * @param cat
     *            依存名
     * @return 生成された{@link IDependency}
     */
    @Override
    public IDependency createDeriveReqtDependency(IRequirement source, IRequirement target, String cat) throws InvalidEditingException {
        if (source == null || target == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        // Both ends must be requirements, so a derive dependency cannot connect other element
        // kinds.
        checkRequirement(source);
        checkRequirement(target);

        checkModelType(source);
        checkModelType(target);
        if (isReadOnlyTarget(source) || isReadOnlyTarget(target)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateDeriveDependencyCommand command = new CreateDeriveDependencyCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }

            // source maps to setSource and target to setTarget, without swapping.
            UModelElement element1 = ((UmlElementHolder) source).getModelElement();
            UModelElement element2 = ((UmlElementHolder) target).getModelElement();
            command.setSource(element1);
            command.setTarget(element2);
            command.create(doc);
            UDependency dependency = (UDependency) command.getCreatedElement();
            return (IDependency) ElementMapper.getInstance().wrap(dependency);
        } catch (UMLSemanticsException e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * sourceとtargetの{@link IRequirement}間にCopyDependencyを生成して返します。
     * 
     * @param source
     *            IRequirement(Derived Requirement)
     * @param target
     *            IRequirement(Source Requirement)
     * @param cat
     *            依存名
     * @return 生成された{@link IDependency}
     */
    @Override
    public IDependency createCopyDependency(IRequirement source, IRequirement target, String cat) throws InvalidEditingException {
        if (source == null || target == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        // Copy dependencies also require a requirement at both ends.
        checkRequirement(source);
        checkRequirement(target);

        checkModelType(source);
        checkModelType(target);
        if (isReadOnlyTarget(source) || isReadOnlyTarget(target)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateCopyDependencyCommand command = new CreateCopyDependencyCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }

            // The two requirements are passed to the command in argument order, source first.
            UModelElement element1 = ((UmlElementHolder) source).getModelElement();
            UModelElement element2 = ((UmlElementHolder) target).getModelElement();
            command.setSource(element1);
            command.setTarget(element2);
            command.create(doc);
            UDependency dependency = (UDependency) command.getCreatedElement();
            return (IDependency) ElementMapper.getInstance().wrap(dependency);
        } catch (UMLSemanticsException e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 引数で指定したソースとsatisfy dependencyを作成します。
     * 
     * @param source
     *            パッケージ、クラス(モデル)
     * @param target
     *            リクワイヤメント
     * @param cat
     *            依存名
     * @return 生成された{@link IDependency}
     */
    @Override
    public IDependency createSatisfyDependency(INamedElement source, IRequirement target, String cat) throws InvalidEditingException {
        if (source == null || target == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        // The source may be a class, or any package except an ER model, as checkModelOrClass
        // decides; the target must be a requirement.
        checkModelOrClass(source);
        checkRequirement(target);

        checkModelType(source);
        checkModelType(target);
        if (isReadOnlyTarget(source) || isReadOnlyTarget(target)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateSatisfyDependencyCommand command = new CreateSatisfyDependencyCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }

            // The source element is set as the dependency's source and the requirement as its
            // target.
            UModelElement element1 = ((UmlElementHolder) source).getModelElement();
            UModelElement element2 = ((UmlElementHolder) target).getModelElement();

            command.setSource(element1);
            command.setTarget(element2);
            command.create(doc);
            UDependency dependency = (UDependency) command.getCreatedElement();
            return (IDependency) ElementMapper.getInstance().wrap(dependency);
        } catch (UMLSemanticsException e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 引数で指定したソースとverify dependencyを作成します。
     * 
     * @param source
     *            テストケース
     * @param target
     *            リクワイヤメント
     * @param cat
     *            依存名
     * @return 生成された{@link IDependency}
     */
    @Override
    public IDependency createVerifyDependency(ITestCase source, IRequirement target, String cat) throws InvalidEditingException {
        if (source == null || target == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        // Only a test case can verify a requirement; other source kinds fail with
        // illegalModelType.
        checkTestCase(source);
        checkRequirement(target);

        checkModelType(source);
        checkModelType(target);
        if (isReadOnlyTarget(source) || isReadOnlyTarget(target)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateVerifyDependencyCommand command = new CreateVerifyDependencyCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }

            // The test case is the source of the verify dependency and the requirement its target.
            UModelElement element1 = ((UmlElementHolder) source).getModelElement();
            UModelElement element2 = ((UmlElementHolder) target).getModelElement();
            command.setSource(element1);
            command.setTarget(element2);
            command.create(doc);
            UDependency dependency = (UDependency) command.getCreatedElement();
            return (IDependency) ElementMapper.getInstance().wrap(dependency);
        } catch (UMLSemanticsException e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 引数で指定したソースとrefine dependencyを作成します。
     * 
     * @param source
     *            パッケージ、クラス(モデル)
     * @param target
     *            リクワイヤメント
     * @param cat
     *            依存名
     * @return 生成された{@link IDependency}
     */
    @Override
    public IDependency createRefineDependency(INamedElement source, IRequirement target, String cat) throws InvalidEditingException {
        if (source == null || target == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        // Refine dependencies accept the same sources as satisfy dependencies: classes and
        // packages other than ER models.
        checkModelOrClass(source);
        checkRequirement(target);

        checkModelType(source);
        checkModelType(target);
        if (isReadOnlyTarget(source) || isReadOnlyTarget(target)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateRefineDependencyCommand command = new CreateRefineDependencyCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }

            UModelElement element1 = ((UmlElementHolder) source).getModelElement();
            UModelElement element2 = ((UmlElementHolder) target).getModelElement();
            command.setSource(element1);
            command.setTarget(element2);
            command.create(doc);
            UDependency dependency = (UDependency) command.getCreatedElement();
            return (IDependency) ElementMapper.getInstance().wrap(dependency);
        } catch (UMLSemanticsException e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 引数で指定したソースとtrace dependencyを作成します。
     * 
     * @param source
     *            リクワイヤメント
     * @param target
     *            リクワイヤメント
     * @param cat
     *            依存名
     * @return 生成された{@link IDependency}
     */
    @Override
    public IDependency createTraceDependency(IRequirement source, IRequirement target, String cat) throws InvalidEditingException {
        if (source == null || target == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        String normalizedCat = ModelNameValidator.normalizeName(cat, 0);

        // Trace dependencies connect two requirements, checked here before the holder checks.
        checkRequirement(source);
        checkRequirement(target);

        checkModelType(source);
        checkModelType(target);
        if (isReadOnlyTarget(source) || isReadOnlyTarget(target)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateTraceDependencyCommand command = new CreateTraceDependencyCommand();
            if (normalizedCat != null) {
                command.setName(normalizedCat);
            }

            UModelElement element1 = ((UmlElementHolder) source).getModelElement();
            UModelElement element2 = ((UmlElementHolder) target).getModelElement();

            // The first requirement becomes the source and the second the target of the trace
            // dependency.
            command.setSource(element1);
            command.setTarget(element2);
            command.create(doc);
            UDependency dependency = (UDependency) command.getCreatedElement();
            return (IDependency) ElementMapper.getInstance().wrap(dependency);
        } catch (UMLSemanticsException e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 引数のモデルにTaggedValueを作成します。
     * 
     * @param model
     *            指定モデル
     * @param name
     *            TaggedValueの名前
     * @param value
     *            TaggedValueの値
     * @return 作成されたTaggedValue {@link ITaggedValue}
     */
    @Override
    public ITaggedValue createTaggedValue(IElement model, String name, String value) throws InvalidEditingException {
        if (model == null || name == null || value == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // Names containing a carriage return or line feed are refused as a parameter error before
        // any other name check.
        if (containsLineBreak(name)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // The empty check runs on the raw name, before normalization.
        if ("".equals(name)) {
            throw new InvalidEditingException("noNameError", "Name of the element should be input.");
        }

        String normalizedProfile = ModelNameValidator.normalizeName(name, 1);

        // Reserved tag names are refused only on the root model, through isAllowedTagName.
        if (isRootModel(model)) {
            if (!isAllowedTagName(normalizedProfile)) {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }

        UElement element = ((UElementHolder) model).getUElement();

        // Language-specific tags are checked against the element before the holder type check
        // below.
        checkProfileTarget(normalizedProfile, element);

        checkModelType(model);

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            // Only model elements can carry tagged values, and definition comments are excluded
            // even though they are elements.
            if (!(element instanceof UModelElement) || SimpleComment.isDefinitionComment(element)) {
                throw new InvalidEditingException("taggedValueTargetError", "TaggedValue cannot be set to this element.");
            }
            UModelElement umodel = (UModelElement) element;
            ModelNameValidator.validateTaggedValue(umodel, normalizedProfile, null);

            CreateTaggedValueFromPropertyViewCommand command = new CreateTaggedValueFromPropertyViewCommand();
            // This command returns the new tagged value directly, instead of exposing it through a
            // getter afterwards.
            UTaggedValue tagvalue = command.create(doc, umodel, normalizedProfile, value);
            // After the enumeration tag accepted by checkProfileTarget is added to a classifier,
            // ElementMapper.refresh is called on that classifier before the tag is returned.
            if (umodel instanceof UClassifier) {
                if ("jude.enumeration".equals(normalizedProfile)) {
                    ElementMapper.getInstance().refresh(umodel);
                }
            }
            return (ITaggedValue) ElementMapper.getInstance().wrap(tagvalue);
        } catch (InvalidEditingException ie) {
            // Rethrown unchanged so that the catch-all below does not rewrap it as hasException.
            throw ie;
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    // "astah"/"jude" で始まる予約名は "astah.rtc" 系を除いて許可しない
    private boolean isAllowedTagName(String name) {
        // The RTC sub-prefix is tested first, so names under it pass even though they also start
        // with a reserved prefix.
        if (name.equals("astah.rtc") || name.startsWith("astah.rtc.")) { return true; }
        // A name equal to a reserved word, or starting with that word followed by a dot, is
        // refused; a name that only begins with the same letters, without the dot, passes.
        if (name.equals("astah") || name.startsWith("astah.") || name.equals("jude") || name.startsWith("jude.")) { return false; }
        return true;
    }

    /**
     * True when the string holds a carriage return or a line feed anywhere.
     */
    private boolean containsLineBreak(String str) {
        if (str.indexOf("\r") != -1 || str.indexOf("\n") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Checks tags that use the reserved language prefixes: a java, c_sharp or c_plus tag must be
     * one of the names ProfileTagRegistry lists for the element in that language, and the element
     * must be flagged for that language. Any other tag with the reserved prefix is refused except
     * the enumeration tag, and tags without the prefix pass.
     */
    private void checkProfileTarget(String profilename, UElement element) throws InvalidEditingException {
        ProfileTagRegistry checker = ProfileTagRegistry.getInstance();
        if (profilename.startsWith("jude.java")) {
            if (checker.getTagNames(element, "java", false).contains(profilename) && isJavaTarget(element)) { return; } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }
        if (profilename.startsWith("jude.c_sharp")) {
            if (checker.getTagNames(element, "c_sharp", false).contains(profilename) && isCSharpTarget(element)) { return; } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }
        if (profilename.startsWith("jude.c_plus")) {
            if (checker.getTagNames(element, "c_plus", false).contains(profilename) && isCPlusTarget(element)) { return; } else {
                throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
            }
        }
        if (profilename.startsWith("jude.") && !profilename.equals("jude.enumeration")) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * True only for a classifier, attribute or operation whose simple view reports it as a Java
     * element; every other element gives false.
     */
    private boolean isJavaTarget(UElement element) {
        boolean isTarget = false;
        if ((element instanceof UClassifier)) {
            SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleClassifier.isJavaClass();
        } else if (element instanceof UAttribute) {
            SimpleAttribute simpleAttribute = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleAttribute.isJavaAttribute();
        } else if (element instanceof UOperation) {
            SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleOperation.isJavaOperation();
        }
        return isTarget;
    }

    /**
     * Same shape as isJavaTarget, using the C# flags of the classifier, attribute or operation.
     */
    private boolean isCSharpTarget(UElement element) {
        boolean isTarget = false;
        if ((element instanceof UClassifier)) {
            SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleClassifier.isCSharpClass();
        } else if (element instanceof UAttribute) {
            SimpleAttribute simpleAttribute = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleAttribute.isCSharpAttribute();
        } else if (element instanceof UOperation) {
            SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleOperation.isCSharpOperation();
        }
        return isTarget;
    }

    /**
     * Like the Java and C# checks, but parameters are accepted too, through their C++ flag.
     */
    private boolean isCPlusTarget(UElement element) {
        boolean isTarget = false;
        if ((element instanceof UClassifier)) {
            SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleClassifier.isCPlusClass();
        } else if (element instanceof UAttribute) {
            SimpleAttribute simpleAttribute = (SimpleAttribute) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleAttribute.isCPlusAttribute();
        } else if (element instanceof UOperation) {
            SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleOperation.isCPlusOperation();
        } else if (element instanceof UParameter) {
            SimpleParameter simpleParameter = (SimpleParameter) SimpleUmlUtil.getSimpleUml(element);
            isTarget = simpleParameter.isCPlusParameter();
        }
        return isTarget;
    }

    /**
     * 引数のモデルにConstraintを作成します。
     * 
     * @param model
     *            指定モデル
     * @param definition
     *            Constraintの値
     * @return 生成された{@link IConstraint}
     */
    @Override
    public IConstraint createConstraint(INamedElement model, String definition) throws InvalidEditingException {
        if (model == null || definition == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedDefinition = ModelNameValidator.normalizeName(definition, -1);

        // Constraints can be attached only to attributes, operations, associations, dependencies,
        // realizations, generalizations, classes and messages.
        checkAttributeTarget(model);
        if (isReadOnlyTarget((IElement) model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            UModelElement element1 = ((UmlElementHolder) model).getModelElement();
            // The normalized definition goes through validateConstraintName against the element
            // before the command runs.
            ModelNameValidator.validateConstraintName(element1, normalizedDefinition);
            CreateConstraintFromPropViewCommand command = new CreateConstraintFromPropViewCommand();
            command.setDefinition(normalizedDefinition);
            UConstraint contraint = command.create(doc, element1);
            // The constraint returned by create is checked with ensureWellFormed before wrapping,
            // so a failing check surfaces through the handlers below.
            contraint.ensureWellFormed();
            return (IConstraint) ElementMapper.getInstance().wrap(contraint);
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 引数の属性の関連端に限定子を作成します。
     * 
     * @param model
     *            関連端の属性
     * @param name
     *            限定子名
     * @param type
     *            限定子のタイプ
     * @return 生成された限定子
     */
    @Override
    public IAttribute createQualifier(IAttribute model, String name, IClass type) throws InvalidEditingException {
        if (model == null || name == null || type == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedName = ModelNameValidator.normalizeName(name, 1);

        // The attribute and the qualifier type must both be holder implementations, since both are
        // unwrapped below.
        checkModelType(model);
        checkModelType(type);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        // A null association end fails with noAssociationEnd.
        UAssociationEnd end = ((AssociationEndHolder) model).getAssociationEnd();
        if (end == null)
            throw new InvalidEditingException("noAssociationEnd", "AssociationEnd does not exist.");
        // The qualifier goes on the opposite end of the association, not on the end the caller
        // passed.
        UAssociationEnd ae = findOppositeEnd(end);
        if (ae == null) {
            throw new InvalidEditingException("noAssociationEnd", "AssociationEnd does not exist.");
        }
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;

        try {
            AddQualifierCommand command = new AddQualifierCommand();
            // The command receives the name, the unwrapped type classifier and the opposite end
            // before create builds the qualifier attribute.
            command.setName(normalizedName);
            command.setType(((ClassifierHolder) type).getClassifier());
            command.setAssociationEnd(ae);
            UAttribute attribute = command.create(doc);
            attribute.ensureWellFormed();
            return (IAttribute) ElementMapper.getInstance().wrap(attribute);
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("hasException", e.getMessage());
        } catch (BadTransactionException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * Returns the end at index 0 unless that is the given end, in which case index 1 is returned;
     * only these two connections are examined. An end without an association gives null.
     */
    private UAssociationEnd findOppositeEnd(UAssociationEnd end) {
        UAssociation association = end.getAssociation();
        if (association == null) {
            return null;
        }

        if (association.getConnection(0) != end) {
            return association.getConnection(0);
        } else {
            return association.getConnection(1);
        }

    }

    /**
     * 2つの{@link IClass}にテンプレートバインディングを生成してリターンします。
     * 
     * @param model1
     *            IClass
     * @param model2
     *            IClass
     * @return 生成された{@link ITemplateBinding}
     */
    @Override
    public ITemplateBinding createTemplateBinding(IClass model1, IClass model2) throws InvalidEditingException {
        if (model1 == null || model2 == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        checkModelType(model1);
        checkModelType(model2);
        if (isReadOnlyTarget(model2) && isReadOnlyTarget(model1)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        // CreateTemplateBindingMode serves only as a checker here: model2 must be a template that
        // can be bound.
        CreateTemplateBindingMode checker = new CreateTemplateBindingMode();

        UClassifier templateClassifier = ((ClassifierHolder) model2).getClassifier();
        if (!checker.isBindableTemplate(templateClassifier)) {
            throw new InvalidEditingException("invalidTemplateBinding", "Invalid template binding. A template binding can be set from a class to a template class.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            CreateTemplateBindingCommand command = new CreateTemplateBindingCommand();
            // model1 becomes the bound class and model2 the template.
            command.setSource(((ClassifierHolder) model1).getClassifier());
            command.setTarget(templateClassifier);
            command.create(doc);
            UTemplateBinding binding = command.getCreatedElement();
            return (ITemplateBinding) ElementMapper.getInstance().wrap(binding);
        } catch (UMLSemanticsException e) {
            // Any semantic error from the command is reported as a binding loop.
            throw new InvalidEditingException("templateBindingLoopError", "Template binding relationship loop is not allowed.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    /**
     * 引数のモデルにTemplateParameterを作成します。
     * 
     * @param model
     *            指定モデル
     * @param name
     *            テンプレートパラメータ名
     * @param type
     *            テンプレートパラメータタイプ名
     * @param defaultValue
     *            デフォルト値
     * @return 生成された{@link IClassifierTemplateParameter}
     */
    @Override
    public IClassifierTemplateParameter createTemplateParameter(IClass model, String name, String type, Object defaultValue) throws InvalidEditingException {
        // Delegates with no classifier, so the type, when given, comes from the string.
        return addTemplateParameter(model, name, type, null, defaultValue);
    }

    /**
     * Shared by both createTemplateParameter overloads: type is a type name and classifier an
     * IClass, and a non-empty type string takes precedence over the classifier. The parameter is
     * created, its type expression set, then a default value is built, checked against the
     * parameter and applied.
     */
    private IClassifierTemplateParameter addTemplateParameter(IClass model, String name, String type, IClass classifier,
            Object value) throws InvalidEditingException {
        if (model == null || name == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        String normalizedName = ModelNameValidator.normalizeName(name, 1);
        checkModelType(model);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            UClassifier target = ((ClassifierHolder) model).getClassifier();
            ModelNameValidator.validateTemplateParameterName(target, normalizedName);

            TypeExpression typeExpression = null;
            // A type name is split into base name and array dimension; the base is looked up from
            // the template class's context and created as a class nested in the template class
            // when not found.
            if (type != null && !type.isEmpty()) {
                String typeName = TypeExpression.getTypeName(type);
                int dimension = TypeExpression.getArrayDimension(type);
                UClassifier paramType = (UClassifier) JomtUtilities.getExistedType(typeName,
                        ((ClassifierHolder) model).getClassifier());
                if (paramType == null) {
                    // Creating the missing type through createClassifierElement applies the usual
                    // class name validation and places it inside the template class.
                    IClass paramTypeNew = createClassifierElement(model, typeName, new CreateClassFromPrjCommand());
                    paramType = ((ClassifierHolder) paramTypeNew).getClassifier();
                }
                typeExpression = new TypeExpression(paramType, dimension);

            } else if (classifier != null) {
                // Without a type string, the classifier argument gives a type expression with no
                // array dimension; with neither, the type expression stays null.
                UClassifier type_classifier = ((ClassifierHolder) classifier).getClassifier();
                typeExpression = new TypeExpression(type_classifier, 0);
            }

            CreateTemplateParameterCommand command = new CreateTemplateParameterCommand();
            UClassifier element1 = ((ClassifierHolder) model).getClassifier();
            command.setName(normalizedName);
            UClassifierTemplateParameter param = command.create(doc, element1);
            param.ensureWellFormed();
            SimpleTemplateParameter simpParam = (SimpleTemplateParameter) SimpleUmlUtil.getSimpleUml(param);
            // A null type expression is passed through unchanged when no type was given.
            simpParam.setTypeExpression(typeExpression);
            TypeExpression defaultExpression = null;

            // An IClass default gives a classifier expression; a non-empty string is either stored
            // as text, when the parameter type is primitive, or resolved as a type name with its
            // array dimension. Null, the empty string and other objects set no default.
            if (value instanceof IClass) {
                UClassifier default_classifier = ((ClassifierHolder) value).getClassifier();
                defaultExpression = new TypeExpression(default_classifier, 0);
            } else if (value instanceof String && !((String) value).isEmpty()) {
                if (typeExpression != null && typeExpression.getClassifier() instanceof JUPrimitive) {
                    // Primitive-typed parameters take the text as an uninterpreted expression, and
                    // defaultExpression stays null, so the type check below is skipped.
                    simpParam.setDefault(new UExpression(new UUninterpreted(value.toString())));
                } else {
                    String defaultTypeName = TypeExpression.getTypeName((String) value);
                    UClassifier default_classifier = JomtUtilities.getAttrDefType(defaultTypeName);
                    int dimension = TypeExpression.getArrayDimension((String) value);
                    defaultExpression = new TypeExpression(default_classifier, dimension);
                }
            }

            if (defaultExpression != null) {
                // A classifier default must pass validateTemplateParamType against the new
                // parameter; otherwise templateParamTypeError is thrown.
                if (JomtUtilities.validateTemplateParamType(defaultExpression, param)) {
                    simpParam.setDefaultExpression(defaultExpression);
                } else {
                    throw new InvalidEditingException("templateParamTypeError", "This default value cannot be set to the template parameter.");
                }
            }
            return (IClassifierTemplateParameter) ElementMapper.getInstance().wrap(param);

        } catch (InvalidEditingException ie) {
            // Rethrown unchanged so that the type error above is not rewrapped as hasException.
            throw ie;
        } catch (UMLSemanticsException e) {
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage())) {
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            }
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }

    }

    /**
     * 引数のモデルにTemplateParameterを作成します。
     * 
     * @param model
     *            指定モデル
     * @param name
     *            テンプレートパラメータ名
     * @param classifier
     *            テンプレートパラメータタイプ
     * @param defaultValue
     *            デフォルト値
     * @return 生成された{@link IClassifierTemplateParameter}
     */
    @Override
    public IClassifierTemplateParameter createTemplateParameter(IClass model, String name, IClass classifier, Object defaultValue)
            throws InvalidEditingException {
        return addTemplateParameter(model, name, null, classifier, defaultValue);
    }

    /**
     * 引数で指定したモデルを削除します。
     * 
     * @param model
     *            指定モデル
     */
    @Override
    public void delete(IElement model) throws InvalidEditingException {
        // canDelete also covers null, so a null argument becomes parameterError rather than a
        // NullPointerException.
        if (!canDelete(model)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        DeleteFromModelCommand command = new DeleteFromModelCommand();
        // The delete command runs without its own transaction and without asking for confirmation.
        command.setUseTransaction(false);
        command.setConfirmEnabled(false);
        Set elements = new HashSet();
        // The set holds the single internal element behind the API wrapper.
        elements.add(((UElementHolder) model).getUElement());
        command.setTargets(elements);
        command.execute();
        // Failure and error are reported by flags after execute returns, not by exceptions;
        // failure becomes badTransaction and error becomes hasException.
        if (command.getFailed()) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        }
        if (command.getErrored()) {
            throw new InvalidEditingException("hasException", "An exception has occurred.");
        }
    }

    /**
     * Refuses null, the root model, every ER element type, and anything the project accessor does
     * not report as editable.
     */
    private boolean canDelete(IElement model) {
        if (model == null
                || isModelRoot(model)
                || model instanceof IERDiagram
                || model instanceof IERModel
                || model instanceof IEREntity
                || model instanceof IERDatatype
                || model instanceof IERDomain
                || model instanceof IERAttribute
                || model instanceof IERRelationship
                || model instanceof IERSubtypeRelationship) {
            return false;
        }

        if (!isEditableInProject(model)) {
            return false;
        }
        return true;
    }

    /**
     * Locks the RTC::LightweightRTObject class again after createRealization unlocked it, and
     * leaves every other class alone; the element is marked modified before its read-only flag
     * changes, as at the unlock.
     */
    private void relockRtObject(IClass model) {
        if (model.getFullName("::").equals("RTC::LightweightRTObject")) {
            UModelElement rtobject = ((ClassifierHolder) model).getModelElement();
            EntityStore.markModified(rtobject);
            rtobject.setReadOnly(true);
        }
    }

    /**
     * Reads the read-only flag of the API element itself.
     */
    private boolean isReadOnlyTarget(IElement model) {
        if (model.isReadOnly()) {
            return true;
        }
        return false;
    }

    /**
     * Any Throwable from getting the accessor or from the check counts as not editable, so
     * canDelete refuses the element.
     */
    private boolean isEditableInProject(IElement model) {
        try {
            return ProjectAccessorFactory.getProjectAccessor().isEditable(model);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A model without owner is the root model, which canDelete never deletes.
     */
    private boolean isModelRoot(IElement model) {
        if (model instanceof IModel) {
            if (model.getOwner() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 引数のモデルを別の親へ移動します。
     * 
     * @param parent
     *            新しい親モデル
     * @param child
     *            移動するモデル
     */
    @Override
    public void changeParent(INamedElement parent, INamedElement child) throws InvalidEditingException {
        if (parent == null || child == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // Both elements must be holder implementations, since both are unwrapped right below.
        checkModelType(parent);
        checkModelType(child);

        UModelElement parentElement = ((UmlElementHolder) parent).getModelElement();
        UModelElement childElement = ((UmlElementHolder) child).getModelElement();

        // ProjectDnDMode decides, as for a drag and drop of this single child, whether the new
        // parent can accept it.
        ProjectDnDMode checker = new ProjectDnDMode();
        checker.addDraggedElement(childElement);
        checker.setDraggedElements(checker.getDraggedElements());
        if (!checker.canDropOn(parentElement)) {
            throw new InvalidEditingException("invalidParent", "Parent is invalid.");
        }

        // The old namespace is kept so that a failed move can be undone; an element with no
        // namespace cannot be moved.
        UNamespace prevNamespace = childElement.getNamespace();
        if (prevNamespace == null) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }
        // Moving to the current parent returns at once without running any command.
        if (prevNamespace == parentElement) {
            return;
        }

        // succeed stays false on every exception path, which triggers the rollback in finally;
        // altException keeps the move's error for the rollback message.
        boolean succeed = false;
        Exception altException = null;
        try {
            ChangeParentCommand command = new ChangeParentCommand();
            // The move runs without its own transaction.
            command.setTransactional(false);
            command.setParentElement(parentElement);
            command.setElements(new UModelElement[] {childElement});
            command.moveElements();
            succeed = true;
        } catch (UMLSemanticsException e) {
            altException = e;
            if (UMLSemanticsException.MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE.equals(e.getMessage()))
                throw new InvalidEditingException("noNameError", "Name of the element should be input.");
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (ERException e) {
            altException = e;
            // The self-relation message from the ER layer means a subtype loop; any other ER error
            // is reported as a duplicate name.
            if (e.getMessage().equals("self_relation_error.message"))
                throw new InvalidEditingException("subtypeLoopError", "Subtype relationship loops are not permitted");
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } catch (BadTransactionException e) {
            altException = e;
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            altException = e;
            throw new InvalidEditingException("hasException", e.getMessage());
        } finally {
            // 移動に失敗した場合は元の親に戻す
            if (!succeed) {
                // The rollback moves the child back to the namespace it had before the call, again
                // without its own transaction.
                try {
                    ChangeParentCommand command = new ChangeParentCommand();
                    command.setTransactional(false);
                    command.setParentElement(prevNamespace);
                    command.setElements(new UModelElement[] {childElement});
                    command.moveElements();
                } catch (Exception e1) {
                    // If the rollback also fails, the error dialog is shown and the exception
                    // thrown here replaces the one already thrown by the catch block; its text
                    // starts with recovery_failed: followed by the rollback error's message, or
                    // the move error's message when that is null or empty.
                    MessageDialogs.showException(e1);
                    String cause = e1.getMessage();
                    if ((cause == null || cause.isEmpty()) && altException != null) {
                        cause = altException.getMessage();
                    }
                    cause = "recovery_failed: " + cause;
                    throw new InvalidEditingException("hasException", cause);
                }
            }
        }
    }

    /**
     * Accepts null and any UElementHolder; only a non-null element of another implementation is
     * refused, so callers check for null separately.
     */
    private void checkModelType(IElement model) throws InvalidEditingException {
        if ((model != null) && (model instanceof UElementHolder == false))
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }

    /**
     * Refuses an owner that is not a UElementHolder or whose element is an ER model element; null
     * passes.
     */
    private void checkOwner(IElement owner) throws InvalidEditingException {
        if ((owner != null)
                && ((owner instanceof UElementHolder == false) || (SimpleModelElement.isERModelElement(((UElementHolder) owner).getUElement()))))
            throw new InvalidEditingException("invalidOwner", "Owner is invalid.");
    }

    /**
     * Passes only for the listed element kinds; null and every other kind fail with
     * illegalModelType.
     */
    private void checkAttributeTarget(INamedElement model) throws InvalidEditingException {
        if ((model != null)
                && ((model instanceof IAttribute) || (model instanceof IOperation) || (model instanceof IAssociation) || (model instanceof IDependency)
                        || (model instanceof IRealization) || (model instanceof IGeneralization) || (model instanceof IClass) || (model instanceof IMessage))) {
            return;
        }
        throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }

    /**
     * True for an IModel without owner; createTaggedValue uses it to decide when reserved tag
     * names are refused.
     */
    private boolean isRootModel(IElement model) {
        if (model instanceof IModel) {
            if (model.getOwner() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null also fails, since instanceof is false for null.
     */
    private void checkClassOrPackage(INamedElement model) throws InvalidEditingException {
        if ((!(model instanceof IClass)) && (!(model instanceof IPackage)))
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }

    /**
     * Accepts any package that is not a model, any model that is not an ER model, and any class;
     * ER models, null and everything else fail with illegalModelType.
     */
    private void checkModelOrClass(INamedElement model) throws InvalidEditingException {
        if ((model instanceof IPackage)) {
            if (!(model instanceof IModel)) {
                if (model instanceof ISubsystem) {
                    return;
                }
                return;
            }
            if (!(model instanceof IERModel)) {
                return;
            }
        } else if (model instanceof IClass) { return; }
        throw new InvalidEditingException("illegalModelType", "Please check the model type.");
    }

    /**
     * Fails for null as well as for any element that is not a requirement.
     */
    private void checkRequirement(INamedElement model) throws InvalidEditingException {
        if (!(model instanceof IRequirement)) { throw new InvalidEditingException("illegalModelType", "Please check the model type."); }
    }

    /**
     * Fails for null as well as for any element that is not a test case.
     */
    private void checkTestCase(INamedElement model) throws InvalidEditingException {
        if (!(model instanceof ITestCase)) { throw new InvalidEditingException("illegalModelType", "Please check the model type."); }
    }

    /**
     * C#プロファイルのオンオフを切り替えます
     * 
     * @param model
     *            ルートモデル
     * @param set
     *            有効にする場合はtrue
     */
    @Override
    public void setLanguageCSharp(IModel model, boolean set) throws InvalidEditingException {
        setLanguageProfile(model, "c_sharp", set);
    }

    /**
     * C++プロファイルのオンオフを切り替えます
     * 
     * @param model
     *            ルートモデル
     * @param set
     *            有効にする場合はtrue
     */
    @Override
    public void setLanguageCPlus(IModel model, boolean set) throws InvalidEditingException {
        setLanguageProfile(model, "c_plus", set);
    }

    /**
     * Javaプロファイルのオンオフを切り替えます
     * 
     * @param model
     *            ルートモデル
     * @param set
     *            有効にする場合はtrue
     */
    @Override
    public void setLanguageJava(IModel model, boolean set) throws InvalidEditingException {
        setLanguageProfile(model, "java", set);
    }

    private void setLanguageProfile(IModel model, String name, boolean set) throws InvalidEditingException {
        // Only the root model, the one without owner, can switch language profiles.
        if ((model == null) || (model.getOwner() != null)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        checkModelType(model);

        UElement utmodel = ((UElementHolder) model).getUElement();
        // The element must also be the default namespace itself, so another ownerless model is
        // refused.
        if ((utmodel == null) || (utmodel != DefaultNamespaceProvider.getDefaultNamespace())) {
            throw new InvalidEditingException("illegalModelType", "Please check the model type.");
        }

        // set picks between adding and removing the profile; both commands take the profile name
        // as their argument string and run without their own transaction.
        AbstractCommand command = null;
        if (set)
            command = new AddLanguageProfileCommand();
        else {
            command = new RemoveLanguageProfileCommand();
        }

        command.setUseTransaction(false);
        command.setArgumentString(name);
        command.execute();
    }

    /**
     * 引数で指定したクラスにPortを追加します。
     * 
     * @param model
     *            Portを追加するクラス
     * @param name
     *            Port名
     * @return Port
     */
    @Override
    public IPort createPort(IClass model, String name) throws InvalidEditingException {
        if (model == null) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        // The port name may be null after normalization, and then the createPort overload without
        // a name is used.
        String normalizedName = ModelNameValidator.normalizeName(name, 0);

        checkModelType(model);
        if (isReadOnlyTarget(model)) {
            throw new InvalidEditingException("readOnly", "Target is read-only.");
        }

        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        // Port creation goes through SimplePort instead of a command and has no exception
        // translation, so any failure propagates unchanged.
        SimplePort port = new SimplePort(doc);
        UPort createdPort = null;

        if (normalizedName != null) {
            createdPort =
                    port.createPort((UClassifier) ((ClassifierHolder) model).getModelElement(), normalizedName);
        } else {
            createdPort =
                    port.createPort(
                            (UClassifier) ((ClassifierHolder) model).getModelElement());
        }
        return (IPort) ElementMapper.getInstance().wrap(createdPort);

    }

    /**
     * 引数で指定したパッケージにNodeを追加します。
     * 
     * @param model
     *            親パッケージ
     * @param category
     *            Node名
     * @return 生成された{@link INode}
     */
    @Override
    public INode createNode(IPackage model, String category) throws InvalidEditingException {
        // Nodes, components and artifacts are created through createClassifierElement with their
        // own name validators.
        return (INode) createClassifierElement(model, category, new CreateNodeFromPrjCommand());
    }

    /**
     * 引数で指定したパッケージにComponentを追加します。
     * 
     * @param model
     *            親パッケージ
     * @param category
     *            Component名
     * @return 生成された{@link IComponent}
     */
    @Override
    public IComponent createComponent(IPackage model, String category) throws InvalidEditingException {
        return (IComponent) createClassifierElement(model, category, new CreateComponentFromPrjCommand());
    }

    /**
     * 引数で指定したパッケージにArtifactを追加します。
     * 
     * @param model
     *            親パッケージ
     * @param category
     *            Artifact名
     * @return 生成された{@link IArtifact}
     */
    @Override
    public IArtifact createArtifact(IPackage model, String category) throws InvalidEditingException {
        return (IArtifact) createClassifierElement(model, category, new CreateArtifactFromPrjCommand());
    }

    /**
     * 指定したフルパスのクラスを取得します。 このクラスがジェネリックスの場合は、 指定した型を参照したテンプレートバインディングを作成してそのクラスを返します。
     * 
     * @param categories
     *            クラスのフルパス
     * @return 取得または作成されたクラス
     */
    @Override
    public IClass getOrCreateClass(String categories) throws InvalidEditingException {
        { // 既存のテンプレートクラスとそのクラスフォルダを取得
            // Null and empty paths are refused before the root namespace is read.
            if (Strings.isNullOrEmpty(categories)) {throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
            }

            // Every lookup starts from the default namespace, wrapped as the root package.
            IPackage root = (IPackage) ElementMapper.getInstance().wrap(DefaultNamespaceProvider.getDefaultNamespace());

            // 全く同じ名前のクラスがすでに存在するなら返す
            for (INamedElement elem : root.getOwnedElements()) {
                // Only classes directly under the root whose name equals the whole input string
                // are returned here; bound classes do not match, because their name is cleared at
                // the end.
                if (elem instanceof IClass) {
                    IClass classElem = (IClass) elem;
                    if (categories.equals(classElem.getName())) {return classElem;}
                }
            }

            // Worked example with pkg::Box<int,pkg::Item*>: the template name is pkg::Box and the
            // argument list holds int and pkg::Item*.
            String templateClassFullName = stripTemplateArguments(categories);
            final List<String> templateParams = parseTemplateArguments(categories);

            // For the example, resolveClassPath finds or creates package pkg and class Box inside
            // it.
            final IClass templateClass = resolveClassPath(root, templateClassFullName);

            // Without angle brackets the resolved class itself is the result.
            if (templateParams.isEmpty()) {return templateClass;}

            // The template is given enough parameters for the arguments; for two arguments on a
            // class with none, T1 and T2 are added.
            ensureTemplateParameters(templateClass, templateParams);

            { // 同じテンプレート引数を持つテンプレートバインドがすでに存在するなら返す
                // Bound classes are shared: a binding with the same arguments and pointer
                // modifiers is reused instead of creating another class.
                IClass existingBoundClass = findMatchingBinding(templateClass, templateParams);
                if (existingBoundClass != null) {return existingBoundClass;}
            }

            // 新しいクラス(=バインドされたクラス)を作成
            IClass boundClass = createClass(root, categories);
            // バインドされたクラスとテンプレートバインドを作成
            ITemplateBinding binding = createTemplateBinding(boundClass, templateClass);

            // Arguments line up with the template's parameters by index; ensureTemplateParameters
            // has made sure there are at least as many parameters as arguments.
            IClassifierTemplateParameter[] tpArray = templateClass.getTemplateParameters();
            for (int index = 0; index < templateParams.size(); index++) {
                String param = templateParams.get(index);

                // A ? argument, from an empty slot, leaves that parameter unbound, which
                // bindingMatches expects when comparing later.
                if ("?".equals(param)) {continue;}
                String paramName = TypeExpression.getTypeName(param);
                // Pointer and reference suffixes are split off, so for pkg::Item* the class
                // pkg::Item is resolved recursively and * is stored as the parameter's type
                // modifier.
                String pointer = pointerSuffix(paramName);

                paramName = baseTypeName(paramName);
                IClass paramClass = getOrCreateClass(paramName);
                IClass templateParamClass = tpArray[index].getType();
                // If the template parameter has a type, the argument class is made a subclass of
                // it unless it already generalizes to it directly; a failure is reported with both
                // names.
                if (templateParamClass != null && !hasGeneralizationTo(paramClass, templateParamClass)) {
                    try {
                        createGeneralization(paramClass, templateParamClass, "");
                    } catch (InvalidEditingException e) {
                        throw new InvalidEditingException("parameterError", String.format(
                                "%s Cannot create generalization from %s to %s", "Parameter should be set correctly.",
                                paramName, templateParamClass.getFullName(".")
                        ));
                    }
                }
                // The part of the argument after its type name is appended again, and dots and
                // dollar signs become ::, before the qualified name is recorded on the binding.
                paramName = paramName + param.substring(TypeExpression.getTypeName(param).length());
                paramName = paramName.replace("$", "::").replace(".", "::");
                binding.addQualifiedActualParameter(tpArray[index], paramName);
                if (!pointer.isEmpty()) {
                    binding.setActualParameterTypeModifier(tpArray[index], pointer);
                }
            }

            // ここでnameが空文字であると判定されるようにする
            boundClass.setName("");
            // The bound class is returned with its name cleared, which findMatchingBinding relies
            // on to recognise it on later calls.
            return boundClass;
        }
    }

    /**
     * Drops the suffix found by pointerSuffix, so Foo** becomes Foo and Foo& becomes Foo.
     */
    private String baseTypeName(String name) {
        String pointer = pointerSuffix(name);
        return name.substring(0, name.length() - pointer.length());
    }

    /**
     * Returns a trailing **, * or &, checked in that order, or an empty string. Foo** gives **,
     * Foo& gives &, and Foo*** gives ** because only the last two characters are taken.
     */
    private static String pointerSuffix(String name) {
        int index = -1;
        if (name.endsWith("**")) {index = name.lastIndexOf("**");}
        else if (name.endsWith("*")) {index = name.lastIndexOf("*");}
        else if (name.endsWith("&")) {index = name.lastIndexOf("&");}
        if (index >= 0) {return name.substring(index);}
        return "";
    }

    /**
     * Checks direct generalizations only, comparing each supertype with == against the given
     * class.
     */
    private boolean hasGeneralizationTo(IClass specific, IClass general) {
        return Arrays.stream(specific.getGeneralizations()).anyMatch(g -> g.getSuperType() == general);
    }

    /**
     * Cuts at the first < when a later > exists, so Box<A> gives Box; a < at index 0 or a missing
     * > leaves the whole string, trimmed.
     */
    private String stripTemplateArguments(String categories) {
        int start = categories.indexOf('<');
        int end = categories.lastIndexOf('>');
        if (start > 0 && end > start) {return categories.substring(0, start).trim();}
        return categories.trim();
    }

    /**
     * Splits the text between the first < and the last > at top-level commas, tracking nesting so
     * Map<K,List<A,B>> yields K and List<A,B>. Empty slots become ?, and Box<> yields a single ?.
     * No brackets, or a < at index 0, gives an empty list.
     */
    private List<String> parseTemplateArguments(String categories) {
        int start = categories.indexOf('<');
        int end = categories.lastIndexOf('>');
        if (start <= 0 || end <= start) {return Collections.emptyList();}

        String params = categories.substring(start + 1, end);
        if (params.trim().isEmpty()) {return Collections.singletonList("?");}

        List<String> result = new ArrayList<String>();
        int nest = 0;
        int from = 0;
        for (int i = 0; i < params.length(); i++) {
            char ch = params.charAt(i);
            if (ch == '<') {nest++;}
            else if (ch == '>') {nest--;}
            else if (ch == ',' && nest == 0) {
                String token = params.substring(from, i).trim();
                result.add(token.isEmpty() ? "?" : token);
                from = i + 1;
            }
        }
        String last = params.substring(from).trim();
        result.add(last.isEmpty() ? "?" : last);
        return result;
    }

    /**
     * Splits the path into packages, nested classes and an optional trailing name after the last
     * dot. For a::b::C the packages a and b are found or created and class C is resolved under b.
     * A dot after every $ and :: names a template parameter of that class, so a::C.T returns the
     * class owned by parameter T of C, creating the parameter if needed.
     */
    private IClass resolveClassPath(IPackage root, String categories) throws InvalidEditingException {
        String packageName = categories;
        String finalName = "";
        int dotIndex = categories.lastIndexOf('.');
        int dollarIndex = categories.lastIndexOf('$');
        int namespaceIndex = categories.lastIndexOf("::");
        if (dotIndex > dollarIndex && dotIndex > namespaceIndex && dotIndex < categories.length() - 1) {
            finalName = categories.substring(dotIndex + 1);
            packageName = categories.substring(0, dotIndex);
        }

        String[] pieces = packageName.split("::");
        // A path made only of separators, such as ::, splits into no pieces and gives null.
        if (pieces.length == 0) {return null;}
        String className = pieces[pieces.length - 1];

        IPackage parent = root;
        for (int i = 0; i < pieces.length - 1; i++) {
            // Empty pieces, as from a leading ::, are skipped, so ::a::C resolves like a::C.
            if (!pieces[i].isEmpty()) {parent = findOrCreatePackage(parent, pieces[i]);}
        }

        IClass rootClass = resolveNestedClass(parent, className);

        if (!finalName.isEmpty()) {
            // An owned classifier that belongs to a template parameter and has the requested name
            // is reused before any new parameter is created.
            for (UClassifier owned : Iterables.filter(((ClassifierHolder) rootClass).getClassifier().getAllOwnedElements(), UClassifier.class)) {
                if (owned.getOwningParameter() != null && owned.getNameString().equals(finalName)
                        && ElementMapper.getInstance().wrap(owned) instanceof IClass ownedClass) {
                    return ownedClass;
                }
            }
            // For a new template parameter, the class it owns as its parametered element is
            // returned; if that cannot be obtained, the code falls through to return the template
            // class itself.
            IClassifierTemplateParameter templateParam =
                    createTemplateParameter(rootClass, finalName, (IClass) null, null);
            if (templateParam instanceof TemplateParameterHolder) {
                TemplateParameterHolder param = (TemplateParameterHolder) templateParam;
                if (param.getTemplateParameter() instanceof UClassifierTemplateParameter) {
                    UClassifierTemplateParameter classParam = (UClassifierTemplateParameter) param.getTemplateParameter();
                    if (ElementMapper.getInstance().wrap((UModelElement) classParam.getOwnedParameteredElement()) instanceof IClass paramClass) {
                            return paramClass;
                    }
                }
            }
        }

        return rootClass;
    }

    /**
     * Returns the first owned package with that exact name, or creates one through createPackage,
     * so the usual name validation applies.
     */
    private IPackage findOrCreatePackage(IPackage parent, String name) throws InvalidEditingException {
        for (INamedElement elem : parent.getOwnedElements()) {
            if (elem instanceof IPackage && elem.getName().equals(name)) { return (IPackage) elem; }
        }

        return this.createPackage(parent, name);
    }

    /**
     * Walks $-separated names, each a class nested in the previous one: A$B finds or creates A in
     * the package and B inside A. Empty segments are skipped, and an empty path or one starting
     * with $ gives null.
     */
    private IClass resolveNestedClass(IPackage parent, String path) throws InvalidEditingException {
        String[] nestedNames = path.split("\\$");
        if (nestedNames.length == 0 || nestedNames[0].isEmpty()) {return null;}

        IClass result = null;
        INamedElement currentParent = parent;
        for (String name : nestedNames) {
            if (!name.isEmpty()) {
                result = findOrCreateClass(currentParent, name);
                if (result == null) {return null;}
                currentParent = result;
            }
        }
        return result;
    }

    /**
     * Looks for a class with that name owned by a package or nested in a class, and creates it
     * there when absent; any other parent is a parameterError.
     */
    private IClass findOrCreateClass(INamedElement parent, String name) throws InvalidEditingException {
        if (parent instanceof IPackage) {
            for (INamedElement elem : ((IPackage) parent).getOwnedElements()) {
                if (elem instanceof IClass && elem.getName().equals(name)) { return (IClass) elem; }
            }

            return this.createClass((IPackage) parent, name);
        }

        if (parent instanceof IClass) {
            for (IClass elem : ((IClass) parent).getNestedClasses()) {
                if (elem.getName().equals(name)) { return elem; }
            }

            return this.createClass((IClass) parent, name);
        }

        throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
    }

    /**
     * Only bindings where this class is the template and the bound element is an unnamed class are
     * candidates; the first whose arguments match is returned.
     */
    private IClass findMatchingBinding(IClass templateClass, List<String> params) throws InvalidEditingException {
        for (ITemplateBinding binding : templateClass.getTemplateBindings()) {
            if (binding.getTemplate() == templateClass && binding.getBoundElement() instanceof IClass) {
                IClass boundClass = (IClass) binding.getBoundElement();
                if (Strings.isNullOrEmpty(boundClass.getName()) && bindingMatches(binding, params)) { return boundClass; }
            }
        }
        return null;
    }

    /**
     * Compares a binding's recorded actual parameters with the parsed arguments. More recorded
     * actuals than arguments, or more arguments than template parameters, fail at once. Parameters
     * past the end of the list, or given as ?, must have no actual; the rest need the same
     * qualified name and the same pointer modifier.
     */
    private boolean bindingMatches(ITemplateBinding binding, List<String> params) throws InvalidEditingException {
        IClassifierTemplateParameter[] tpArray = binding.getTemplate().getTemplateParameters();
        Map<?, ?> map = binding.getQualifiedActualMap();
        if ((map.size() > params.size()) || (tpArray.length < params.size())) { return false; }

        for (int i = 0; i < tpArray.length; i++) {
            if (i >= params.size()) {
                if (map.containsKey(tpArray[i])) { return false; }
                continue;
            }
            String param = params.get(i);

            if ("?".equals(param)) {
                if (map.containsKey(tpArray[i])) { return false; }
                continue;
            }
            String paramName = TypeExpression.getTypeName(param);
            String pointer = pointerSuffix(paramName);
            paramName = baseTypeName(paramName);
            // The name is rebuilt as in getOrCreateClass but without its separator rewrite;
            // sameQualifiedName treats dots and :: alike.
            paramName = paramName + param.substring(TypeExpression.getTypeName(param).length());
            if (!sameQualifiedName(map.get(tpArray[i]), paramName) || !pointer.equals(binding.getActualParameterTypeModifier(tpArray[i]))) { return false; }
        }
        return true;
    }

    /**
     * Two nulls are equal and one null is not; otherwise both names are split on dots or ::, so
     * a.b::C equals a::b::C, and the pieces are compared in order.
     */
    private boolean sameQualifiedName(Object actual, String expected) {
        if (actual == null || expected == null) { return actual == expected; }
        String[] actualParts = actual.toString().split("\\.|::");
        String[] expectedParts = expected.split("\\.|::");
        if (actualParts.length != expectedParts.length) { return false; }

        for (int i = 0; i < actualParts.length; i++) {
            if (!actualParts[i].equals(expectedParts[i])) { return false; }
        }
        return true;
    }

    /**
     * A class with no parameters and a single argument gets one parameter named T; otherwise
     * parameters are added from the current count up to the argument count, named by
     * nextTemplateParameterName, and existing parameters are kept.
     */
    private void ensureTemplateParameters(IClass templateClass, List<String> params) throws InvalidEditingException {
        IClassifierTemplateParameter[] tpArray = templateClass.getTemplateParameters();
        if (tpArray.length == 0 && params.size() == 1) {
            createTemplateParameter(templateClass, "T", (IClass) null, null);
            return;
        }

        for (int i = tpArray.length; i < params.size(); i++) {
            createTemplateParameter(templateClass, nextTemplateParameterName(templateClass), (IClass) null, null);
        }
    }

    private String nextTemplateParameterName(IClass templateClass) {
        // Picks the first of T1 to T99 not already used as a parameter name; if all are taken, the
        // current time in milliseconds is appended to T instead.
        List<String> names = Arrays.stream(templateClass.getTemplateParameters()).map(INamedElement::getName).toList();
        for (int i = 1; i < 100; i++) {
            String name = "T" + i;
            if (!names.contains(name)) { return name; }
        }
        return "T" + System.currentTimeMillis();
    }

}
