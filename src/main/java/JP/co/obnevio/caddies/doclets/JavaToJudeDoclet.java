/*
 * Imports the Java types javadoc includes into the project model in three passes over one list,
 * all inside one store transaction: first every type becomes a class or interface, then each gets
 * its fields and methods, then its superclass and interface links. The passes share the classes
 * map. addType fills it, and the later passes look types up in it through classOf, so they can
 * link to any type read in any order. A type that is not in the map is written by its simple name
 * instead of linked. Nested types are placed under their enclosing class, and top-level types
 * under packages that findPackage finds or makes below the default namespace.
 */
package JP.co.obnevio.caddies.doclets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.change_vision.jude.api.inf.model.IClass;
import com.change_vision.jude.api.inf.model.INamedElement;
import com.change_vision.jude.api.inf.model.IOperation;
import com.change_vision.jude.api.inf.model.IPackage;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;
import unnamed.ElementMapper;
import unnamed.ModelEditorImpl;
import unnamed.UmlElementHolder;

/**
 * A doclet of the JDK's documentation tool that reads the classes and interfaces of the given
 * Java files, with their fields, methods and superclasses, into the program's project (an
 * abstract class stays abstract): each Java package becomes a package of the project model.
 * With -appendToCurrentDoc they are added to the current project, else to a new one. Everything
 * is added in one transaction.
 */
public class JavaToJudeDoclet implements Doclet {

    private static final Logger logger = LoggerFactory.getLogger(JavaToJudeDoclet.class);

    /**
     * Set by init, which runs before run; used only to report a failed import.
     */
    private Reporter reporter;

    /**
     * False unless the option was given, so by default each run starts a new project.
     */
    private boolean appendToCurrentDoc;

    private final ModelEditorImpl editor = new ModelEditorImpl();

    /** The classes made, by their Java type. */
    private final Map<TypeElement, IClass> classes = new HashMap<TypeElement, IClass>();

    @Override
    public void init(Locale locale, Reporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public String getName() {
        return "JavaToJude";
    }

    @Override
    public Set<? extends Option> getSupportedOptions() {
        return Set.of(new Option() {
            @Override
            public int getArgumentCount() {
                return 0;
            }

            @Override
            public String getDescription() {
                return "adds the classes to the current project";
            }

            @Override
            public Kind getKind() {
                return Kind.STANDARD;
            }

            @Override
            public List<String> getNames() {
                return List.of("-appendToCurrentDoc");
            }

            @Override
            public String getParameters() {
                return "";
            }

            @Override
            public boolean process(String option, List<String> arguments) {
                // The option takes no arguments, so its presence alone sets the flag.
                appendToCurrentDoc = true;
                return true;
            }
        });
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    /**
     * Adds the types, then their fields and methods, then their generalizations and realizations,
     * so that a type can name any other type read; a failure undoes the whole import.
     */
    @Override
    public boolean run(DocletEnvironment environment) {
        // A new project is made both when appending was not asked for and when there is no project
        // to append to.
        if (!appendToCurrentDoc || AppContext.modelManager.getCurrentProject() == null) {
            new CreateNewPrjCommand().execute();
        }
        // typesIn drops included packages and other non-type elements; the copy keeps the same
        // order for all three passes.
        List<TypeElement> types = new ArrayList<TypeElement>(
                ElementFilter.typesIn(environment.getIncludedElements()));
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        IPackage root = (IPackage) ElementMapper.getInstance()
                .wrap(DefaultNamespaceProvider.getDefaultNamespace());
        try {
            // Any Exception thrown in the three passes aborts the transaction, so a failed import
            // leaves none of its elements behind.
            store.beginTransaction();
            for (TypeElement type : types) {
                addType(root, type);
            }
            // Features come only after every type exists, so a field or method can refer to a type
            // listed later.
            for (TypeElement type : types) {
                addFeatures(type);
            }
            for (TypeElement type : types) {
                addSupertypes(type);
            }
            store.commitTransaction();
            return true;
        } catch (Exception e) {
            store.abortTransaction();
            logger.error("error has occurred.", e);
            reporter.print(Diagnostic.Kind.ERROR, "the Java files cannot be imported: " + e.getMessage());
            // False tells javadoc that the doclet failed.
            return false;
        }
    }

    private IClass addType(IPackage root, TypeElement type) throws Exception {
        // A nested type's enclosing type may already be made, either by its own turn in the loop
        // or by an earlier nested type, so the map stops it from being made twice.
        if (classes.containsKey(type)) {
            return classes.get(type);
        }
        IClass created;
        // For Outer.Inner, addType(Inner) first makes Outer under its package through recursion,
        // then makes Inner under Outer's class.
        if (type.getEnclosingElement() instanceof TypeElement) {
            IClass owner = addType(root, (TypeElement) type.getEnclosingElement());
            // Every kind other than INTERFACE, including enums and annotation types, becomes a
            // class.
            created = type.getKind() == ElementKind.INTERFACE
                    ? editor.createInterface(owner, type.getSimpleName().toString())
                    : editor.createClass(owner, type.getSimpleName().toString());
        } else {
            IPackage owner = findPackage(root,
                    ((PackageElement) type.getEnclosingElement()).getQualifiedName().toString());
            created = type.getKind() == ElementKind.INTERFACE
                    ? editor.createInterface(owner, type.getSimpleName().toString())
                    : editor.createClass(owner, type.getSimpleName().toString());
        }
        // Only the CLASS kind is checked, so interfaces and enums are never marked abstract here.
        if (type.getKind() == ElementKind.CLASS && type.getModifiers().contains(Modifier.ABSTRACT)) {
            ((UClassifier) ((UmlElementHolder) created).getModelElement()).setAbstract(true);
        }
        classes.put(type, created);
        return created;
    }

    /**
     * @return the package of the dotted name under the root, made where it is missing; the root
     *         for the unnamed package
     */
    private IPackage findPackage(IPackage root, String qualifiedName) throws Exception {
        IPackage current = root;
        // The unnamed package has an empty name and maps to the root itself.
        if (qualifiedName.isEmpty()) {
            return current;
        }
        // "com.example.util" takes three steps, each reusing the matching child package or making
        // it.
        for (String name : qualifiedName.split("\\.")) {
            IPackage next = null;
            for (INamedElement owned : current.getOwnedElements()) {
                // A class with the segment's name is not taken for the package. If several
                // packages match, the last one wins.
                if (owned instanceof IPackage && !(owned instanceof IClass) && name.equals(owned.getName())) {
                    next = (IPackage) owned;
                }
            }
            current = next != null ? next : editor.createPackage(current, name);
        }
        return current;
    }

    private void addFeatures(TypeElement type) throws Exception {
        // Present because the first pass mapped every type in the list.
        IClass owner = classes.get(type);
        for (VariableElement field : ElementFilter.fieldsIn(type.getEnclosedElements())) {
            // Fields whose type is a read class are linked to it; primitives, arrays, type
            // variables and library types are given by name instead.
            IClass fieldType = classOf(field.asType());
            INamedElement attribute = fieldType != null
                    ? editor.createAttribute(owner, field.getSimpleName().toString(), fieldType)
                    : editor.createAttribute(owner, field.getSimpleName().toString(),
                            typeName(field.asType()));
            setVisibility(attribute, field.getModifiers());
        }
        // methodsIn leaves out constructors and initializers, so they are not imported.
        for (ExecutableElement method : ElementFilter.methodsIn(type.getEnclosedElements())) {
            TypeMirror returned = method.getReturnType();
            // VOID is mapped to "void" here, since classOf gives null for it.
            IOperation operation = classOf(returned) != null
                    ? editor.createOperation(owner, method.getSimpleName().toString(), classOf(returned))
                    : editor.createOperation(owner, method.getSimpleName().toString(),
                            returned.getKind() == TypeKind.VOID ? "void" : typeName(returned));
            setVisibility(operation, method.getModifiers());
            for (VariableElement parameter : method.getParameters()) {
                IClass parameterType = classOf(parameter.asType());
                if (parameterType != null) {
                    editor.createParameter(operation, parameter.getSimpleName().toString(), parameterType);
                } else {
                    editor.createParameter(operation, parameter.getSimpleName().toString(),
                            typeName(parameter.asType()));
                }
            }
        }
    }

    /**
     * Gives the attribute or operation the visibility of its Java modifiers (none: package).
     */
    private static void setVisibility(INamedElement feature, Set<Modifier> modifiers) {
        // Checked in order public, protected, private; a member with none of these gets package
        // visibility.
        UVisibilityKind visibility = modifiers.contains(Modifier.PUBLIC) ? UVisibilityKind.PUBLIC
                : modifiers.contains(Modifier.PROTECTED) ? UVisibilityKind.PROTECTED
                : modifiers.contains(Modifier.PRIVATE) ? UVisibilityKind.PRIVATE
                : UVisibilityKind.PACKAGE;
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(((UmlElementHolder) feature)
                .getModelElement())).setVisibility(visibility);
    }

    private void addSupertypes(TypeElement type) throws Exception {
        IClass subtype = classes.get(type);
        // Interfaces and java.lang.Object have a superclass of kind NONE, and a library superclass
        // is not in the map; both give null, so no generalization is made.
        IClass superclass = classOf(type.getSuperclass());
        if (superclass != null) {
            editor.createGeneralization(subtype, superclass, "");
        }
        for (TypeMirror implemented : type.getInterfaces()) {
            IClass supertype = classOf(implemented);
            if (supertype == null) {
                continue;
            }
            // An interface's super-interfaces become generalizations, while a class's or enum's
            // interfaces become realizations. Interfaces that were not read are skipped.
            if (type.getKind() == ElementKind.INTERFACE) {
                editor.createGeneralization(subtype, supertype, "");
            } else {
                editor.createRealization(subtype, supertype, "");
            }
        }
    }

    /**
     * @return the class read from the Java files that the type names, or null for any other type
     */
    private IClass classOf(TypeMirror type) {
        // Primitives, arrays, type variables, void and NONE give null, so an array of a read class
        // is written as a name, not linked.
        if (type.getKind() != TypeKind.DECLARED) {
            return null;
        }
        // Type arguments are ignored, so List<Foo> resolves only if List itself was read.
        return classes.get((TypeElement) ((DeclaredType) type).asElement());
    }

    /**
     * @return the type as the program writes a type: its simple name, with its array brackets
     */
    private static String typeName(TypeMirror type) {
        // int[][] recurses twice: "int" + "[]" + "[]" gives "int[][]".
        if (type.getKind() == TypeKind.ARRAY) {
            return typeName(((javax.lang.model.type.ArrayType) type).getComponentType()) + "[]";
        }
        if (type.getKind() == TypeKind.DECLARED) {
            // Type arguments and the package are dropped, so java.util.Map<String, Integer>
            // becomes "Map".
            return ((DeclaredType) type).asElement().getSimpleName().toString();
        }
        // Remaining kinds use toString, such as "int" for a primitive or "T" for a type variable.
        return type.toString();
    }
}
