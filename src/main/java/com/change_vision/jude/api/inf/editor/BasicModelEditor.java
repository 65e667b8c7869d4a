/*
 * Declares the editing operations on the current project's model: element creation under an owner,
 * relations between two elements, tagged values, constraints, template features, deletion,
 * reparenting and language flags. Each create method takes its owner or related elements first and
 * returns the new element under its own API type. Every method declares InvalidEditingException.
 * Several creations come in pairs whose signatures differ only in whether a type is given as a
 * model element or as a String.
 */
package com.change_vision.jude.api.inf.editor;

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
import com.change_vision.jude.api.inf.model.IElement;
import com.change_vision.jude.api.inf.model.IEnumeration;
import com.change_vision.jude.api.inf.model.IEnumerationLiteral;
import com.change_vision.jude.api.inf.model.IGeneralization;
import com.change_vision.jude.api.inf.model.IModel;
import com.change_vision.jude.api.inf.model.INamedElement;
import com.change_vision.jude.api.inf.model.INode;
import com.change_vision.jude.api.inf.model.IOperation;
import com.change_vision.jude.api.inf.model.IPackage;
import com.change_vision.jude.api.inf.model.IParameter;
import com.change_vision.jude.api.inf.model.IPort;
import com.change_vision.jude.api.inf.model.IRealization;
import com.change_vision.jude.api.inf.model.IRequirement;
import com.change_vision.jude.api.inf.model.ITaggedValue;
import com.change_vision.jude.api.inf.model.ITemplateBinding;
import com.change_vision.jude.api.inf.model.ITestCase;
import com.change_vision.jude.api.inf.model.IUsage;

/**
 * Edits the model of the current project: creates packages, classes, features, relations and
 * tagged values, deletes and moves elements. The caller opens the transaction the edits run in.
 */
public interface BasicModelEditor {

    /**
     * The owner is an IPackage for all three, while createModel returns an IModel and
     * createSubsystem a plain IPackage.
     */
    IPackage createPackage(IPackage model, String category) throws InvalidEditingException;

    IModel createModel(IPackage model, String category) throws InvalidEditingException;

    IPackage createSubsystem(IPackage model, String category) throws InvalidEditingException;

    /**
     * The two overloads let a class be created under a package or under another class.
     */
    IClass createClass(IPackage model, String name) throws InvalidEditingException;

    IClass createClass(IClass model, String name) throws InvalidEditingException;

    IEnumeration createEnumeration(IPackage model, String name) throws InvalidEditingException;

    /**
     * In this interface, literals can be owned only by an IEnumeration.
     */
    IEnumerationLiteral createEnumerationLiteral(IEnumeration model, String category)
            throws InvalidEditingException;

    /**
     * Requirements and test cases, like classes, may be nested: the owner is either a package or
     * another element of the same kind.
     */
    IRequirement createRequirement(IPackage model, String category) throws InvalidEditingException;

    IRequirement createRequirement(IRequirement model, String category)
            throws InvalidEditingException;

    ITestCase createTestCase(IPackage model, String category) throws InvalidEditingException;

    ITestCase createTestCase(ITestCase model, String category) throws InvalidEditingException;

    /**
     * Interfaces are returned as IClass, the same type createClass returns.
     */
    IClass createInterface(IPackage model, String category) throws InvalidEditingException;

    IClass createInterface(IClass model, String category) throws InvalidEditingException;

    /**
     * The type of an attribute, operation or parameter is given either as an IClass of the model
     * or as a String.
     */
    IAttribute createAttribute(IClass model, String category, IClass type)
            throws InvalidEditingException;

    IAttribute createAttribute(IClass model, String category, String type)
            throws InvalidEditingException;

    IOperation createOperation(IClass model, String category, IClass type)
            throws InvalidEditingException;

    IOperation createOperation(IClass model, String category, String type)
            throws InvalidEditingException;

    IParameter createParameter(IOperation model, String category, IClass paramType)
            throws InvalidEditingException;

    IParameter createParameter(IOperation model, String category, String paramType)
            throws InvalidEditingException;

    IAssociation createAssociation(IClass model1, IClass model2, String cat, String role1, String role2)
            throws InvalidEditingException;

    /**
     * Takes the same parameters as createAssociation but returns an IAssociationClass.
     */
    IAssociationClass createAssociationClass(IClass model1, IClass model2, String cat, String role1, String role2)
            throws InvalidEditingException;

    /**
     * Generalization, realization and usage accept only IClass ends, whereas createDependency
     * accepts any pair of INamedElement.
     */
    IGeneralization createGeneralization(IClass model1, IClass model2, String cat)
            throws InvalidEditingException;

    IRealization createRealization(IClass model1, IClass model2, String cat)
            throws InvalidEditingException;

    IUsage createUsage(IClass model1, IClass model2, String cat) throws InvalidEditingException;

    IDependency createDependency(INamedElement model1, INamedElement model2, String cat)
            throws InvalidEditingException;

    /**
     * The requirement dependencies restrict their ends by kind: derive, copy and trace link two
     * requirements, satisfy and refine accept any named element as source, and verify needs a test
     * case as source. Each returns a plain IDependency.
     */
    IDependency createDeriveReqtDependency(IRequirement source, IRequirement target, String cat)
            throws InvalidEditingException;

    IDependency createCopyDependency(IRequirement source, IRequirement target, String cat)
            throws InvalidEditingException;

    IDependency createSatisfyDependency(INamedElement source, IRequirement target, String cat)
            throws InvalidEditingException;

    IDependency createVerifyDependency(ITestCase source, IRequirement target, String cat)
            throws InvalidEditingException;

    IDependency createRefineDependency(INamedElement source, IRequirement target, String cat)
            throws InvalidEditingException;

    IDependency createTraceDependency(IRequirement source, IRequirement target, String cat)
            throws InvalidEditingException;

    /**
     * Tagged values attach to any IElement, constraints to any INamedElement.
     */
    ITaggedValue createTaggedValue(IElement model, String name, String value)
            throws InvalidEditingException;

    IConstraint createConstraint(INamedElement model, String definition)
            throws InvalidEditingException;

    /**
     * A qualifier is created on an attribute and is itself returned as an IAttribute.
     */
    IAttribute createQualifier(IAttribute model, String name, IClass type)
            throws InvalidEditingException;

    /**
     * createTemplateBinding relates two classes. createTemplateParameter takes the parameter's
     * type either as a String or as an IClass, with the default value as an untyped Object.
     */
    ITemplateBinding createTemplateBinding(IClass model1, IClass model2)
            throws InvalidEditingException;

    IClassifierTemplateParameter createTemplateParameter(IClass model, String name, String type, Object defaultValue)
            throws InvalidEditingException;

    IClassifierTemplateParameter createTemplateParameter(IClass model, String name, IClass classifier, Object defaultValue)
            throws InvalidEditingException;

    /**
     * Deletion accepts any IElement, and changeParent takes the new parent first and the moved
     * element second.
     */
    void delete(IElement model) throws InvalidEditingException;

    void changeParent(INamedElement parent, INamedElement child) throws InvalidEditingException;

    /**
     * Each language has its own method, set per IModel, with the boolean set as the new value.
     */
    void setLanguageCSharp(IModel model, boolean set) throws InvalidEditingException;

    void setLanguageCPlus(IModel model, boolean set) throws InvalidEditingException;

    void setLanguageJava(IModel model, boolean set) throws InvalidEditingException;

    /**
     * Ports are created on classes, while nodes, components and artifacts are created under
     * packages.
     */
    IPort createPort(IClass model, String name) throws InvalidEditingException;

    INode createNode(IPackage model, String category) throws InvalidEditingException;

    IComponent createComponent(IPackage model, String category) throws InvalidEditingException;

    IArtifact createArtifact(IPackage model, String category) throws InvalidEditingException;

    /**
     * The only operation with no owner argument: it takes just the categories String and returns
     * an IClass.
     */
    IClass getOrCreateClass(String categories) throws InvalidEditingException;
}
