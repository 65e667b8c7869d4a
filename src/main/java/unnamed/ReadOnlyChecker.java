/*
 * Declares a public class that has no fields and no methods.
 */
package unnamed;

public class ReadOnlyChecker {
}
