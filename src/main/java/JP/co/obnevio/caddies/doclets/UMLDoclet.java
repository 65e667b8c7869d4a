package JP.co.obnevio.caddies.doclets;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.StandardDoclet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The doclet of the HTML export: the standard doclet's pages of the model's Java skeletons and,
 * when the preference "file.export_diagram_in_html" is on, the images of the project's diagrams
 * (in the folder "diagrams" of the output directory) with the page "alldiagrams-index.html" that
 * shows them all. The export then links that page from the navigation bar of every page.
 */
public class UMLDoclet extends StandardDoclet {

    private static final Logger logger = LoggerFactory.getLogger(UMLDoclet.class);

    /** The page that shows all diagrams, in the output directory. */
    static final String DIAGRAM_INDEX = "alldiagrams-index.html";

    /** The folder of the diagram images, in the output directory. */
    private static final String DIAGRAM_FOLDER = "diagrams";

    /** The output directory given with "-d", or null until javadoc passes it. */
    private String outputDirectory;

    @Override
    public String getName() {
        return "UMLDoclet";
    }

    /**
     * @return the standard doclet's options; the output directory option is also kept here
     */
    @Override
    public Set<? extends Option> getSupportedOptions() {
        Set<Option> options = new LinkedHashSet<>();
        for (Option option : super.getSupportedOptions()) {
            options.add(option.getNames().contains("-d") ? new OutputDirectoryOption(option) : option);
        }
        return options;
    }

    @Override
    public boolean run(DocletEnvironment environment) {
        if (!super.run(environment)) {
            return false;
        }
        if (outputDirectory != null && AppContext.preferences != null
                && AppContext.preferences.getBoolean("file.export_diagram_in_html")) {
            try {
                writeDiagramPages(new File(outputDirectory));
            } catch (IOException e) {
                logger.error("the diagram pages could not be written", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Writes an image of each diagram of the current project into the diagram folder and the
     * page that shows them, each under its path in the folder.
     */
    private void writeDiagramPages(File directory) throws IOException {
        Project project = AppContext.modelManager.getCurrentProject();
        List<UDiagram> diagrams = new ArrayList<>();
        for (Object entity : project.doc.getAllEntities()) {
            if (entity instanceof UDiagram
                    && !DefaultNamespaceProvider.isExcluded(((UDiagram) entity).getNamespace())) {
                diagrams.add((UDiagram) entity);
            }
        }
        Path folder = directory.toPath().resolve(DIAGRAM_FOLDER);
        if (!diagrams.isEmpty()) {
            JudeToPngCommand command = new JudeToPngCommand();
            command.setArgumentString("multi");
            command.setShowMessages(false);
            command.setElements(diagrams);
            // The image export appends the file names to the path, so it ends with a separator.
            command.setOutputPath(folder + File.separator);
            command.execute();
        }
        List<Path> images = new ArrayList<>();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.walk(folder)) {
                files.filter(p -> p.toString().toLowerCase().endsWith(".png")).sorted()
                        .forEach(images::add);
            }
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE HTML>\n<html lang=\"en\">\n<head>\n")
                .append("<meta charset=\"UTF-8\">\n<title>Diagrams</title>\n")
                .append("<link rel=\"stylesheet\" type=\"text/css\" href=\"stylesheet.css\">\n")
                .append("</head>\n<body>\n<header class=\"flex-header\">\n<nav>\n")
                .append("<div class=\"top-nav\" id=\"navbar-top\">\n")
                .append("<ul id=\"navbar-top-firstrow\" class=\"nav-list\" title=\"Navigation\">\n")
                .append("<li><a href=\"index.html\">Overview</a></li>\n")
                .append("</ul>\n</div>\n</nav>\n</header>\n<main>\n");
        for (Path image : images) {
            String relative = directory.toPath().relativize(image).toString().replace('\\', '/');
            String title = folder.relativize(image).toString().replace('\\', '/');
            title = title.substring(0, title.length() - ".png".length());
            html.append("<section>\n<h2>").append(escape(title)).append("</h2>\n")
                    .append("<img src=\"").append(escape(relative)).append("\" alt=\"")
                    .append(escape(title)).append("\">\n</section>\n");
        }
        html.append("</main>\n</body>\n</html>\n");
        Files.writeString(directory.toPath().resolve(DIAGRAM_INDEX), html, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * The standard doclet's "-d" option, which also keeps its argument as the output directory.
     */
    private class OutputDirectoryOption implements Option {

        private final Option option;

        OutputDirectoryOption(Option option) {
            this.option = option;
        }

        @Override
        public int getArgumentCount() {
            return option.getArgumentCount();
        }

        @Override
        public String getDescription() {
            return option.getDescription();
        }

        @Override
        public Kind getKind() {
            return option.getKind();
        }

        @Override
        public List<String> getNames() {
            return option.getNames();
        }

        @Override
        public String getParameters() {
            return option.getParameters();
        }

        @Override
        public boolean process(String name, List<String> arguments) {
            outputDirectory = arguments.get(0);
            return option.process(name, arguments);
        }
    }
}
