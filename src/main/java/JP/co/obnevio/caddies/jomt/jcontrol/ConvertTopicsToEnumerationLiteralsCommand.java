package JP.co.obnevio.caddies.jomt.jcontrol;

public class ConvertTopicsToEnumerationLiteralsCommand extends ConvertTopicesToFeaturesCommand {
}
