package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Sets up new package presentations from the settings of their diagram.
 */
public class PackageInitializer {

    private PackageInitializer() {
    }

    /**
     * Shows or hides the stereotypes of a new package presentation as its diagram says
     * ("package.stereotype.visibility"), else as the preferences say.
     *
     * @param diagram the diagram it is put on, or null to follow the preferences only
     * @param presentation the new presentation
     */
    public static void initialize(UDiagram diagram, IPackagePresentation presentation) {
        String visibility = diagram == null ? null
                : diagram.getStyleMapFromKey("package.stereotype.visibility");
        if (visibility == null) {
            visibility = AppContext.preferences.getString("uml.package.stereotype.visibility");
        }
        presentation.setStereotypeVisibility(visibility);
    }
}
