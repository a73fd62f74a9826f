/*
 * Queues touch input arriving from the UI side and replays it into native code once per GL frame.
 * The touch callbacks and onTouch append Object[] records to pendingEvents. onDrawFrame then takes
 * and clears that queue under its lock and forwards each record to NDKMain's single-pointer or
 * multi-pointer handler. It runs one gmainloop step, sleeps so that a frame lasts at least
 * MILLIS_PRE_UPDATE ms, sets glPaintOver and notifies waiters on this object. run() creates the
 * native side, sets NDKMain.ready and keeps requesting repaints while NDKMIDlet.running holds.
 */
package com.tordetix.mango.ndk;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.tordetix.android.MangoApplication;
import com.tordetix.android.Platform;
import com.tordetix.mango.GlobalVar;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class NDKCanvas extends GameCanvas implements Runnable
{
	/**
	 * Minimum frame length in milliseconds, enforced at the end of onDrawFrame; 40 caps the rate
	 * at 25 frames per second.
	 */
	public static long MILLIS_PRE_UPDATE = 40;
	/**
	 * Each record is {touchType, eventType, ...}. touchType 0 carries Integer x and y; touchType 1
	 * carries int[] ids and float[] x and y. eventType 0 is press, 1 release, 2 drag and 3 cancel;
	 * 5 and 6 come from pointerPressed1 and pointerReleased1.
	 */
	protected Vector<Object[]> pendingEvents = new Vector<Object[]>();
	
	private boolean mousePressed = false;
	
	public NDKCanvas(){
		super(false);
        
		setFullScreenMode(true);		
	}
	
	//Drawing is done through the GL callbacks.
	public void paint(Graphics g){
		
	}
	protected void keyPressed(int keyCode) {
		
	}

	protected void keyReleased(int keyCode) {

	}
	
	protected void pointerPressed(int x, int y) {
		// Only the single-pointer press calls wakeup before queueing its record.
		MangoApplication.instance.wakeup();

		pendingEvents.add(new Object[]{0, 0, x, y});
    }
	
	protected void pointerPressed1(int x, int y) {
		pendingEvents.add(new Object[]{0, 5, x, y});
    }
	
	protected void pointerReleased(int x, int y) {
		pendingEvents.add(new Object[]{0, 1, x, y});
    }
	
	protected void pointerReleased1(int x, int y) {
		pendingEvents.add(new Object[]{0, 6, x, y});
	}
	
	protected void pointerDragged(int x, int y){
		pendingEvents.add(new Object[]{0, 2, x, y});
	}
	
	protected void pointerDragged1(int x, int y){
		
	}
	
	protected void pointerPressed(int[] id, float[] x, float[] y) {
		
    	pendingEvents.add(new Object[]{1, 0, id, x, y});
    }
    
    protected void pointerReleased(int[] id, float[] x, float[] y) {
    	pendingEvents.add(new Object[]{1, 1, id, x, y});
    }
    
    protected void pointerDragged(int[] id, float[] x, float[] y) {
    	pendingEvents.add(new Object[]{1, 2, id, x, y});
    }
    
    protected void handleActionCancel(int[] id, float[] x, float[] y) {
    	pendingEvents.add(new Object[]{1, 3, id, x, y});
    }
    
    @Override  
    public boolean onTouch(View view, MotionEvent event) {
    	// While GlobalVar.pauseUIEvent is set, the touch is dropped but still reported as consumed
    	// by returning true.
    	if(!GlobalVar.pauseUIEvent){
    		int pointerNumber = event.getPointerCount();
    		int[] id = new int[pointerNumber];
    		float[] px = new float[pointerNumber];
    		float[] py = new float[pointerNumber];
    		int index = 0;
    		// Extracts the acting pointer's index from the action bits. For example, an action of
    		// 0x0105 masks to 0x0100 and shifts by 8 to give index 1.
    		index = event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK;
    		if (index > 0) {
    			index = index >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    		}
    		// Copies every pointer so that ACTION_MOVE can forward all of them. The other actions
    		// send one-element arrays for the acting pointer only.
    		for (int i=0; i<pointerNumber; i++)
    		{
    			id[i] = event.getPointerId(i);
    			px[i] = event.getX(i);
    			py[i] = event.getY(i);
    		}
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    		case MotionEvent.ACTION_DOWN:
    			pointerPressed(
    					new int[]{id[index]},
    					new float[]{px[index]},
    					new float[]{py[index]}
    			);
    			break;
    		case MotionEvent.ACTION_POINTER_DOWN:
    			pointerPressed(
    					new int[]{id[index]},
    					new float[]{px[index]},
    					new float[]{py[index]}
    			);
    			break;
    		case MotionEvent.ACTION_UP:
    			pointerReleased(
    					new int[]{id[index]},
    					new float[]{px[index]},
    					new float[]{py[index]}
    			);
    			break;
    		case MotionEvent.ACTION_POINTER_UP:
    			pointerReleased(
    					new int[]{id[index]},
    					new float[]{px[index]},
    					new float[]{py[index]}
    			);
    			break;
    		case MotionEvent.ACTION_MOVE:
    			pointerDragged(id, px, py);
    			break;
    		case MotionEvent.ACTION_CANCEL:
    			handleActionCancel(
    					new int[]{id[index]},
    					new float[]{px[index]},
    					new float[]{py[index]}
    			);
    			break;
    		}
    	}
    	return true;
    }
	
	public void run(){
		
		// Until ready is set, onDrawFrame still drains pendingEvents without dispatching, so
		// touches that arrive before this point are discarded.
		NDKMain.gmaincreate(Platform.displayWidth, Platform.displayHeight);
		NDKMain.ready = true;
		if(LogoView.instance != null){
			LogoView.instance.close();
		}
		NDKMIDlet.display.show();
		while (NDKMIDlet.running){
			// After a video ends, the native game is created again and the startup steps repeat.
			// Clearing bVidioPlayEnd first makes this happen once per video end.
			if(GlobalVar.hasVidioView && GlobalVar.bVidioPlayEnd){
				GlobalVar.bVidioPlayEnd = false;
				NDKMain.gmaincreate(Platform.displayWidth, Platform.displayHeight);
				NDKMain.ready = true;
				if(LogoView.instance != null){
					LogoView.instance.close();
				}
				NDKMIDlet.display.show();
			}
			// While the canvas is hidden, the loop polls every 40 ms instead of repainting.
			if (isShown()) {
    	        repaint();
    	        serviceRepaints();
			} else {
				try {
	                Thread.sleep(40);
	            } catch (Exception e) {
	            }
			}
		}
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		NDKMain.gmaininitgl();
	}
	public void onDrawFrame(GL10 gl) {
		long millis = System.currentTimeMillis();
		
		Object[][] events = null;
		glPaintBegin = true;
		// Copying and clearing under the Vector's own monitor, which its add also uses, lets input
		// threads keep adding while the snapshot is dispatched outside the lock.
		synchronized(pendingEvents){
			events = new Object[pendingEvents.size()][];
			pendingEvents.toArray(events);
			pendingEvents.clear();
		}
		
		for(Object[] event : events){
			int touchType = ((Integer)event[0]).intValue();
			int eventType = ((Integer)event[1]).intValue();
			if(NDKMain.ready){
				// Cases 0, 1 and 2 are routed by touchType. Case 3 is forwarded only for
				// multi-pointer records. Cases 5 and 6 always read Integer x and y, matching the
				// single-pointer records created by pointerPressed1 and pointerReleased1.
				switch(eventType){
				case 2:
					if(touchType == 0){
						int x = (Integer)event[2];
						int y = (Integer)event[3];
	
						NDKMain.WndTouchEventProc(x, y, eventType);
					}else if(touchType == 1){
						int[] id = (int[])event[2];
						float[] px = (float[])event[3];
						float[] py = (float[])event[4];
						
		    			NDKMain.MultiWndTouchEventProc(id, px, py, eventType);
					}
					break;
				case 0:
					if(touchType == 0){
						int x = (Integer)event[2];
						int y = (Integer)event[3];
	
						NDKMain.WndTouchEventProc(x, y, eventType);
					}else if(touchType == 1){
						int[] id = (int[])event[2];
						float[] px = (float[])event[3];
						float[] py = (float[])event[4];

		    			NDKMain.MultiWndTouchEventProc(id, px, py, eventType);
		    		}
					break;
				case 1:
					if(touchType == 0){
						int x = (Integer)event[2];
						int y = (Integer)event[3];
	
						NDKMain.WndTouchEventProc(x, y, eventType);
					}else if(touchType == 1){
						int[] id = (int[])event[2];
						float[] px = (float[])event[3];
						float[] py = (float[])event[4];

		    			NDKMain.MultiWndTouchEventProc(id, px, py, eventType);
		    		}
					break;				
				case 3:
					if(touchType == 1){
						int[] id = (int[])event[2];
						float[] px = (float[])event[3];
						float[] py = (float[])event[4];

		    			NDKMain.MultiWndTouchEventProc(id, px, py, eventType);
		    		}
					break;				
				case 5:
					{
						int x = (Integer)event[2];
						int y = (Integer)event[3];
	
						NDKMain.WndTouchEventProc(x, y, eventType);
					}
					break;
				case 6:
					{
						int x = (Integer)event[2];
						int y = (Integer)event[3];
	
						NDKMain.WndTouchEventProc(x, y, eventType);
					}
					break;
				}
			}
		}
		if(NDKMain.ready)
			NDKMain.gmainloop();
		
		// Throttle the frame so that each cycle lasts at least MILLIS_PRE_UPDATE
		long oldMillis = millis;
		// millis becomes the time spent on dispatch and gmainloop. A negative value, from a clock
		// moved backwards, restarts the measurement from now. Example: 15 ms of work gives a
		// sleepTime of 25.
		millis = System.currentTimeMillis() - millis;
		if(millis < 0){
			oldMillis = System.currentTimeMillis();
			millis = 0;
		}
		long sleepTime = 0;
		if(millis < MILLIS_PRE_UPDATE)
			sleepTime = MILLIS_PRE_UPDATE - millis;
		
		// Re-measuring after each sleep keeps the loop sleeping until the full 40 ms have passed,
		// even if sleep returns early or is interrupted.
		while(sleepTime > 0){
			try {
				Thread.sleep(sleepTime);
            } catch (Exception e) {
            }
            millis = System.currentTimeMillis() - oldMillis;
		    sleepTime = MILLIS_PRE_UPDATE - millis;
		}
		
		glPaintOver = true;
		
		try {
        	// Wakes any thread waiting on this canvas's monitor once the frame is finished.
        	synchronized(this) {
	            notify();
	        }
		}catch(Exception ex){
			
		}

	}
	
	/**
	 * Reads the default display's metrics through Platform.mainActivity, which must already be
	 * set; getScaledDensity does the same.
	 */
	public static int getSystemDPI(){
		DisplayMetrics dm = new DisplayMetrics(); 
	    Platform.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    return dm.densityDpi;
	}
	
	public static float getScaledDensity(){
		DisplayMetrics dm = new DisplayMetrics(); 
		Platform.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    return dm.scaledDensity;
	}
}
