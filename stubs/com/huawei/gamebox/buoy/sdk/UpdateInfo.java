/* Stand-in for the buoy SDK's update check result (outside code): the new version's feature text. */
package com.huawei.gamebox.buoy.sdk;

public class UpdateInfo {

    private final String newFeatures;

    public UpdateInfo(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public String getNewFeatures() {
        return newFeatures;
    }
}
