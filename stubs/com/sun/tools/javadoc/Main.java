/*
 * Stand-in for the old JDK javadoc launcher (com.sun.tools.javadoc.Main), which the JDK no longer
 * ships. It hands the same command-line arguments on to the JDK's documentation tool.
 */
package com.sun.tools.javadoc;

import javax.tools.DocumentationTool;
import javax.tools.ToolProvider;

public class Main {

    /**
     * Runs javadoc with the given command-line arguments.
     */
    public static void main(String... args) {
        DocumentationTool tool = ToolProvider.getSystemDocumentationTool();
        if (tool == null) {
            throw new IllegalStateException("no documentation tool in this Java runtime");
        }
        tool.run(null, System.out, System.err, args);
    }
}
