// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): one user's conversation with a peer or group, and its message history.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Its history, oldest first, is guarded by the TIMManager's lock. Messages get their seq when
 * they join a history, so the history is in seq order too.
 */
public class TIMConversation {
    private final TIMManager server = TIMManager.getInstance();
    private final String owner;
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> history = new ArrayList<>();

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() { return peer; }
    public TIMConversationType getType() { return type; }

    /** The group's id for a group conversation, "" otherwise. */
    public String getGroupName() { return type == TIMConversationType.Group ? peer : ""; }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) { send(msg, cb, true); }

    /** Sent and delivered like sendMessage, but kept in no history. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) { send(msg, cb, false); }

    private void send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb, boolean keep) {
        String user = server.getLoginUser();
        if (user == null || !user.equals(owner)) {
            cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in as " + owner);
            return;
        }
        msg.sender = user;
        msg.self = true;
        msg.read = true;
        msg.conversation = this;
        msg.msgId = UUID.randomUUID().toString();
        msg.rand = TIMManager.RANDOM.nextLong() & Long.MAX_VALUE;
        msg.status = TIMMessageStatus.Sending;
        try {
            server.upload(msg);
        } catch (Exception e) {
            msg.status = TIMMessageStatus.SendFail;
            cb.onError(TIMManager.ERR_UPLOAD, e.getMessage());
            return;
        }
        List<TIMMessage> toSelf = server.deliver(this, msg, keep);
        if (!toSelf.isEmpty()) {
            server.notifyNew(toSelf);
        }
        cb.onSuccess(msg);
    }

    /** Up to count messages older than last (from the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (server) {
            for (int i = history.size() - 1; i >= 0 && page.size() < count; i--) {
                TIMMessage msg = history.get(i);
                if (last == null || msg.seq < last.seq) {
                    page.add(msg);
                }
            }
        }
        cb.onSuccess(page);
    }

    /** The history's messages that some locator matches. */
    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> found = new ArrayList<>();
        synchronized (server) {
            for (TIMMessage msg : history) {
                for (TIMMessageLocator locator : locators) {
                    if (locator.matches(msg.seq, msg.rand, msg.timestamp, msg.self)) {
                        found.add(msg);
                        break;
                    }
                }
            }
        }
        cb.onSuccess(found);
    }

    public TIMMessage getLastMsg() {
        synchronized (server) {
            return history.isEmpty() ? null : history.get(history.size() - 1);
        }
    }

    /** Received messages not yet read. */
    public long getUnreadMessageNum() {
        synchronized (server) {
            return history.stream().filter(m -> !m.self && !m.read).count();
        }
    }

    /** Marks msg and every older message read (all of them when msg is null). */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        synchronized (server) {
            for (TIMMessage m : history) {
                if (msg == null || m.seq <= msg.seq) {
                    m.read = true;
                    if (m.original != null) {
                        m.original.peerRead = true;
                    }
                }
            }
        }
        cb.onSuccess();
    }

    public void deleteLocalMessage(TIMCallBack cb) {
        synchronized (server) {
            history.clear();
        }
        cb.onSuccess();
    }

    /** Revokes a sent message of the logged-in user, the peer's copy with it. */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        boolean allowed;
        synchronized (server) {
            String user = server.getLoginUser();
            allowed = msg != null && msg.self && user != null && user.equals(msg.sender)
                    && msg.status == TIMMessageStatus.SendSucc;
            if (allowed) {
                msg.status = TIMMessageStatus.HasRevoked;
                if (msg.copy != null) {
                    msg.copy.status = TIMMessageStatus.HasRevoked;
                }
            }
        }
        if (!allowed) {
            cb.onError(TIMManager.ERR_NOT_ALLOWED, "only the sender's own sent message can be revoked");
            return;
        }
        server.notifyUpdate(Collections.singletonList(msg));
        cb.onSuccess();
    }
}
