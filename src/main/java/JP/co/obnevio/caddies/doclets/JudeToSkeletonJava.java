package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.jomt.PrimitiveTypeNames;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.BracketSyntaxException;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.JavaExporter;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.SemicolonSyntaxException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.lang.model.SourceVersion;

/**
 * Writes the classes and interfaces of a model as Java skeletons for the HTML export, which runs
 * javadoc over them: each element's definition becomes its documentation comment, and types are
 * written with their qualified names so that javadoc can link them. Elements of the project's
 * built-in namespaces (external, system, library, template) are not written; the packages of such
 * elements that the written ones refer to are the library packages.
 */
public class JudeToSkeletonJava extends JavaExporter {

    private static final String INDENT = "    ";

    /**
     * The Java type written for each primitive type name of the other languages a project can use
     * (see {@link PrimitiveTypeNames}) that is not a Java type.
     */
    private static final Map<String, String> JAVA_TYPES_OF_PRIMITIVES = Map.ofEntries(
            Map.entry("bool", "boolean"),
            Map.entry("signed char", "byte"), Map.entry("unsigned char", "byte"),
            Map.entry("octet", "byte"),
            Map.entry("wchar_t", "char"), Map.entry("wchar", "char"),
            Map.entry("short int", "short"), Map.entry("signed short int", "short"),
            Map.entry("unsigned short", "short"), Map.entry("unsigned short int", "short"),
            Map.entry("signed int", "int"), Map.entry("unsigned int", "int"),
            Map.entry("long int", "long"), Map.entry("signed long int", "long"),
            Map.entry("unsigned long", "long"), Map.entry("unsigned long int", "long"),
            Map.entry("long long", "long"), Map.entry("unsigned long long", "long"),
            Map.entry("long double", "double"),
            Map.entry("string", "String"), Map.entry("wstring", "String"));

    /** The Java type written for a primitive type that has no Java counterpart. */
    private static final String OTHER_PRIMITIVE = "Object";

    public JudeToSkeletonJava(JomtEntityStore store) {
        super(store);
    }

    /**
     * Writes every writable classifier (see {@link #getWritableClassifier()}) into its file under
     * the directory, in folders that follow the packages.
     */
    public void write(String directory) throws IOException {
        try {
            write(directory, getWritableClassifier());
        } catch (BracketSyntaxException | SemicolonSyntaxException e) {
            // Only merging into an existing file checks its syntax; skeletons are never merged.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    protected boolean isWritable(UClassifier classifier) {
        return super.isWritable(classifier)
                && !DefaultNamespaceProvider.isExcluded(classifier.getNamespace());
    }

    /**
     * @return the charset name the skeletons are written in, which javadoc reads and writes with
     */
    public String getCharSetWithDefault() {
        return getCharset().name();
    }

    /**
     * @return the written classifiers, their packages, attributes, operations and parameters whose
     *         names are not Java names (an identifier that is not a keyword), each once
     */
    public List<UModelElement> getIllegalNamedElements() {
        Set<UModelElement> illegal = new LinkedHashSet<>();
        for (UClassifier classifier : writableClassifiers()) {
            for (UNamespace ns = classifier.getNamespace(); isPackage(ns); ns = ns.getNamespace()) {
                addIfIllegal(illegal, ns);
            }
            addIfIllegal(illegal, classifier);
            for (Object feature : classifier.getStructuralFeatures()) {
                addIfIllegal(illegal, (UModelElement) feature);
            }
            for (UOperation operation : operations(classifier)) {
                addIfIllegal(illegal, operation);
                for (Object parameter : operation.getParameters()) {
                    if (!isReturn((UParameter) parameter)) {
                        addIfIllegal(illegal, (UModelElement) parameter);
                    }
                }
            }
        }
        return new ArrayList<>(illegal);
    }

    /**
     * @return the qualified names (e.g. "java.util") of the packages of the types the written
     *         classifiers refer to (attribute, parameter and super types) that are not written
     *         themselves, sorted
     */
    public Collection<String> findLibraryPackageNames() {
        Set<UClassifier> written = new HashSet<>(writableClassifiers());
        Set<String> names = new TreeSet<>();
        for (UClassifier type : referencedTypes()) {
            if (written.contains(type) || type instanceof UPrimitive) {
                continue;
            }
            UNamespace ns = type.getNamespace();
            if (isPackage(ns)) {
                String name = ns.getFullNameWithoutRoot(".");
                if (!name.isEmpty()) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * @return the attributes and parameters of the written classifiers that have a type modifier
     *         (e.g. "[]" or "*"), which the skeletons leave out
     */
    public List<UModelElement> getElementsWithTypeModifier() {
        List<UModelElement> elements = new ArrayList<>();
        for (UClassifier classifier : writableClassifiers()) {
            for (Object feature : classifier.getStructuralFeatures()) {
                if (feature instanceof UAttribute) {
                    addIfModified(elements, (UAttribute) feature);
                }
            }
            for (UOperation operation : operations(classifier)) {
                for (Object parameter : operation.getParameters()) {
                    addIfModified(elements, (UParameter) parameter);
                }
            }
        }
        return elements;
    }

    /**
     * @return for each primitive type the written classifiers refer to whose name is not a Java
     *         type, its name and the Java type written for it, e.g. "\"unsigned int -> int\"",
     *         sorted
     */
    public Collection<String> getRenamedPrimitiveTypes() {
        Set<String> renamed = new TreeSet<>();
        for (UClassifier type : referencedTypes()) {
            if (type instanceof UPrimitive) {
                String name = type.getNameString();
                String javaName = primitiveName(name);
                if (!javaName.equals(name)) {
                    renamed.add(String.format("\"%s -> %s\"", name, javaName));
                }
            }
        }
        return renamed;
    }

    @Override
    protected String createSource(UClassifier classifier, String existing, String fileName) {
        boolean isInterface = ClassifierUtil.isInterface(classifier);
        StringBuilder out = new StringBuilder();
        List<String> packages = getPackageNames(classifier);
        if (!packages.isEmpty()) {
            out.append("package ").append(String.join(".", packages)).append(";\n\n");
        }
        appendComment(out, "", classifier);
        out.append(visibility(classifier));
        if (!isInterface && classifier.isAbstract()) {
            out.append("abstract ");
        }
        if (!isInterface && classifier.isLeaf()) {
            out.append("final ");
        }
        out.append(isInterface ? "interface " : "class ").append(classifier.getNameString());
        List<String> extended = new ArrayList<>();
        List<String> implemented = new ArrayList<>();
        for (UClassifier supertype : supertypes(classifier)) {
            // A class implements the interfaces among its supertypes; an interface extends all.
            if (!isInterface && ClassifierUtil.isInterface(supertype)) {
                implemented.add(typeName(supertype, OTHER_PRIMITIVE));
            } else {
                extended.add(typeName(supertype, OTHER_PRIMITIVE));
            }
        }
        if (!isInterface) {
            for (UClassifier realized : getRealizedInterfaces(classifier)) {
                implemented.add(typeName(realized, OTHER_PRIMITIVE));
            }
        }
        if (!extended.isEmpty()) {
            out.append(" extends ").append(String.join(", ", extended));
        }
        if (!implemented.isEmpty()) {
            out.append(" implements ").append(String.join(", ", implemented));
        }
        out.append(" {\n");
        for (Object feature : classifier.getStructuralFeatures()) {
            if (feature instanceof UAttribute) {
                UAttribute attribute = (UAttribute) feature;
                out.append('\n');
                appendComment(out, INDENT, attribute);
                out.append(INDENT).append(isInterface ? "" : visibility(attribute))
                        .append(typeName(attribute.getType(), "Object")).append(' ')
                        .append(attribute.getNameString())
                        .append(isInterface ? " = " + defaultValue(typeName(attribute.getType(), "Object")) : "")
                        .append(";\n");
            }
        }
        for (UOperation operation : operations(classifier)) {
            appendOperation(out, operation, isInterface);
        }
        out.append("}\n");
        return out.toString();
    }

    private void appendOperation(StringBuilder out, UOperation operation, boolean isInterface) {
        String returnType = "void";
        List<String> parameters = new ArrayList<>();
        for (Object each : operation.getParameters()) {
            UParameter parameter = (UParameter) each;
            if (isReturn(parameter)) {
                returnType = typeName(parameter.getType(), "void");
            } else {
                parameters.add(typeName(parameter.getType(), "Object") + " "
                        + parameter.getNameString());
            }
        }
        out.append('\n');
        appendComment(out, INDENT, operation);
        out.append(INDENT).append(isInterface ? "" : visibility(operation));
        if (!isInterface && operation.isAbstract()) {
            out.append("abstract ");
        }
        out.append(returnType).append(' ').append(operation.getNameString()).append('(')
                .append(String.join(", ", parameters)).append(')');
        if (isInterface || operation.isAbstract()) {
            out.append(";\n");
            return;
        }
        out.append(" {\n");
        if (!returnType.equals("void")) {
            out.append(INDENT).append(INDENT).append("return ").append(defaultValue(returnType))
                    .append(";\n");
        }
        out.append(INDENT).append("}\n");
    }

    /** Writes the element's definition, if it has one, as a documentation comment. */
    private static void appendComment(StringBuilder out, String indent, UModelElement element) {
        String definition = element.getDefinitionString();
        if (definition == null || definition.isBlank()) {
            return;
        }
        out.append(indent).append("/**\n");
        for (String line : definition.split("\\R", -1)) {
            // "*/" would end the comment early.
            out.append(indent).append(" * ").append(line.replace("*/", "*&#47;")).append('\n');
        }
        out.append(indent).append(" */\n");
    }

    /**
     * @return the Java name of the type: a primitive's Java name, else the qualified name
     *         (e.g. "pkg.sub.Type"); fallback when there is no type or it has no name
     */
    private static String typeName(UClassifier type, String fallback) {
        if (type == null || type.getNameString().isEmpty()) {
            return fallback;
        }
        if (type instanceof UPrimitive) {
            return primitiveName(type.getNameString());
        }
        return type.getFullNameWithoutRoot(".");
    }

    private static String primitiveName(String name) {
        if (name.equals("void") || Arrays.asList(PrimitiveTypeNames.getInstance().getJavaTypeNames())
                .contains(name)) {
            return name;
        }
        return JAVA_TYPES_OF_PRIMITIVES.getOrDefault(name, OTHER_PRIMITIVE);
    }

    private static String visibility(UModelElement element) {
        UVisibilityKind visibility = element.getVisibility();
        if (visibility == null || UVisibilityKind.PACKAGE.equals(visibility)) {
            return "";
        }
        return visibility + " ";
    }

    private static boolean isReturn(UParameter parameter) {
        return UParameterDirectionKind.RETURN.equals(parameter.getKind());
    }

    /** @return whether the namespace is a package below the root model */
    private static boolean isPackage(UNamespace ns) {
        return ns instanceof UPackage && ns.getNamespace() != null;
    }

    private static void addIfIllegal(Set<UModelElement> illegal, UModelElement element) {
        String name = element.getNameString();
        if (!SourceVersion.isIdentifier(name) || SourceVersion.isKeyword(name)) {
            illegal.add(element);
        }
    }

    private static void addIfModified(List<UModelElement> elements, UModelElement element) {
        String modifier = element.getTypeModifier();
        if (modifier != null && !modifier.isEmpty()) {
            elements.add(element);
        }
    }

    private List<UClassifier> writableClassifiers() {
        List<UClassifier> classifiers = new ArrayList<>();
        for (Object classifier : getWritableClassifier()) {
            classifiers.add((UClassifier) classifier);
        }
        return classifiers;
    }

    private static List<UOperation> operations(UClassifier classifier) {
        List<UOperation> operations = new ArrayList<>();
        for (Object feature : classifier.getBehavioralFeatures()) {
            if (feature instanceof UOperation) {
                operations.add((UOperation) feature);
            }
        }
        return operations;
    }

    private static List<UClassifier> supertypes(UClassifier classifier) {
        List<UClassifier> supertypes = new ArrayList<>();
        for (Object each : classifier.getGeneralizations()) {
            UGeneralization generalization = (UGeneralization) each;
            if (generalization.getSupertype() instanceof UClassifier) {
                supertypes.add((UClassifier) generalization.getSupertype());
            }
        }
        return supertypes;
    }

    /** @return the attribute, parameter and super types of the written classifiers, each once */
    private Set<UClassifier> referencedTypes() {
        Set<UClassifier> types = new LinkedHashSet<>();
        for (UClassifier classifier : writableClassifiers()) {
            types.addAll(supertypes(classifier));
            for (Object feature : classifier.getStructuralFeatures()) {
                if (feature instanceof UAttribute && ((UAttribute) feature).getType() != null) {
                    types.add(((UAttribute) feature).getType());
                }
            }
            for (UOperation operation : operations(classifier)) {
                for (Object parameter : operation.getParameters()) {
                    if (((UParameter) parameter).getType() != null) {
                        types.add(((UParameter) parameter).getType());
                    }
                }
            }
        }
        return types;
    }
}
