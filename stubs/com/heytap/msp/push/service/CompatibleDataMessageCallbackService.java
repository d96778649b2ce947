// Stand-in for OPPO's push SDK (a device push service, not served here): the compatible service base; delivery as DataMessageCallbackService.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
    public static final String ACTION = "com.heytap.msp.push.RECEIVE_COMPATIBLE_DATA_MESSAGE";
}
