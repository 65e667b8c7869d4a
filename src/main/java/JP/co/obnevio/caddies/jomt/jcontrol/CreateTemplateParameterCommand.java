package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

/**
 * Adds a template parameter to a classifier. The parameter gets the name set, else the name the
 * user types in a dialog, else a free name ("T", "T1", "T2"...). With a base parameter it is
 * placed right before or after that parameter, otherwise after the other parameters.
 */
public class CreateTemplateParameterCommand extends AbstractCommand {

    /** The first name tried for a parameter the user does not name. */
    private static final String DEFAULT_NAME = "T";

    /** The name of the new parameter, or null to ask for one or make one up. */
    private String name;

    /** True when the user is asked for the name of an unnamed parameter. */
    private boolean showDialog = true;

    /** The parameter the new one is placed next to, or null. */
    private UModelElement baseParameter;

    /** True to place the new parameter before the base parameter, false after it. */
    private boolean beforeBase;

    /** The classifier execute adds the parameter to. */
    private UClassifier templateOwner;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param showDialog true to ask the user for the name when none is set, false to make one up
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * @param baseParameter the parameter the new one is placed next to
     * @param before true to place the new parameter before it, false after it
     */
    public void setBaseParameter(UModelElement baseParameter, boolean before) {
        this.baseParameter = baseParameter;
        this.beforeBase = before;
    }

    /**
     * @param templateOwner the classifier execute adds the parameter to
     */
    public void setTemplateOwner(UClassifier templateOwner) {
        this.templateOwner = templateOwner;
    }

    /**
     * Adds the parameter to the template owner in a transaction of the current project. A name
     * that clashes with another parameter's is shown to the user and nothing is added.
     */
    public void execute() {
        EntityStore doc = AppContext.modelManager.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            UClassifierTemplateParameter parameter = create(doc, templateOwner);
            if (parameter == null) {
                doc.abortTransaction();
                return;
            }
            parameter.getSignatrue().ensureWellFormed();
            doc.commitTransaction();
        } catch (UMLSemanticsException e) {
            doc.abortTransaction();
            MessageDialogs.showMessage("uml", e.getMessage());
        } catch (BadTransactionException e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * Adds a parameter to the template, inside the caller's transaction. The template gets a
     * signature when it has none.
     *
     * @param doc the store of the template
     * @param template the template classifier
     * @return the new parameter, or null when the user cancelled the name dialog
     */
    public UClassifierTemplateParameter create(EntityStore doc, UClassifier template) {
        String parameterName = name;
        if (parameterName == null) {
            parameterName = newParameterName(template);
            if (showDialog) {
                parameterName = JOptionPane.showInputDialog(null,
                        MessageDialogs.getMessage("uml", "input_template_parameter_name.message"),
                        parameterName);
                if (parameterName == null) {
                    return null;
                }
            }
        }
        UClassifierTemplateParameter parameter = new SimpleClassifierTemplateParameter(doc)
                .createTemplateParameter(template, null, parameterName);
        if (baseParameter != null) {
            placeNextToBase(parameter);
        }
        return parameter;
    }

    /**
     * @return "T" when no parameter of the template has that name, else the first of "T1",
     *         "T2"... that none has
     */
    private String newParameterName(UClassifier template) {
        Set<String> names = new HashSet<>();
        UTemplateSignature signature = template.getOwnedTemplateSignature();
        if (signature != null) {
            for (Object parameter : signature.getOwnedParameters()) {
                names.add(((UTemplateParameter) parameter).getNameString());
            }
        }
        String candidate = DEFAULT_NAME;
        for (int i = 1; names.contains(candidate); i++) {
            candidate = DEFAULT_NAME + i;
        }
        return candidate;
    }

    /**
     * Moves the new parameter, which is the last one, before or after the base parameter by
     * taking the parameters that must follow it out of the signature and adding them again.
     */
    private void placeNextToBase(UClassifierTemplateParameter parameter) {
        UTemplateSignature signature = parameter.getSignatrue();
        List parameters = new ArrayList(signature.getOwnedParameters());
        int baseIndex = parameters.indexOf(baseParameter);
        if (baseIndex < 0) {
            return;
        }
        int position = beforeBase ? baseIndex : baseIndex + 1;
        EntityStore.markModified(signature);
        for (int i = position; i < parameters.size() - 1; i++) {
            UTemplateParameter following = (UTemplateParameter) parameters.get(i);
            EntityStore.markModified(following);
            signature.removeOwnedParameter(following);
            signature.addOwnedParameter(following);
        }
    }
}
