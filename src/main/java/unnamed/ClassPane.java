package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The property pane of a class: its name and the names of its attributes.
 */
public class ClassPane extends ModelPane {

    private static final long serialVersionUID = 1L;

    private final DefaultListModel<String> attributes = new DefaultListModel<>();

    public ClassPane() {
        add(new JScrollPane(new JList<>(attributes)), BorderLayout.CENTER);
    }

    /**
     * Shows the class's name and lists its attributes by name.
     */
    @Override
    public void setModelElement(UModelElement element) {
        super.setModelElement(element);
        attributes.clear();
        SimpleClassifier simple =
                (SimpleClassifier) SimpleUmlUtil.getSimpleUml((UClassifier) element);
        for (Object attribute : simple.getAttributes()) {
            attributes.addElement(JomtUtilities.getNameString(attribute));
        }
    }

    /**
     * @return the names of the attributes listed, in the class's order
     */
    public DefaultListModel<String> getAttributes() {
        return attributes;
    }
}
