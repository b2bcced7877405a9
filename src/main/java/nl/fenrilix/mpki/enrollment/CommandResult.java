package nl.fenrilix.mpki.enrollment;

/**
 * Abstract parent class for the result of a command.
 */
public abstract class CommandResult {

    /**
     * Identifies the command this result answers; it is sent back with the result.
     */
    private final String id;

    public CommandResult(String id) {
        this.id = id;
    }

    /**
     * Returns the id of the result.
     */
    public String getId() {
        return id;
    }
}
