/*
 * Builds a class carrying two stereotypes, makes an object that is an instance of it, and reads
 * back the stereotype names that an InstancePresentation over that object exposes.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;

/**
 * An instance shows the stereotypes of its classifier, except the reserved ones a language
 * profile marks the classifier with.
 */
class InstancePresentationTest {

    @Test
    void showsTheClassifiersStereotypesWithoutTheLanguageMarks() throws Exception {
        UClassImp classifier = new UClassImp();
        classifier.addStereotype(stereotype("Java Class"));
        classifier.addStereotype(stereotype("entity"));
        UObjectImp instance = new UObjectImp();
        instance.addClassifier(classifier);
        InstancePresentation presentation = new InstancePresentation();
        presentation.setModel(instance);

        List<String> shown = new ArrayList<>();
        // getVisibleStereotypes yields untyped objects, so each one is cast to UStereotype to read
        // its name, keeping the order they come back in.
        for (Object stereotype : presentation.getVisibleStereotypes()) {
            shown.add(((UStereotype) stereotype).getNameString());
        }

        // Only "entity" may remain: "Java Class" is dropped, and comparing with a one-element list
        // also rules out a duplicate.
        assertEquals(List.of("entity"), shown);
    }

    /**
     * Makes a bare stereotype with only its name set; it is not added to any store.
     */
    private static UStereotype stereotype(String name) {
        UStereotypeImp stereotype = new UStereotypeImp();
        stereotype.setNameString(name);
        return stereotype;
    }
}
