package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * Brings the custom property definitions the project holds up to date with the user's custom
 * property definition file ("astah_customproperty_def.properties" in the edition's temporary
 * folder): each entry of the file defines a custom property, its key the tag and its value the
 * default value. The project's root model holds each definition as a tagged value tagged
 * {@link #DEFINITION_TAG_PREFIX} followed by the property's tag, valued with the default value;
 * definitions the file no longer has are removed. Without the file the project holds none.
 */
public class UpdateCustomPropertyDefCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(UpdateCustomPropertyDefCommand.class);

    /** Name of the definition file in the edition's temporary folder. */
    static final String DEFINITION_FILE_NAME = "astah_customproperty_def.properties";

    /** Start of the tags of the root model's tagged values that hold the definitions. */
    public static final String DEFINITION_TAG_PREFIX = "customproperty_def.";

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        Object root = store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        if (!(root instanceof UModel)) {
            return;
        }
        UModel model = (UModel) root;
        Properties definitions = readDefinitions();
        SimpleModel simpleModel = new SimpleModel(store, model);
        for (Object value : model.getTaggedValue().toArray()) {
            String tag = ((UTaggedValue) value).getTag().getName();
            if (tag.startsWith(DEFINITION_TAG_PREFIX)
                    && !definitions.containsKey(tag.substring(DEFINITION_TAG_PREFIX.length()))) {
                simpleModel.removeTaggedValue(tag);
            }
        }
        for (String tag : definitions.stringPropertyNames()) {
            String defaultValue = definitions.getProperty(tag);
            UTaggedValue held = model.getTaggedValue(DEFINITION_TAG_PREFIX + tag);
            if (held == null || !defaultValue.equals(held.getValue().getBody())) {
                simpleModel.setTaggedValue(DEFINITION_TAG_PREFIX + tag, defaultValue);
            }
        }
    }

    /**
     * @return the custom property definitions of the user's definition file (tag to default
     *         value); none when there is no file or it cannot be read
     */
    static Properties readDefinitions() {
        Properties definitions = new Properties();
        File file = new File(AppEdition.getTempFolderPath(), DEFINITION_FILE_NAME);
        if (!file.exists()) {
            return definitions;
        }
        try (InputStream in = new FileInputStream(file)) {
            definitions.load(in);
        } catch (IOException e) {
            logger.error("cannot read {}", file, e);
        }
        return definitions;
    }
}
