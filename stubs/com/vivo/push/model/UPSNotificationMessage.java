// Stand-in for vivo's push SDK (a device push service, not served here): a clicked notification.
package com.vivo.push.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable, so OpenClientPushMessageReceiver can read it from an intent's EXTRA_MESSAGE extra.
 */
public class UPSNotificationMessage implements Serializable {
    private long msgId;
    private String content;
    private String title;
    private Map<String, String> params;

    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params; }
}
