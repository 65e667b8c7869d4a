package JP.co.obnevio.caddies.jomt.jcontrol;

public class CreateTimingReturnMessageCommand extends CreateTimingMessageCommand {
}
