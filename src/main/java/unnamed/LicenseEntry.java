/*
 * Declares an empty class with no state, holding only the default constructor.
 */
package unnamed;

public class LicenseEntry {
}
