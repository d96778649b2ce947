// Stand-in for Huawei's push kit (a device push service, not served here): a pushed message.
package com.huawei.hms.push;

import java.io.Serializable;

/**
 * Unlike Huawei's push kit, whose RemoteMessage is Parcelable and built through
 * RemoteMessage.Builder, this one is Serializable with public setters, so it can travel as the
 * Serializable extra that HmsMessageService reads.
 */
public class RemoteMessage implements Serializable {
    private String messageId;
    private String from;
    private String data;
    private Notification notification;

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    /** A JSON object as a String. */
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    /** Null for a data-only message. */
    public Notification getNotification() { return notification; }
    public void setNotification(Notification notification) { this.notification = notification; }

    public static class Notification implements Serializable {
        private String body;
        private String title;
        private int notifyId;
        private int importance;
        private String sound;
        private String channelId;
        private String icon;
        private Integer badgeNumber;
        private long[] vibrateConfig;
        private int visibility;

        public String getBody() { return body; }
        public void setBody(String body) { this.body = body; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public int getNotifyId() { return notifyId; }
        public void setNotifyId(int notifyId) { this.notifyId = notifyId; }
        public int getImportance() { return importance; }
        public void setImportance(int importance) { this.importance = importance; }
        public String getSound() { return sound; }
        public void setSound(String sound) { this.sound = sound; }
        public String getChannelId() { return channelId; }
        public void setChannelId(String channelId) { this.channelId = channelId; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public Integer getBadgeNumber() { return badgeNumber; }
        public void setBadgeNumber(Integer badgeNumber) { this.badgeNumber = badgeNumber; }
        public long[] getVibrateConfig() { return vibrateConfig; }
        public void setVibrateConfig(long[] vibrateConfig) { this.vibrateConfig = vibrateConfig; }
        public int getVisibility() { return visibility; }
        public void setVisibility(int visibility) { this.visibility = visibility; }
    }
}
