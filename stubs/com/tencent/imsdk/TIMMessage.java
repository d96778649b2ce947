// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): a chat message, its elements and what the server stamps on it.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Built by the app with elements; sending fills in the rest. A received message is a copy that
 * shares the sender's elements, so their upload results show on both.
 */
public class TIMMessage {
    final List<TIMElem> elements = new ArrayList<>();
    String sender;
    String msgId;
    long seq;
    long rand;
    long uniqueId;
    long timestamp;
    boolean self;
    volatile boolean read;
    volatile boolean peerRead;
    volatile TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    TIMMessageOfflinePushSettings offlinePushSettings;
    // The sent message and its copy in the peer's history, each pointing at the other.
    TIMMessage original;
    TIMMessage copy;

    public TIMMessage() {
    }

    public void addElement(TIMElem elem) { elements.add(elem); }
    public int getElementCount() { return elements.size(); }
    public TIMElem getElement(int i) { return elements.get(i); }
    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) { offlinePushSettings = settings; }

    public String getMsgId() { return msgId; }
    public TIMMessageStatus status() { return status; }
    public boolean isSelf() { return self; }
    public String getSender() { return sender; }
    public long getMsgUniqueId() { return uniqueId; }
    /** Seconds since the epoch at which the server took the message. */
    public long timestamp() { return timestamp; }
    public boolean isRead() { return read; }
    public boolean isPeerReaded() { return peerRead; }
    public long getRand() { return rand; }
    public long getSeq() { return seq; }
    public TIMConversation getConversation() { return conversation; }

    // Nothing in the app sets custom data or a priority, so these are the defaults.
    public int getCustomInt() { return 0; }
    public String getCustomStr() { return ""; }
    public TIMMessagePriority getPriority() { return TIMMessagePriority.Normal; }

    /** The unread copy that lands in the peer's conversation with the sender. */
    TIMMessage receivedCopy(TIMConversation to) {
        TIMMessage received = new TIMMessage();
        received.elements.addAll(elements);
        received.sender = sender;
        received.msgId = msgId;
        received.seq = seq;
        received.rand = rand;
        received.uniqueId = uniqueId;
        received.timestamp = timestamp;
        received.status = status;
        received.conversation = to;
        received.offlinePushSettings = offlinePushSettings;
        received.original = this;
        copy = received;
        return received;
    }
}
