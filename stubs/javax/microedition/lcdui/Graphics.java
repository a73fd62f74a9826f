/* Stand-in for the J2ME runtime's drawing surface (the engine's, not rebuilt): here drawing goes through GL. */
package javax.microedition.lcdui;

public class Graphics {
}
