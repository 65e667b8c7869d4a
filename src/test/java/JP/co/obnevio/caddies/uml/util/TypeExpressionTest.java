/*
 * Checks how TypeExpression splits a type string into a name, a count of array brackets and what
 * each bracket holds.
 */
package JP.co.obnevio.caddies.uml.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TypeExpressionTest {

    @Test
    void typeNameIsThePrefixBeforeTheArrayBrackets() {
        String expression = "Foo* [2]";
        String name = TypeExpression.getTypeName(expression);
        assertEquals("Foo*", name);
        // The name stops before the space, so the rest keeps both the space and the brackets.
        assertEquals(" [2]", expression.substring(name.length()));
    }

    @Test
    void bracketsInsideGenericArgumentsBelongToTheName() {
        assertEquals("Map<K,V[]>", TypeExpression.getTypeName("Map<K,V[]>[3]"));
        // Brackets inside angle brackets belong to the name, so only the trailing [3] counts as a
        // dimension.
        assertEquals(1, TypeExpression.getArrayDimension("Map<K,V[]>[3]"));
        assertEquals(0, TypeExpression.getArrayDimension("List<int[]>"));
    }

    @Test
    void parseTypeGivesNameDimensionAndBracketContents() {
        // Each bracket's contents come back trimmed, and with no brackets only the name and 0 are
        // returned.
        assertArrayEquals(new Object[] {"int", 2, "", "0..3"},
                TypeExpression.parseType("int[][ 0..3 ]"));
        assertArrayEquals(new Object[] {"String", 0}, TypeExpression.parseType("String"));
    }
}
