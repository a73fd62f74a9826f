/* Stand-in for the J2ME runtime's command listener (the engine's, not rebuilt). */
package javax.microedition.lcdui;

public interface CommandListener {

    void commandAction(Command command, Displayable displayable);
}
