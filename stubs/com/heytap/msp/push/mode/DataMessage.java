// Stand-in for OPPO's push SDK (a device push service, not served here): a pushed data message.
package com.heytap.msp.push.mode;

import java.io.Serializable;

public class DataMessage implements Serializable {
    private int notifyID;
    private String messageID;
    private String content;
    private String title;

    public int getNotifyID() { return notifyID; }
    public void setNotifyID(int notifyID) { this.notifyID = notifyID; }
    public String getMessageID() { return messageID; }
    public void setMessageID(String messageID) { this.messageID = messageID; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
