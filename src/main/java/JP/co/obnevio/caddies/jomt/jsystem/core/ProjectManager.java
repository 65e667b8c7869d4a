/*
 * Declares a public class in the core package with an empty body.
 */
package JP.co.obnevio.caddies.jomt.jsystem.core;

public class ProjectManager {
}
