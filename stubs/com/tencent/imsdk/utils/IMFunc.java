// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): tells the device's brand from its manufacturer.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    public static boolean isBrandXiaoMi() { return isBrand("xiaomi"); }
    public static boolean isBrandHuawei() { return isBrand("huawei"); }
    public static boolean isBrandMeizu() { return isBrand("meizu"); }
    public static boolean isBrandOppo() { return isBrand("oppo"); }
    public static boolean isBrandVivo() { return isBrand("vivo"); }

    private static boolean isBrand(String brand) {
        return brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
