/*
 * Receives MiPush SDK callbacks, turns each message into a Protocol and hands it to the
 * ThirdPushTokenMgr singleton. Arrived and pass-through messages go to fetchCompactProtocol,
 * clicked notifications go to notifyCompactProtocol together with the context, and a register
 * result stores the token before asking the manager to pass it to TIM. The message and command
 * callbacks also record their latest topic, alias, account and time-window arguments in instance
 * fields, so those values last only as long as this receiver instance.
 */
package com.albevex.ooquan.app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 继承PushMessageReceiver并且实现它的5个函数用来接收服务器的各种事件通知。
 */
public class XMMessageReceiver extends PushMessageReceiver {
    /**
     * Written only when a register command comes back with result code 0, so a failed attempt
     * keeps whatever an earlier success left, or null.
     */
    @SuppressWarnings("unused")
    private String mRegId;
    /**
     * Latest values seen by the callbacks; each is overwritten by the next callback that sets it.
     */
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mReason;
    private String mCommand;
    private String mStartTime;
    private String mEndTime;
    private long mResultCode = -1;


    /**
     * 把小米推送消息转换成统一的Protocol，并带上mipush通知渠道的设置
     */
    private Protocol createXMCompactNotification(Context context, MiPushMessage message) {
        Protocol protocol = new Protocol();
        protocol.setId(message.getNotifyId());
        protocol.setUnique(message.getMessageId());

        // TextUtils.isEmpty treats null and "" alike, so a message with no content falls back to
        // its description, which may itself be null.
        protocol.setMessage(TextUtils.isEmpty(message.getContent()) ? message.getDescription() : message.getContent());
        protocol.setTitle(message.getTitle());
        protocol.setAccount(message.getUserAccount());
        // Extras are copied key by key into a Bundle of strings; with null extras the Protocol's
        // extra is never set.
        if (message.getExtra() != null) {
            Bundle bundle = new Bundle();
            Map<String, String> source = message.getExtra();
            for (String key : source.keySet()) {
                bundle.putString(key, source.get(key));
            }
            protocol.setExtra(bundle);
        }

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26; on older versions importance, sound, group,
        // vibration and visibility are never set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = manager.getNotificationChannels();
            // Every channel whose id starts with "mipush" writes all five settings, so when
            // several match, the last one in the returned list wins.
            for (NotificationChannel channel : channels) {
                if (channel.getId().startsWith("mipush")) {
                    protocol.setImportance(NotificationImportance.valueOfImportance(channel.getImportance()));

                    Uri soundUri = channel.getSound();
                    // Sound counts as on whenever the channel has any sound URI.
                    protocol.setPlaySound(soundUri != null);

                    String group = channel.getGroup();
                    protocol.setGroup(group);

                    // A null pattern and a zero-length pattern both mean no vibration.
                    protocol.setVibrate(
                            channel.getVibrationPattern() != null
                                    && channel.getVibrationPattern().length > 0
                    );

                    protocol.setVisibility(NotificationVisibility.valueOfVisibility(channel.getLockscreenVisibility()));
                }
            }
        }
        return protocol;
    }

    /**
     * 交给ThirdPushTokenMgr通知处理
     */
    private void notifyXMCompactNotification(Context context, MiPushMessage message) {
        // Each call builds a fresh Protocol; only this click path passes the context on to the
        // manager.
        Protocol protocol = createXMCompactNotification(context, message);
        ThirdPushTokenMgr.getInstance().notifyCompactProtocol(context, protocol);
    }

    /**
     * 交给ThirdPushTokenMgr获取处理
     */
    private void fetchXMCompactNotification(Context context, MiPushMessage message) {
        Protocol protocol = createXMCompactNotification(context, message);
        ThirdPushTokenMgr.getInstance().fetchCompactProtocol(protocol);
    }

    /**
     * 接收服务器推送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Only the first non-empty of topic, alias and user account is recorded; a message
        // carrying both a topic and an alias updates mTopic and leaves mAlias unchanged.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        fetchXMCompactNotification(context, message);
    }

    /**
     * 点击通知栏消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        notifyXMCompactNotification(context, message);
    }

    /**
     * 接收通知栏的消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        fetchXMCompactNotification(context, message);
    }

    /**
     * 处理服务器端返回给客户端的命令结果
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are read by position, and a null or short list yields null for the missing
        // ones, so accept-time with a single argument sets mEndTime to null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Each branch changes state only when the result code is 0; any other code leaves the
            // fields untouched.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // unset-alias stores its argument in mAlias just as set-alias does, and the two
                // topic commands likewise both write mTopic.
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * 处理注册结果，并把推送token交给TIM
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
        // Runs for every command and result code, so after a failed register with no earlier
        // success the manager is given a null token.
        ThirdPushTokenMgr.getInstance().setThirdPushToken(mRegId, context);
        // The token update is kept ahead of the request to pass the token to TIM.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }
}
