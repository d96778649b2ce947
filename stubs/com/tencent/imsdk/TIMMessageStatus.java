// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): where a message stands.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending(1),
    SendSucc(2),
    SendFail(3),
    HasRevoked(4);

    private final int status;

    TIMMessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() { return status; }
}
