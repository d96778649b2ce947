// Stand-in for Xiaomi's push SDK (a device push service, not served here): a pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Only plain getters and setters. Unlike Xiaomi's MiPushMessage, there is no pass-through flag,
 * notify type, isNotified or category, so those cases cannot be built here.
 */
public class MiPushMessage implements Serializable {
    private int notifyId;
    private String messageId;
    private String content;
    private String description;
    private String title;
    private String userAccount;
    private Map<String, String> extra;
    private String topic;
    private String alias;

    public int getNotifyId() { return notifyId; }
    public void setNotifyId(int notifyId) { this.notifyId = notifyId; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUserAccount() { return userAccount; }
    public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
    public Map<String, String> getExtra() { return extra; }
    public void setExtra(Map<String, String> extra) { this.extra = extra; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
}
