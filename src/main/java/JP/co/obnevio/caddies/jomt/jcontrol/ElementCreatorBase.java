package JP.co.obnevio.caddies.jomt.jcontrol;

import javax.swing.JOptionPane;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;

/**
 * Makes a new element of another kind from an existing classifier, in a namespace: a class from
 * a classifier or an ER entity, an ER entity from a classifier. The new element takes the
 * source's name and a copy of its attributes (name and type). When the name is already used in
 * the namespace, the creator asks the user for another one if it is interactive, and otherwise
 * numbers it ("Order" becomes "Order0", "Order1", ...).
 */
public class ElementCreatorBase {

    protected EntityStore entityStore;

    /** The namespace the new elements go to. */
    protected UNamespace namespace;

    /** Whether the user is asked for a name when the source's name is taken. */
    protected boolean interactive = true;

    public ElementCreatorBase(EntityStore entityStore, UNamespace namespace) {
        this.entityStore = entityStore;
        this.namespace = namespace;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * @return a new class in the namespace with the source's name and attributes
     */
    public UClass createClassifier(UClassifier source) {
        SimpleClass simpleClass = new SimpleClass(entityStore);
        UClass newClass = simpleClass.createClass(namespace, getFreeName(getName(source)));
        for (Object feature : source.getStructuralFeatures()) {
            if (feature instanceof UAttribute) {
                UAttribute attribute = (UAttribute) feature;
                new SimpleAttribute(entityStore).createAttribute(newClass, attribute.getType(),
                        attribute.getNameString());
            }
        }
        return newClass;
    }

    /**
     * @return a new ER entity in the namespace with the source's name and an ER attribute for
     *         each of its attributes
     */
    public EREntity convertClassifier(UClassifier source) {
        EREntity entity = new SimpleEREntity(entityStore).createEntity(namespace,
                getFreeName(getName(source)));
        for (Object feature : source.getStructuralFeatures()) {
            if (feature instanceof UAttribute) {
                UAttribute attribute = (UAttribute) feature;
                new SimpleERAttribute(entityStore).createERAttribute(entity,
                        attribute.getNameString(), attribute.getType());
            }
        }
        return entity;
    }

    /**
     * @return the name the new element takes from the source
     */
    protected String getName(UClassifier source) {
        return source.getNameString();
    }

    /**
     * @return the name if no element of the namespace has it, else the one the user gives or,
     *         when not interactive or cancelled, the name numbered to be free
     */
    protected String getFreeName(String name) {
        if (isFree(name)) {
            return name;
        }
        String numbered = name;
        for (int i = 0; !isFree(numbered); i++) {
            numbered = name + i;
        }
        if (!interactive) {
            return numbered;
        }
        String given = numbered;
        do {
            given = JOptionPane.showInputDialog(null,
                    MessageDialogs.getMessage("uml", "same_name_forbidden.message"), given);
            if (given == null) {
                return numbered;
            }
        } while (!isFree(given));
        return given;
    }

    private boolean isFree(String name) {
        return namespace == null || "".equals(name)
                || namespace.getOwnedElements(new UName(name)).isEmpty();
    }
}
