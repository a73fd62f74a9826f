/*
 * Stand-in for the J2ME runtime's screen base (the engine's, not rebuilt): its commands and their
 * listener; it is shown while it is its Display's current screen on the active app.
 */
package javax.microedition.lcdui;

import com.tordetix.android.Platform;

import java.util.ArrayList;
import java.util.List;

public abstract class Displayable {

    final List<Command> commands = new ArrayList<Command>();
    CommandListener listener;
    volatile Display shownOn;

    public void addCommand(Command command) {
        // Adds repeats and nulls here; MIDP ignores a repeat and throws on null.
        commands.add(command);
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public boolean isShown() {
        return shownOn != null && shownOn.getCurrent() == this && Platform.isActive;
    }
}
