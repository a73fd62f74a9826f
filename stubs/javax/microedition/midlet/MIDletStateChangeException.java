/* Stand-in for the J2ME runtime's MIDlet state exception (the engine's, not rebuilt). */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
}
