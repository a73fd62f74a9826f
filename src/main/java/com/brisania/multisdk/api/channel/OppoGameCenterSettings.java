/*
 * Supplies app id and key to the game-center SDK settings and handles two of its callbacks: a
 * forced re-login is only logged and a cancelled forced upgrade is ignored.
 */
package com.brisania.multisdk.api.channel;

import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.sdk8849game.EEFN;

class OppoGameCenterSettings extends GameCenterSettings {
    final OppoChannel owner;

    OppoGameCenterSettings(OppoChannel oppoChannel, String appId, String appKey) {
        super(appId, appKey);
        this.owner = oppoChannel;
    }

    @Override
    public void onForceReLogin() {
        EEFN.sendLog("sdk由于某些原因登出");
    }

    @Override
    public void onForceUpgradeCancel() {
    }
}
