/*
 * A class with no fields, no methods and no supertype besides Object.
 */
package unnamed;

public class AbstractApplication {
}
