// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): hears of new messages for the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true when the messages were handled. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
