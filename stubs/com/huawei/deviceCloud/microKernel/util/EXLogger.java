/* Stand-in for the micro-kernel's logger (outside code): keeps the log level it is given. */
package com.huawei.deviceCloud.microKernel.util;

public class EXLogger {

    public static int level;

    public static void setLevel(int level) {
        EXLogger.level = level;
    }
}
