/*
 * Static slots shared across the package: UpdateClickListener reads sdk, and ChangeUserReceiver
 * sets changeUserFlag.
 */
package com.huawei.buoy;

import com.huawei.gamebox.buoy.sdk.IBuoyOpenSDK;

public class BuoySdkHolder {
    
    public static IBuoyOpenSDK sdk = null;
    
    /**华为渠道切换用户标识*/
    public static boolean changeUserFlag = false;
    
}
