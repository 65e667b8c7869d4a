package com.change_vision.judebiz.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * A flowchart template: a project file whose flowcharts hold the stencils new flowchart elements
 * are made from. Each model element drawn on a flowchart of the template is a stencil, and the
 * names of its stereotypes are the stencil's names. The file is read when the template is made.
 */
public class FlowChartTemplate {

    /** Whether the template is one of the default templates of {@link ActivityTemplateProperties}. */
    private final boolean defaultTemplate;

    /** Stereotype names of each stencil, in the order the template file stores the stencils. */
    private final List<String[]> stencilNames = new ArrayList<>();

    /**
     * Reads the stencils of the template file. A file that cannot be read gives no stencils
     * (the reason is logged by the store).
     *
     * @param path the template's project file
     * @param defaultTemplate whether it is one of the default templates
     */
    public FlowChartTemplate(String path, boolean defaultTemplate) {
        this.defaultTemplate = defaultTemplate;
        JomtEntityStore store = new JomtEntityStore();
        if (!store.load(path)) {
            return;
        }
        for (StateEditable entity : store.getAllEntities()) {
            if (entity instanceof UModelElement
                    && FlowChartUtil.isFlowChartElement((UModelElement) entity)) {
                stencilNames.add(getStereotypeNames((UModelElement) entity));
            }
        }
    }

    private static String[] getStereotypeNames(UModelElement element) {
        List stereotypes = element.getStereotypes();
        String[] names = new String[stereotypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((UStereotype) stereotypes.get(i)).getNameString();
        }
        return names;
    }

    /**
     * @return how many stencils the template holds
     */
    public int getStencilCount() {
        return stencilNames.size();
    }

    /**
     * @param index the stencil's index, from 1 to {@link #getStencilCount()}
     * @return the stereotype names of the stencil, empty when it has none
     */
    public String[] getStencilNames(int index) {
        return stencilNames.get(index - 1).clone();
    }
}
