package unnamed;

import java.awt.event.ActionEvent;

/**
 * Asks for a command to be run: the command's name (the action command), the command itself, and
 * the id, time and modifiers of the input event that caused it.
 */
public class CommandEvent extends ActionEvent {

    private static final long serialVersionUID = 1L;

    /** The command to run. */
    private final transient AbstractCommand command;

    /**
     * @param source the object the request comes from
     * @param id the id of the input event that caused it, or 0
     * @param name the command's name
     * @param command the command to run
     * @param modifiers the modifier keys held during the input event
     */
    public CommandEvent(Object source, int id, String name, AbstractCommand command,
            int modifiers) {
        super(source, id, name, modifiers);
        this.command = command;
    }

    /**
     * @param source the object the request comes from
     * @param id the id of the input event that caused it, or 0
     * @param name the command's name
     * @param command the command to run
     * @param when the time of the input event that caused it, or 0
     * @param modifiers the modifier keys held during the input event
     */
    public CommandEvent(Object source, int id, String name, AbstractCommand command, long when,
            int modifiers) {
        super(source, id, name, when, modifiers);
        this.command = command;
    }

    /**
     * @return the command to run
     */
    public AbstractCommand getCommand() {
        return command;
    }
}
