/* Stand-in for the J2ME runtime's form (the engine's, not rebuilt): a screen that handles Back itself. */
package javax.microedition.lcdui;

public class Form extends Displayable {

    /** Back pressed on this form; the game's forms override it. */
    public void onBack() {
    }
}
