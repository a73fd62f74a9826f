package com.tordetix.mango.ndk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.brisania.multisdk.net.HttpClient;
import com.tordetix.android.MangoApplication;

import java.io.IOException;
import java.util.UUID;

/**
 * The game application: it keeps the install's serial and data folder, shows the logo and starts
 * the MIDlet, and makes the HTTP calls of the reports and dumps.
 */
public class NDKApplication extends MangoApplication {

    /** This install's serial, made once and kept. */
    public static String mSerial;
    /** The folder of the game's own files (reports sent, dumps the native core leaves). */
    public static String mLocalDataPath;
    public static NDKMIDlet midlet;

    public NDKApplication(Activity main) {
        super(main);
    }

    @Override
    public void preCreate(Bundle icicle) {
        super.preCreate(icicle);
        // mLocalDataPath is the absolute path of the app's internal files folder.
        mLocalDataPath = context.getFilesDir().getAbsolutePath();
        SharedPreferences prefs = context.getSharedPreferences("ndk", Context.MODE_PRIVATE);
        mSerial = prefs.getString("serial", null);
        // The first start stores a random UUID and later starts read it back. Clearing the app's
        // data yields a new serial.
        if (mSerial == null) {
            mSerial = UUID.randomUUID().toString();
            prefs.edit().putString("serial", mSerial).commit();
        }
    }

    public void postCreate(Bundle icicle) {
        // The logo becomes the whole content view before the MIDlet starts.
        context.setContentView(new LogoView(context));
        midlet = new NDKMIDlet();
        midlet.startApp();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String httpGet(String url) throws IOException {
        // A null body makes send issue a GET without a Content-Type. A non-200 reply throws.
        return HttpClient.send(url, null, null);
    }

    public static String httpPost(String url, byte[] data) throws IOException {
        // A non-200 reply throws an IOException with text like "HTTP 404".
        return HttpClient.send(url, "application/octet-stream", data);
    }

    /** Back pressed: true when handled, else the activity's own Back runs. */
    protected boolean onKeyBackDown() {
        // The default answers false, so Back falls through to the activity.
        return false;
    }
}
