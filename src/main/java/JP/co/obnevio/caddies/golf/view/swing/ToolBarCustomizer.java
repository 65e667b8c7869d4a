package JP.co.obnevio.caddies.golf.view.swing;

import java.util.List;

import javax.swing.Action;

/**
 * Gives a template tool bar its items: the class of a customizer is named by a diagram tag's
 * resource ("diagram.&lt;tag&gt;.customize_toolbar.class") and created by reflection.
 */
public interface ToolBarCustomizer {

    /**
     * @return the actions of the template tool bar's items, in their order
     */
    List<Action> getActions();
}
