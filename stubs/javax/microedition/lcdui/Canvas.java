/*
 * Stand-in for the engine's GL canvas (not rebuilt, no renderer): the thread that calls repaint and
 * serviceRepaints stands as the GL thread, so serviceRepaints runs the renderer's callbacks itself
 * (the surface's on the first frame). Touches on its view come to onTouch.
 */
package javax.microedition.lcdui;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.tordetix.android.Platform;

public abstract class Canvas extends Displayable implements View.OnTouchListener, GLSurfaceView.Renderer {

    public static int GL_VERSION = 1;

    protected volatile boolean glPaintBegin;
    protected volatile boolean glPaintOver;

    private boolean repaintWanted;
    private boolean surfaceMade;

    /**
     * Does nothing here; in MIDP it switches the canvas to full-screen mode.
     */
    public void setFullScreenMode(boolean mode) {
    }

    public void repaint() {
        repaintWanted = true;
    }

    public void serviceRepaints() {
        if (!repaintWanted) {
            return;
        }
        repaintWanted = false;
        if (!surfaceMade) {
            surfaceMade = true;
            onSurfaceCreated(null, null);
            onSurfaceChanged(null, Platform.displayWidth, Platform.displayHeight);
        }
        onDrawFrame(null);
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
