/* Stand-in for the game platform SDK's callback type (outside code that can't be had). */
package com.sdk8849game;

import android.os.Bundle;

public interface EEFN_Listener {

    void onFailture(int code, String message);

    void onFinish(Bundle data);
}
