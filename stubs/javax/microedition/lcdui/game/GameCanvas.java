/* Stand-in for the J2ME runtime's game canvas (the engine's, not rebuilt). */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {

    /**
     * suppressKeyEvents is ignored here; in MIDP, true keeps game-key events from keyPressed.
     */
    protected GameCanvas(boolean suppressKeyEvents) {
    }
}
