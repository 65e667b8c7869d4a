package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import unnamed.ModelPane;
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
     * Shows the properties of the model element: the pane {@link ModelPaneManager} picks for its
     * kind, filled with its values (no pane for null or a kind without one), and beside it a tab
     * per list of related elements its kind has. Shown again, the element keeps the tab in front.
     */
    public void setTarget(UModelElement target) {
        JTabbedPane tabs = propertyViewPanel.getTabbedPane();
        int front = target != null && target == this.target ? tabs.getSelectedIndex() : -1;
        this.target = target;
        propertyViewPanel.getPropViewHolder().setModelElement(target);
        tabs.removeAll();
        Class<?> paneClass = target == null ? null : new ModelPaneManager().getPaneClass(target);
        if (paneClass == null) {
            return;
        }
        try {
            ModelPane pane = (ModelPane) paneClass.getDeclaredConstructor().newInstance();
            pane.setModelElement(target);
            tabs.addTab(ObjectTypeNameFactory.getTypeOfElement(target, false), pane);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the pane " + paneClass.getName(), e);
        }
        new PropertyListTabs(tabs).addTabs(target);
        if (front > 0 && front < tabs.getTabCount()) {
            tabs.setSelectedIndex(front);
        }
    }

    /**
     * @return the model element shown, or null
     */
    public UModelElement getTarget() {
        return target;
    }

    /**
     * Shows the current values of the element shown after a change of the model, or nothing when
     * the change removed it from the store.
     *
     * @param store the store of the element's project
     */
    public void refresh(EntityStore store) {
        if (target != null) {
            setTarget(store.contains(target) ? target : null);
        }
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
