// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): picks out a message of a conversation by its seq and rand, and its timestamp and self where set.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
    private long seq;
    private long rand;
    private Long timestamp;
    private Boolean self;

    public void setSeq(long seq) { this.seq = seq; }
    public void setRand(long rand) { this.rand = rand; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setSelf(boolean self) { this.self = self; }

    /** Whether a message with these values is the one located (used by TIMConversation). */
    public boolean matches(long seq, long rand, long timestamp, boolean self) {
        return this.seq == seq && this.rand == rand
                && (this.timestamp == null || this.timestamp == timestamp)
                && (this.self == null || this.self == self);
    }
}
