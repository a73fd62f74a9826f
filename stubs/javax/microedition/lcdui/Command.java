/* Stand-in for the J2ME runtime's command (the engine's, not rebuilt): a label and a kind. */
package javax.microedition.lcdui;

public class Command {

    public static final int BACK = 2;
    public static final int STOP = 6;

    private final String label;
    private final int commandType;

    /**
     * Priority is dropped here; MIDP keeps it for getPriority.
     */
    public Command(String label, int commandType, int priority) {
        this.label = label;
        this.commandType = commandType;
    }

    public String getLabel() {
        return label;
    }

    public int getCommandType() {
        return commandType;
    }
}
