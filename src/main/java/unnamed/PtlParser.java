package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a PTL (petal) model file into the current document.
 * <p>
 * A petal file is a tree of terms: strings ("..."), lines of text each starting with '|', atoms
 * (names, numbers, references like @12) and parenthesized terms: objects
 * {@code (object Type "name" key value ...)}, lists {@code (list Type item ...)}, values
 * {@code (value Type term)} and tuples such as {@code (100, 200)}. The logical view is imported
 * into the root model of the current document: its categories as packages, and its classes with
 * their attributes, operations (parameters and result) and superclasses. Attribute, parameter
 * and result types are the imported classes of that name, else the primitive types of that name.
 * Views and diagrams are not imported. The caller opens the transaction the parser writes in.
 */
public class PtlParser {

    /** The name of the category that holds the logical view; it stands for the root model. */
    private static final String LOGICAL_VIEW = "Logical View";

    private final Reader reader;

    /** The character read last, -1 at the end. */
    private int current;

    /** Whether the character read last starts a line. */
    private boolean lineStart = true;

    private EntityStore store;

    /** The imported classes by their path ("Logical View::pkg::Name") and by their name. */
    private final Map<String, UClass> classesByPath = new HashMap<>();

    private final Map<String, UClass> classesByName = new HashMap<>();

    /** The classes read, with their petal objects, for the members read after all classes. */
    private final Map<UClass, Node> classNodes = new LinkedHashMap<>();

    /**
     * @param reader the PTL text
     */
    public PtlParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Reads the whole text and imports its logical view into the root model of the current
     * document.
     *
     * @throws IOException when the text cannot be read
     * @throws ParseTokenError when the text holds characters that form no token
     * @throws IllegalArgumentException when the terms are not well nested
     */
    public void parse() throws IOException {
        List terms = readTerms();
        JomtEntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        store = doc;
        UPackage root = (UPackage) doc.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        for (Object term : terms) {
            importTerm(term, root, LOGICAL_VIEW);
        }
        for (Map.Entry<UClass, Node> entry : classNodes.entrySet()) {
            importMembers(entry.getKey(), entry.getValue());
        }
    }

    // ------------------------------------------------------------------ import

    /**
     * Imports the categories and classes found in the term, under the namespace.
     */
    private void importTerm(Object term, UNamespace namespace, String path) {
        if (!(term instanceof Node)) {
            return;
        }
        Node node = (Node) term;
        if ("object".equals(node.kind) && "Class_Category".equals(node.type)) {
            String name = node.getName();
            UNamespace owner = namespace;
            String ownerPath = path;
            // The category of the logical view is the root model itself.
            if (!(LOGICAL_VIEW.equals(name) && LOGICAL_VIEW.equals(path)
                    && namespace.getNamespace() == null)) {
                owner = new SimplePackage(store).createPackage((UPackage) namespace, name);
                ownerPath = path + "::" + name;
            }
            importChildren(node.getValue("logical_models"), owner, ownerPath);
        } else if ("object".equals(node.kind) && "Class".equals(node.type)) {
            String name = node.getName();
            UClass newClass = new SimpleClass(store).createClass(namespace, name);
            classesByPath.put(path + "::" + name, newClass);
            classesByName.putIfAbsent(name, newClass);
            classNodes.put(newClass, node);
        } else {
            for (Object value : node.values()) {
                // Of the views found outside a category, only the logical view is imported.
                if (value instanceof Node && "object".equals(((Node) value).kind)
                        && "Class_Category".equals(((Node) value).type)
                        && !LOGICAL_VIEW.equals(((Node) value).getName())) {
                    continue;
                }
                importTerm(value, namespace, path);
            }
        }
    }

    private void importChildren(Object list, UNamespace namespace, String path) {
        if (list instanceof Node) {
            for (Object item : ((Node) list).items) {
                importTerm(item, namespace, path);
            }
        }
    }

    /**
     * Gives the class its attributes, operations and superclasses.
     */
    private void importMembers(UClass owner, Node node) {
        for (Node attribute : node.getObjects("class_attributes", "ClassAttribute")) {
            new SimpleAttribute(store).createAttribute(owner,
                    findType(attribute.getString("type")), attribute.getName());
        }
        for (Node operationNode : node.getObjects("operations", "Operation")) {
            UOperation operation = new SimpleOperation(store).createOperation(owner,
                    operationNode.getName());
            for (Node parameter : operationNode.getObjects("parameters", "Parameter")) {
                addParameter(operation, parameter.getName(), UParameterDirectionKind.IN,
                        parameter.getString("type"));
            }
            String result = operationNode.getString("result");
            if (result != null && result.length() > 0) {
                addParameter(operation, "", UParameterDirectionKind.RETURN, result);
            }
        }
        for (Node inheritance : node.getObjects("superclasses", "Inheritance_Relationship")) {
            UClass parent = findClass(inheritance.getString("supplier"));
            if (parent != null) {
                new SimpleGeneralization(store).createGeneralization(parent, owner);
            }
        }
    }

    private void addParameter(UOperation operation, String name, UParameterDirectionKind kind,
            String typeName) {
        UParameter parameter = new UParameterImp();
        store.add(parameter);
        parameter.setNameString(name);
        parameter.setKind(kind);
        parameter.setType(findType(typeName));
        operation.addParameter(parameter);
    }

    /**
     * @param reference a class's path ("Logical View::pkg::Name") or name
     * @return the imported class the reference names, or null
     */
    private UClass findClass(String reference) {
        if (reference == null) {
            return null;
        }
        UClass found = classesByPath.get(reference);
        if (found == null) {
            found = classesByName.get(reference.substring(reference.lastIndexOf(':') + 1));
        }
        return found;
    }

    /**
     * @return the imported class of the name, else the primitive type of the name, else null
     */
    private UClassifier findType(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        UClassifier type = findClass(name);
        return type != null ? type : JUPrimitive.getPrimitive(name);
    }

    // ------------------------------------------------------------------ terms

    /**
     * A parenthesized term: its first atom (kind), for objects, lists and values the atom after
     * it (type), an object's names and its values by key, and the items of the other terms.
     */
    private static class Node {

        String kind;

        String type;

        final List<String> names = new ArrayList<>();

        final Map<String, Object> attributes = new LinkedHashMap<>();

        final List<Object> items = new ArrayList<>();

        String getName() {
            return names.isEmpty() ? "" : names.get(0);
        }

        Object getValue(String key) {
            return attributes.get(key);
        }

        String getString(String key) {
            Object value = attributes.get(key);
            return value instanceof String ? (String) value : null;
        }

        /**
         * @return the objects of the type in the list under the key
         */
        List<Node> getObjects(String key, String objectType) {
            List<Node> objects = new ArrayList<>();
            Object list = attributes.get(key);
            if (list instanceof Node) {
                for (Object item : ((Node) list).items) {
                    if (item instanceof Node && "object".equals(((Node) item).kind)
                            && objectType.equals(((Node) item).type)) {
                        objects.add((Node) item);
                    }
                }
            }
            return objects;
        }

        List<Object> values() {
            List<Object> values = new ArrayList<>(attributes.values());
            values.addAll(items);
            return values;
        }
    }

    /** A string term, told apart from atoms. */
    private static final class Text {

        final String text;

        Text(String text) {
            this.text = text;
        }
    }

    /** The end of a parenthesized term. */
    private static final Object CLOSE = new Object();

    /** The end of the text. */
    private static final Object END = new Object();

    private List readTerms() throws IOException {
        current = reader.read();
        List terms = new ArrayList();
        for (Object token = nextToken(); token != END; token = nextToken()) {
            if (token == CLOSE) {
                throw new IllegalArgumentException("unbalanced ')'");
            }
            terms.add(toTerm(token));
        }
        return terms;
    }

    /**
     * @return the term the token starts: a Node for '(', a String for a string or an atom
     */
    private Object toTerm(Object token) throws IOException {
        if (token instanceof Node) {
            return readNode((Node) token);
        }
        if (token instanceof Text) {
            return ((Text) token).text;
        }
        return token;
    }

    /**
     * Reads the rest of a parenthesized term, up to its ')'.
     */
    private Node readNode(Node node) throws IOException {
        Object first = nextTermOrClose();
        if (first == CLOSE) {
            return node;
        }
        node.kind = first instanceof String ? (String) first : null;
        if ("object".equals(node.kind) || "list".equals(node.kind) || "value".equals(node.kind)) {
            Object token = nextToken();
            if (token instanceof String) {
                node.type = (String) token;
                token = nextToken();
            }
            if ("object".equals(node.kind)) {
                while (token instanceof Text) {
                    node.names.add(((Text) token).text);
                    token = nextToken();
                }
                // A tag like @12 after the names marks the object for references.
                if (token instanceof String && ((String) token).startsWith("@")) {
                    token = nextToken();
                }
                while (token != CLOSE) {
                    if (!(token instanceof String)) {
                        throw new IllegalArgumentException("an object key is expected");
                    }
                    Object value = nextTermOrClose();
                    if (value == CLOSE) {
                        throw new IllegalArgumentException("no value for " + token);
                    }
                    node.attributes.put((String) token, value);
                    token = nextToken();
                }
                return node;
            }
            while (token != CLOSE) {
                node.items.add(checkedTerm(token));
                token = nextToken();
            }
            return node;
        }
        node.items.add(first);
        for (Object term = nextTermOrClose(); term != CLOSE; term = nextTermOrClose()) {
            node.items.add(term);
        }
        return node;
    }

    private Object nextTermOrClose() throws IOException {
        Object token = nextToken();
        return token == CLOSE ? CLOSE : checkedTerm(token);
    }

    private Object checkedTerm(Object token) throws IOException {
        if (token == END) {
            throw new IllegalArgumentException("unexpected end of the text");
        }
        return toTerm(token);
    }

    /**
     * @return a new Node for '(', CLOSE for ')', a Text for a string or lines of text, an atom as
     *         a String, END at the end; commas are skipped
     */
    private Object nextToken() throws IOException {
        while (current != -1 && (Character.isWhitespace(current) || current == ',')) {
            advance();
        }
        if (current == -1) {
            return END;
        }
        if (current == '(') {
            advance();
            return new Node();
        }
        if (current == ')') {
            advance();
            return CLOSE;
        }
        if (current == '"') {
            return new Text(readString());
        }
        if (current == '|' && lineStart) {
            return new Text(readLines());
        }
        if (isAtomChar(current)) {
            StringBuilder atom = new StringBuilder();
            while (current != -1 && isAtomChar(current)) {
                atom.append((char) current);
                advance();
            }
            return atom.toString();
        }
        throw new ParseTokenError("no token starts with '" + (char) current + "'");
    }

    private static boolean isAtomChar(int c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '-' || c == '+'
                || c == ':' || c == '@' || c == '$' || c == '#';
    }

    private String readString() throws IOException {
        StringBuilder text = new StringBuilder();
        advance();
        while (current != '"') {
            if (current == -1) {
                throw new ParseTokenError("unterminated string");
            }
            if (current == '\\') {
                advance();
                if (current == -1) {
                    throw new ParseTokenError("unterminated string");
                }
            }
            text.append((char) current);
            advance();
        }
        advance();
        return text.toString();
    }

    /**
     * Reads consecutive lines that start with '|', without the '|', joined by line breaks.
     */
    private String readLines() throws IOException {
        StringBuilder text = new StringBuilder();
        while (current == '|' && lineStart) {
            if (text.length() > 0) {
                text.append('\n');
            }
            advance();
            while (current != -1 && current != '\n' && current != '\r') {
                text.append((char) current);
                advance();
            }
            while (current == '\r' || current == '\n') {
                advance();
            }
            while (current == ' ' || current == '\t') {
                advance();
            }
        }
        return text.toString();
    }

    private void advance() throws IOException {
        lineStart = current == '\n' || current == '\r'
                || lineStart && (current == ' ' || current == '\t');
        current = reader.read();
    }
}
