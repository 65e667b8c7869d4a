package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import unnamed.PropViewHolder;

/**
 * The context of a property view: the model element whose properties it shows.
 */
public class PropertyViewContext {

    /** The model element shown, or null before one is set. */
    private UModelElement target;

    /** The panel the properties are shown in. */
    private final PropertyViewPanel propertyViewPanel;

    /**
     * @param propertyViewPanel the panel the properties are shown in, made by the widget factory
     */
    public PropertyViewContext(PropertyViewPanel propertyViewPanel) {
        this.propertyViewPanel = propertyViewPanel;
    }

    /**
     * Shows the properties of the model element.
     */
    public void setTarget(UModelElement target) {
        this.target = target;
        propertyViewPanel.getPropViewHolder().setModelElement(target);
    }

    /**
     * @return the panel the properties are shown in: its tabs, and what the view currently shows
     */
    public PropertyViewPanel getPropertyViewPanel() {
        return propertyViewPanel;
    }

    /**
     * The panel of a property view: one tab per group of properties (lists of dependencies,
     * ports, tagged values, ...). Its holder follows the tab in front and the element shown.
     */
    public static class PropertyViewPanel extends JPanel {

        private final JTabbedPane tabbedPane = new JTabbedPane();

        private final PropViewHolder propViewHolder = new PropViewHolder();

        public PropertyViewPanel() {
            super(new BorderLayout());
            add(tabbedPane, BorderLayout.CENTER);
            tabbedPane.addChangeListener(
                    e -> propViewHolder.setSelectedComponent(tabbedPane.getSelectedComponent()));
        }

        /**
         * Sets the size the panel asks for when its dialog is laid out.
         */
        public void setInitialSize(int width, int height) {
            setPreferredSize(new Dimension(width, height));
        }

        /**
         * @return the tabs of the property view
         */
        public JTabbedPane getTabbedPane() {
            return tabbedPane;
        }

        /**
         * @return what the property view shows: the model element and the component of the tab
         *         in front
         */
        public PropViewHolder getPropViewHolder() {
            return propViewHolder;
        }
    }
}
