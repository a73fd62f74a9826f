/* Stand-in for the J2ME runtime's alert kinds (the engine's, not rebuilt). */
package javax.microedition.lcdui;

public class AlertType {

    public static final AlertType INFO = new AlertType();

    /**
     * Only INFO here; MIDP also defines ALARM, CONFIRMATION, ERROR and WARNING.
     */
    protected AlertType() {
    }
}
