/*
 * Produces one Java source skeleton per top-level class or interface: ExportWriter uses isWritable
 * to pick classifiers and createSource to build each file's text. createSource writes the package
 * line, the type header with extends and implements lists, one field per attribute and one member
 * per operation. When the target file exists, its text is first masked so comments and literals
 * hide their brackets, then checked for paired brackets and a closing semicolon. findBody then
 * copies the body of a same-named method from the unmasked text, which works because both strings
 * have equal length.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes classes and interfaces that sit in a package as Java source skeletons. When the target
 * file exists, the bodies of its methods that match an operation by name are kept.
 */
public class JavaExporter extends ExportWriter {

    /**
     * One indent level: members get one, generated method bodies two.
     */
    private static final String INDENT = "    ";

    public JavaExporter(JomtEntityStore store) {
        super(store);
    }

    @Override
    protected boolean isWritable(UClassifier classifier) {
        // The namespace must be a package, so a classifier nested in another classifier is
        // skipped; an empty name would give a file named only ".java".
        return (classifier instanceof UClass || classifier instanceof UInterface)
                && classifier.getNamespace() instanceof UPackage
                && !classifier.getNameString().isEmpty();
    }

    @Override
    protected String getFileExtension() {
        return ".java";
    }

    @Override
    protected String createSource(UClassifier classifier, String existing, String fileName)
            throws BracketSyntaxException, SemicolonSyntaxException {
        // Masking keeps the length of existing, so an index found in masked points at the same
        // character in existing.
        String masked = existing == null ? null : maskCommentsAndLiterals(existing);
        if (masked != null) {
            // The check runs before anything is built, so a malformed file throws and write stops
            // before overwriting it.
            checkSyntax(masked, fileName);
        }
        boolean isInterface = ClassifierUtil.isInterface(classifier);
        StringBuilder out = new StringBuilder();
        List<String> packages = getPackageNames(classifier);
        // getPackageNames leaves out the default namespace, so a type directly in it gets no
        // package line; otherwise, e.g., names [com, acme] give "package com.acme;".
        if (!packages.isEmpty()) {
            out.append("package ").append(String.join(".", packages)).append(";\n\n");
        }
        out.append(visibility(classifier));
        // abstract and final are written only for classes, since an interface is abstract by
        // language rule and cannot be final.
        if (!isInterface && classifier.isAbstract()) {
            out.append("abstract ");
        }
        if (!isInterface && classifier.isLeaf()) {
            out.append("final ");
        }
        out.append(isInterface ? "interface " : "class ").append(classifier.getNameString());
        List<String> supertypes = new ArrayList<>();
        for (Iterator i = classifier.getGeneralizations().iterator(); i.hasNext();) {
            UGeneralization generalization = (UGeneralization) i.next();
            // A generalization without a supertype adds nothing; the others add the supertype's
            // plain name.
            if (generalization.getSupertype() != null) {
                supertypes.add(generalization.getSupertype().getNameString());
            }
        }
        if (!supertypes.isEmpty()) {
            out.append(" extends ").append(String.join(", ", supertypes));
        }
        List<String> implemented = new ArrayList<>();
        for (UClassifier realized : getRealizedInterfaces(classifier)) {
            implemented.add(realized.getNameString());
        }
        // Realized interfaces are written only for classes; for an interface the list is built but
        // left out.
        if (!isInterface && !implemented.isEmpty()) {
            out.append(" implements ").append(String.join(", ", implemented));
        }
        out.append(" {\n");
        for (Iterator i = classifier.getStructuralFeatures().iterator(); i.hasNext();) {
            Object feature = i.next();
            if (feature instanceof UAttribute) {
                UAttribute attribute = (UAttribute) feature;
                // Interface fields are implicitly public static final and must be initialized, so
                // they get no visibility and their type's default, e.g. "int x = 0;"; a missing or
                // unnamed type is written as Object.
                out.append('\n').append(INDENT).append(isInterface ? "" : visibility(attribute))
                        .append(typeName(attribute.getType(), "Object")).append(' ')
                        .append(attribute.getNameString())
                        .append(isInterface ? " = " + defaultValue(typeName(attribute.getType(), "Object")) : "")
                        .append(";\n");
            }
        }
        for (Iterator i = classifier.getBehavioralFeatures().iterator(); i.hasNext();) {
            Object feature = i.next();
            if (feature instanceof UOperation) {
                appendOperation(out, (UOperation) feature, isInterface, existing, masked);
            }
        }
        out.append("}\n");
        return out.toString();
    }

    /**
     * @return the interfaces the classifier realizes: the suppliers of its usages with the
     *         stereotype "realize"
     */
    protected static List<UClassifier> getRealizedInterfaces(UClassifier classifier) {
        List<UClassifier> interfaces = new ArrayList<>();
        for (Object dependency : classifier.getClientDependencys()) {
            if (StereotypeUtil.isRealization((UModelElement) dependency)) {
                for (Object supplier : ((UDependency) dependency).getSupplier()) {
                    if (supplier instanceof UClassifier) {
                        interfaces.add((UClassifier) supplier);
                    }
                }
            }
        }
        return interfaces;
    }

    private void appendOperation(StringBuilder out, UOperation operation, boolean isInterface,
            String existing, String masked) {
        String returnType = "void";
        List<String> parameters = new ArrayList<>();
        for (Iterator i = operation.getParameters().iterator(); i.hasNext();) {
            UParameter parameter = (UParameter) i.next();
            // A RETURN parameter sets the return type instead of being listed; with none, or with
            // an unnamed type, void stays, and with several the last one wins.
            if (UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                returnType = typeName(parameter.getType(), "void");
            } else {
                parameters.add(typeName(parameter.getType(), "Object") + " "
                        + parameter.getNameString());
            }
        }
        // Interface operations and abstract ones end with a semicolon; interface members get no
        // visibility or abstract keyword because the language implies public abstract.
        boolean bodyless = isInterface || operation.isAbstract();
        out.append('\n').append(INDENT).append(isInterface ? "" : visibility(operation));
        if (!isInterface && operation.isAbstract()) {
            out.append("abstract ");
        }
        out.append(returnType).append(' ').append(operation.getNameString()).append('(')
                .append(String.join(", ", parameters)).append(')');
        if (bodyless) {
            out.append(";\n");
            return;
        }
        // A kept body is copied verbatim, comments included; matching is by name only, so all
        // overloads of one name receive the first matching body.
        String body = existing == null ? null : findBody(existing, masked, operation.getNameString());
        if (body == null) {
            // The generated body is a line break, eight spaces, the default return and four spaces
            // before the closing brace; for void the default return is only a line break, giving
            // an indented blank line.
            body = "\n" + INDENT + INDENT + defaultReturn(returnType) + INDENT;
        }
        out.append(" {").append(body).append("}\n");
    }

    private static String defaultReturn(String returnType) {
        // void needs no return statement, so only a line break is produced; boolean gives false,
        // the numeric primitives and char give 0, every other type null.
        switch (returnType) {
            case "void":
                return "\n";
            case "boolean":
                return "return false;\n";
            case "byte": case "short": case "int": case "long": case "float": case "double": case "char":
                return "return 0;\n";
            default:
                return "return null;\n";
        }
    }

    /** @return the value a field of the Java type starts with: false, 0 or null */
    protected static String defaultValue(String type) {
        switch (type) {
            case "boolean":
                return "false";
            case "byte": case "short": case "int": case "long": case "float": case "double": case "char":
                return "0";
            default:
                return "null";
        }
    }

    private static String typeName(UClassifier type, String fallback) {
        // The fallback depends on the caller: Object for attributes and parameters, void for a
        // return parameter.
        if (type == null || type.getNameString().isEmpty()) {
            return fallback;
        }
        return type.getNameString();
    }

    private static String visibility(UModelElement element) {
        UVisibilityKind visibility = element.getVisibility();
        // Package visibility has no Java keyword, so it and a missing kind give no modifier; other
        // kinds are written in their string form plus a space.
        if (visibility == null || UVisibilityKind.PACKAGE.equals(visibility)) {
            return "";
        }
        return visibility + " ";
    }

    /**
     * @return the text between the braces of the first method named name at class-body level,
     *         or null when there is none
     */
    private static String findBody(String source, String masked, String name) {
        // Depth 1 means directly inside the top-level type body; deeper matches, such as calls
        // inside method bodies or methods of nested types, are skipped.
        int[] depth = depths(masked);
        // The word boundary stops run from matching inside rerun(; quoting makes any regex
        // characters in the name literal.
        Matcher m = Pattern.compile("\\b" + Pattern.quote(name) + "\\s*\\(").matcher(masked);
        while (m.find()) {
            if (depth[m.start()] != 1) {
                continue;
            }
            int open = masked.indexOf('{', m.end());
            int semicolon = masked.indexOf(';', m.end());
            // A semicolon before the next brace marks a call in a field initializer or a bodiless
            // declaration, so the search moves to the next match.
            if (open < 0 || (semicolon >= 0 && semicolon < open)) {
                continue;
            }
            // Braces are counted from the opening one; when the count returns to zero, the text
            // between is cut from source rather than masked, so comments and strings in the body
            // survive.
            int level = 0;
            for (int p = open; p < masked.length(); p++) {
                char c = masked.charAt(p);
                if (c == '{') {
                    level++;
                } else if (c == '}' && --level == 0) {
                    return source.substring(open + 1, p);
                }
            }
        }
        return null;
    }

    /** @return for each position, the number of braces open before it */
    private static int[] depths(String masked) {
        // One extra slot holds the level at the end; checkSyntax has already passed, so no level
        // drops below zero.
        int[] depth = new int[masked.length() + 1];
        int level = 0;
        for (int p = 0; p < masked.length(); p++) {
            // The level is stored before the character is read, so in "class A {" the brace has
            // depth 0 and the character after it depth 1.
            depth[p] = level;
            char c = masked.charAt(p);
            if (c == '{') {
                level++;
            } else if (c == '}') {
                level--;
            }
        }
        depth[masked.length()] = level;
        return depth;
    }

    /**
     * Fails when braces or parentheses do not pair up, or when the last declaration of a class
     * body does not end with a semicolon.
     */
    private static void checkSyntax(String masked, String fileName)
            throws BracketSyntaxException, SemicolonSyntaxException {
        // A stack of open brackets: each closing one must match the last opened, so "({)" or a
        // stray ")" throws BracketSyntaxException.
        List<Character> open = new ArrayList<>();
        // lastEnd is the position of the last {, } or ; seen; parentheses do not move it.
        int lastEnd = -1;
        for (int p = 0; p < masked.length(); p++) {
            char c = masked.charAt(p);
            if (c == '{' || c == '(') {
                open.add(c);
                if (c == '{') {
                    lastEnd = p;
                }
            } else if (c == '}' || c == ')') {
                char expected = c == '}' ? '{' : '(';
                if (open.isEmpty() || open.remove(open.size() - 1) != expected) {
                    throw new BracketSyntaxException("unbalanced bracket in " + fileName, fileName);
                }
                if (c == '}') {
                    // Only the brace closing the outermost block is checked: "class A { int x }"
                    // throws, since "int x" follows the opening brace, while "class A { int x; }"
                    // passes.
                    if (!masked.substring(lastEnd + 1, p).isBlank() && open.size() == 0) {
                        throw new SemicolonSyntaxException("missing semicolon in " + fileName,
                                fileName);
                    }
                    lastEnd = p;
                }
            } else if (c == ';') {
                lastEnd = p;
            }
        }
        // Brackets still open at the end, such as a missing final brace, are also unbalanced.
        if (!open.isEmpty()) {
            throw new BracketSyntaxException("unbalanced bracket in " + fileName, fileName);
        }
    }

    /**
     * @return the source with comments, string and character literals replaced by spaces, line
     *         breaks kept, so that positions stay the same
     */
    private static String maskCommentsAndLiterals(String source) {
        StringBuilder masked = new StringBuilder(source);
        int n = source.length();
        int p = 0;
        while (p < n) {
            char c = source.charAt(p);
            int end;
            if (c == '/' && p + 1 < n && source.charAt(p + 1) == '/') {
                // A line comment is masked up to, but not including, its line break.
                end = source.indexOf('\n', p);
                end = end < 0 ? n : end;
            } else if (c == '/' && p + 1 < n && source.charAt(p + 1) == '*') {
                end = source.indexOf("*/", p + 2);
                end = end < 0 ? n : end + 2;
            } else if (c == '"' || c == '\'') {
                end = p + 1;
                // A literal ends at the same quote character or at a line break; a backslash skips
                // the next character, so an escaped quote does not end it.
                while (end < n && source.charAt(end) != c && source.charAt(end) != '\n') {
                    end += source.charAt(end) == '\\' ? 2 : 1;
                }
                // end + 1 takes in the closing quote; Math.min keeps it in range when the text
                // ends inside the literal or a trailing backslash jumps past the end.
                end = Math.min(end + 1, n);
            } else {
                p++;
                continue;
            }
            for (int q = p; q < end; q++) {
                // Line breaks are kept, so the masked text has the same length and lines as the
                // source.
                if (masked.charAt(q) != '\n') {
                    masked.setCharAt(q, ' ');
                }
            }
            // Jumping past the whole comment or literal means a // or quote inside a string is
            // never taken as a new start.
            p = end;
        }
        return masked.toString();
    }
}
