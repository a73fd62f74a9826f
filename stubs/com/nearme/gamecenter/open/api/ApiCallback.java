/* Stand-in for the Oppo game-center SDK's callback (outside code that can't be had). */
package com.nearme.gamecenter.open.api;

public interface ApiCallback {
    void onSuccess(String content, int code);

    void onFailure(String content, int code);
}
