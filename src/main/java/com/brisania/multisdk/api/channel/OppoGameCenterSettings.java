package com.brisania.multisdk.api.channel;

import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.sdk8849game.EEFN;

class OppoGameCenterSettings extends GameCenterSettings {
    final OppoChannel owner;

    OppoGameCenterSettings(OppoChannel oppoChannel, String s, String s1) {
        super(s, s1);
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
