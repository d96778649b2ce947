// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): hears of messages that changed (e.g. were revoked).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageUpdateListener {
    /** Returns true when the messages were handled. */
    boolean onMessagesUpdate(List<TIMMessage> msgs);
}
