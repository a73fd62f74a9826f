/*
 * Tests NDKCanvas. After a game start, the render loop creates and initialises the core and passes
 * touches on as calls recorded in NDKMain.calls. Each touch call holds an action code, the pointer
 * ids, the x values and the y values. A canvas built directly shows that touches before the core
 * is ready, or while UI events are paused, are dropped, while every frame still lasts at least
 * MILLIS_PRE_UPDATE.
 */
package com.tordetix.mango.ndk;

import static com.tordetix.mango.GameStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tordetix.android.Platform;
import com.tordetix.mango.GameStart;
import com.tordetix.mango.GlobalVar;
import com.tordetix.mango.example.MidpTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(MidpTestRunner.class)
public class NDKCanvasTest {

    @Rule
    public final GameStart game = new GameStart();

    /** A touch with the pointers 0, 1, ... at the given x, y pairs. */
    private static MotionEvent touch(int action, float... xy) {
        // Pointer i gets id i and the i-th x, y pair. For example, (10, 20, 30, 40) gives pointer
        // 0 at 10,20 and pointer 1 at 30,40.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theLoopStartsTheCoreAndHandsItTheTouchesInOrder() throws Exception {
        game.start();
        // The test waits until the logo view is gone and at least one frame has run, so the two
        // setup calls are already recorded.
        await(() -> LogoView.instance == null && NDKMain.frames > 0);
        View view = ((ViewGroup) game.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Arrays.asList("gmaincreate " + Platform.displayWidth + "x" + Platform.displayHeight,
                "gmaininitgl"), NDKMain.calls);
        // The pointer index is shifted into the action bits, so POINTER_DOWN and POINTER_UP refer
        // to pointer 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 12, 22));
        await(() -> NDKMain.calls.size() == 8);
        // Traced from the six events: DOWN and POINTER_DOWN both become code 0 and carry only the
        // pointer that went down. MOVE becomes 2 and carries both pointers. POINTER_UP and UP
        // become 1 and carry only the pointer that went up. CANCEL becomes 3. Calls 2 to 7 follow
        // the two setup calls.
        assertEquals(Arrays.asList("touch 0 [0] [10.0] [20.0]", "touch 0 [1] [30.0] [40.0]",
                "touch 2 [0, 1] [11.0, 31.0] [21.0, 41.0]", "touch 1 [1] [31.0] [41.0]",
                "touch 1 [0] [11.0] [21.0]", "touch 3 [0] [12.0] [22.0]"), NDKMain.calls.subList(2, 8));

        DisplayMetrics metrics = game.activity.getResources().getDisplayMetrics();
        // Both values come straight from the activity's display metrics.
        assertEquals(metrics.densityDpi, NDKCanvas.getSystemDPI());
        assertEquals(metrics.scaledDensity, NDKCanvas.getScaledDensity(), 0);
    }

    @Test
    public void touchesBeforeReadyOrWhilePausedAreDroppedAndFramesLastTheirTime() throws Exception {
        // This canvas is built without a game start, so NDKMain.ready is still false from
        // GameStart.before(). The touch is dropped, and the frame still takes at least
        // MILLIS_PRE_UPDATE without counting.
        NDKCanvas canvas = new NDKCanvas();
        canvas.onTouch(null, touch(MotionEvent.ACTION_DOWN, 5, 6));
        long start = System.currentTimeMillis();
        canvas.onDrawFrame(null);
        assertTrue(System.currentTimeMillis() - start >= NDKCanvas.MILLIS_PRE_UPDATE);
        assertEquals(0, NDKMain.frames);

        // Once the core is ready the frame counts. While pauseUIEvent is set, the touch is
        // reported as handled (true) but nothing is recorded.
        NDKMain.ready = true;
        GlobalVar.pauseUIEvent = true;
        assertTrue(canvas.onTouch(null, touch(MotionEvent.ACTION_DOWN, 5, 6)));
        canvas.onDrawFrame(null);
        assertEquals(1, NDKMain.frames);
        assertTrue(NDKMain.calls.isEmpty());
    }
}
