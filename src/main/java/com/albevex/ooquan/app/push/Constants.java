/*
 * Holds push configuration constants grouped by prefix: MZ, OPPO and XM each get two strings and a
 * long BUZID, while HW and VIVO get only a BUZID. All are static final compile-time constants, so
 * their values are inlined into the code that reads them.
 */
package com.albevex.ooquan.app.push;

public class Constants {
    public static final String MZ_PUSH_APPID    = "YOUR_MZ_PUSH_APPID";
    public static final String MZ_PUSH_APPKEY   = "YOUR_MZ_PUSH_APPKEY";
    public static final long   MZ_PUSH_BUZID    = 11204L;

    public static final String OPPO_PUSH_APPKEY     = "YOUR_OPPO_PUSH_APPKEY";
    public static final String OPPO_PUSH_APPSECRET  = "YOUR_OPPO_PUSH_APPSECRET";
    public static final long   OPPO_PUSH_BUZID      = 11149L;

    public static final String XM_PUSH_APPID   = "YOUR_XM_PUSH_APPID";
    public static final String XM_PUSH_APPKEY  = "YOUR_XM_PUSH_APPKEY";
    public static final long   XM_PUSH_BUZID   = 11202L;

    public static final long HW_PUSH_BUZID   = 11203L;

    public static final long VIVO_PUSH_BUZID = 11148L;
}
