// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a device push token with the push vendor's business id.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    final long businessId;
    final String token;

    public TIMOfflinePushToken(long businessId, String token) {
        this.businessId = businessId;
        this.token = token;
    }
}
