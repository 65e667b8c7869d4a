/*
 * Adds tagged values to a class and reads them back through HyperlinkHelper. Only tags named
 * jude.hyperlink whose value reads as a link become Hyperlink objects, in the order the tags were
 * added and owned by the element. The helper then describes a link to an existing file by its name
 * and a link to an absent file differently.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

/**
 * The hyperlinks of an element are its "jude.hyperlink" tagged values; a file link says when its
 * file is gone.
 */
class HyperlinkHelperTest {

    @TempDir
    Path folder;

    @Test
    void linksComeFromTheHyperlinkTagsAndFileLinksTellAMissingFile() throws Exception {
        // Only spec.txt is created in the temporary folder; gone.txt never exists.
        File present = folder.resolve("spec.txt").toFile();
        present.createNewFile();
        UClassImp element = new UClassImp();
        addTag(element, "jude.hyperlink", "type=file,name=spec.txt,path=" + folder + ",comment=");
        addTag(element, "jude.hyperlink", "type=file,name=gone.txt,path=" + folder + ",comment=");
        // This tag has the hyperlink name but no key=value fields, and the next tag has another
        // name; neither yields a link, which is why two links are expected.
        addTag(element, "jude.hyperlink", "no link");
        addTag(element, "other", "type=file,name=spec.txt,path=" + folder + ",comment=");

        List links = HyperlinkHelper.getHyperlinks(element);

        assertEquals(2, links.size());
        Hyperlink presentLink = (Hyperlink) links.get(0);
        Hyperlink goneLink = (Hyperlink) links.get(1);
        assertSame(element, presentLink.getOwner());
        assertEquals("spec.txt", HyperlinkHelper.getHyperlinkDescription(presentLink));
        // The absent file's description is not its bare name, which is how the helper shows that
        // the file is gone.
        assertNotEquals("gone.txt", HyperlinkHelper.getHyperlinkDescription(goneLink));
    }

    /**
     * Builds one tagged value from a name and an uninterpreted value and adds it to the element.
     */
    private static void addTag(UClassImp element, String name, String value) {
        UTaggedValueImp tag = new UTaggedValueImp();
        tag.setTag(new UName(name));
        tag.setValue(new UUninterpreted(value));
        element.addTaggedValue(tag);
    }
}
