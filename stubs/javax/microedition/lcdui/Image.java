/* Stand-in for the J2ME runtime's image (the engine's, not rebuilt). */
package javax.microedition.lcdui;

public class Image {
}
