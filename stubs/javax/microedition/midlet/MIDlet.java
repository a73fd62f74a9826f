/* Stand-in for the J2ME runtime's MIDlet (the engine's, not rebuilt): the app's start and end. */
package javax.microedition.midlet;

public abstract class MIDlet {

    protected abstract void startApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    public void doDestroyApp(boolean unconditional) throws MIDletStateChangeException {
        destroyApp(unconditional);
    }
}
