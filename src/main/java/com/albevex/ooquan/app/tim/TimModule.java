/*
 * Bridges the IM SDK to React Native JavaScript: exported methods set up the SDK, log in, and
 * send, list, mark read, revoke or delete messages in conversations picked from a JS map by "type"
 * plus "peer" or "groupId". Results go back through JS callbacks, while incoming messages, upload
 * progress and fetched element data are emitted as "TIMMessage", "TIMProgress" and "TIMUpdate"
 * device events. MessageConverter receives this module as consumer and supplier, and
 * acceptFetching and acceptNextFetcher run each element's fetchers one after another before a
 * single update is emitted. Upload progress is throttled per message id in a shared synchronized
 * map.
 */
package com.albevex.ooquan.app.tim;

import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUploadProgressListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to MessageConverter as both consumer and supplier, so conversions call back here to fetch
 * element data, announce sends and resolve storage paths.
 */
public class TimModule extends ReactContextBaseJavaModule implements TimFetcherConsumer, TimFetcherSupplier {
    /**
     * Minimum rise in percent between emitted upload progress events for one message; a jump to
     * 100 is sent even when smaller.
     */
    private static final int PROGRESS_STEP = 24;

    // SDKAppID of the Tencent IM application
    private static final int TIM_SDK_APP_ID = 0;

    /**
     * Shared by progress emission, message fetching, sendMessage and fetcher chains; see execute
     * for the overflow rule.
     */
    private final ThreadPoolExecutor threadPoolExecutor;
    /**
     * Last emitted upload percent per message id; written from the SDK upload listener and cleared
     * on send success, hence synchronized.
     */
    private final Map<String, Integer> progress = Collections.synchronizedMap(new HashMap<>());
    /**
     * Read by login, which runs init again when it is still false.
     */
    private boolean initialized = false;

    public TimModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // One core thread, at most 8, idle extras dropped after 60 seconds; extra threads start
        // only once 32 tasks are queued, and past 8 busy threads execute runs the task on the
        // caller.
        threadPoolExecutor = new ThreadPoolExecutor(1, 8, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(32));
        // Starts the SDK as soon as the module is built; with no callback the init result is not
        // reported anywhere.
        init(null);
    }

    /**
     * Registers the user config, listeners and offline push settings before calling
     * TIMManager.init last, then passes that call's boolean result to callback when one is given.
     */
    @ReactMethod
    public void init(Callback callback) {
        ReactApplicationContext context = getReactApplicationContext();
        TIMSdkConfig sdkConfig = new TIMSdkConfig(TIM_SDK_APP_ID)
                .setLogLevel(4)
                .setLogPath(context.getCacheDir() + "/imsdk_" + (new Date()).toString() + ".log")
                .enableLogPrint(true);

        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUploadProgressListener(new TIMUploadProgressListener() {
            @Override
            public void onMessagesUpdate(TIMMessage message, int currentSize, int totalSize, int progress) {
                // Throttle trace with step 24: a first report of 5 is stored and sent; 20 is
                // dropped since 5 + 24 > 20; 30 passes and is stored; 100 always passes unless 100
                // was already stored.
                Integer prevProgress = TimModule.this.progress.get(message.getMsgId());
                if (prevProgress == null) {
                    TimModule.this.progress.put(message.getMsgId(), progress);
                    // Conversion and event dispatch run on the pool rather than inside the SDK
                    // listener.
                    TimModule.this.execute(() -> TimModule.this.sendProgress(message, progress));
                } else if ((prevProgress + PROGRESS_STEP <= progress || progress == 100) && prevProgress != progress) {
                    TimModule.this.progress.put(message.getMsgId(), progress);
                    TimModule.this.execute(() -> TimModule.this.sendProgress(message, progress));
                }
            }
        });

        TIMManager.getInstance().setUserConfig(userConfig);

        // Each new message is emitted at once, then element data for the whole batch is fetched on
        // the pool, which later emits "TIMUpdate" events.
        TIMManager.getInstance().addMessageListener(list -> {
            for (TIMMessage msg : list) {
                TimModule.this.sendEvent("TIMMessage", MessageConverter.convert(msg, TimModule.this));
            }

            TimModule.this.execute(() -> MessageConverter.fetchMessages(list, TimModule.this, TimModule.this));

            return true;
        });

        TIMManager.getInstance().addMessageUpdateListener(list -> {
            // Unlike the new-message listener, updated messages are fetched directly on the
            // listener's thread.
            MessageConverter.fetchMessages(list, TimModule.this, TimModule.this);
            return true;
        });

        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);

        boolean ok = TIMManager.getInstance().init(context, sdkConfig);
        // Set whether or not the SDK init returned true.
        initialized = true;

        if (callback != null) {
            callback.invoke(ok);
        }
    }

    /**
     * Runs the task on the pool, or on the calling thread when the pool rejects it because all 8
     * threads are busy and the queue is full.
     */
    final void execute(Runnable runnable) {
        try {
            threadPoolExecutor.execute(runnable);
        } catch (RejectedExecutionException ex) {
            runnable.run();
        }
    }

    private void sendEvent(String eventName, Object obj) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, obj);
    }

    private void sendUpdate(ReadableMap map) {
        sendEvent("TIMUpdate", map);
    }

    /**
     * Same map as a converted message plus a "progress" percent, sent as "TIMProgress".
     */
    private void sendProgress(TIMMessage message, int progress) {
        WritableMap map = MessageConverter.convert(message, this);
        map.putInt("progress", progress);
        sendEvent("TIMProgress", map);
    }

    @ReactMethod
    public void login(ReadableMap args, Callback success, Callback fail) {
        // Runs on a fresh thread, first initialising the SDK if needed, then logging in with
        // "userId" and "userSig" from args.
        Thread thread = new Thread(() -> {
            if (!initialized) {
                init(null);
            }
            TIMManager.getInstance().login(args.getString("userId"), args.getString("userSig"), TimUtils.createCallBack(success, fail));
        });
        thread.start();
    }

    @ReactMethod
    public void logout(Callback callback, Callback fail) {
        TIMManager.getInstance().logout(TimUtils.createCallBack(callback, fail));
    }

    @ReactMethod
    public void initStorage(ReadableMap args, Callback callback, Callback fail) {
        TIMManager.getInstance().initStorage(args.getString("userId"), TimUtils.createCallBack(callback, fail));
    }

    @ReactMethod
    public void getLoginUser(Callback callback) {
        // No callback means nothing is looked up; a missing login user is reported as an empty
        // string.
        if (callback != null) {
            String user = TIMManager.getInstance().getLoginUser();
            if (user == null) {
                callback.invoke("");
            } else {
                callback.invoke(user);
            }
        }
    }

    // -------------- Conversation ------------------
    private TIMConversation getConversation(ReadableMap args) {
        // "c2c" reads "peer", "group" reads "groupId", "system" keeps an empty peer, and any other
        // type stays Invalid with an empty peer; a missing "type" throws NullPointerException.
        TIMConversationType type = TIMConversationType.Invalid;
        String peer = "";

        switch (Objects.requireNonNull(args.getString("type"))) {
            case "c2c":
                type = TIMConversationType.C2C;
                peer = args.getString("peer");
                break;

            case "group":
                type = TIMConversationType.Group;
                peer = args.getString("groupId");
                break;

            case "system":
                type = TIMConversationType.System;
                break;
        }

        return TIMManager.getInstance().getConversation(type, peer);
    }

    /**
     * Attaches push settings for when the receiver is offline: title for Android notifications,
     * badge disabled on iOS, and a JSON ext payload.
     */
    private void setOfflineMessages(TIMMessage msg, String title, String descr, String peer, String type, final ReadableMap offline) {
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(true);
        settings.setDescr(descr);

        TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
        androidSettings.setTitle(title);
        androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Custom);
        settings.setAndroidSettings(androidSettings);

        TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
        iosSettings.setBadgeEnabled(false);
        settings.setIOSSettings(iosSettings);

        // ext carries peer, the conversation type name such as "C2C", a fixed category and
        // description, and whichever sender fields the offline map holds.
        JSONObject ext = new JSONObject();
        try {
            ext.put("peer", peer);
            ext.put("category", "tim");
            ext.put("type", type);
            ext.put("description", "TIM离线信息");

            if (offline.hasKey("senderId")) {
                ext.put("senderId", offline.getString("senderId"));
            }
            if (offline.hasKey("senderName")) {
                ext.put("senderName", offline.getString("senderName"));
            }
            if (offline.hasKey("senderRole")) {
                ext.put("senderRole", offline.getString("senderRole"));
            }

            // If building or encoding the JSON throws, the trace is printed and ext is left unset,
            // but the settings are still attached below.
            settings.setExt(ext.toString().getBytes("utf-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        msg.setOfflinePushSettings(settings);
    }

    @ReactMethod
    public void sendMessage(final ReadableMap args, final Callback success, final Callback fail) {
        // Rejected before any work when args has no "sender" key.
        if (!args.hasKey("sender")) {
            fail.invoke("missing sender");
            return;
        }

        // Conversion, which may read files, and the send call run on the pool, so the bridge call
        // returns at once.
        this.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TIMMessage msg = MessageConverter.convert(TimModule.this, TimModule.this, args);
                    TIMConversation conv = getConversation(args);
                    if (args.hasKey("offline")) {
                        ReadableMap offline = args.getMap("offline");
                        String title = offline.hasKey("title") ? offline.getString("title") : "新消息";
                        String descr = offline.hasKey("descr") ? offline.getString("descr") : "您有未读的信息";
                        // Push settings are attached only when offline.enabled is present and
                        // true; title and descr fall back to built-in defaults.
                        if (offline.hasKey("enabled") && offline.getBoolean("enabled")) {
                            setOfflineMessages(msg, title, descr, conv.getPeer(), conv.getType().name(), offline);
                        }
                    }

                    conv.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int code, String msg) {
                            fail.invoke(code, msg);
                        }

                        @Override
                        public void onSuccess(final TIMMessage msg) {
                            // Drops the throttle entry so finished messages do not stay in the
                            // map.
                            progress.remove(msg.getMsgId());
                            success.invoke(MessageConverter.convert(msg, TimModule.this));
                            execute(() -> MessageConverter.fetchMessages(Arrays.asList(msg), TimModule.this, TimModule.this));
                        }
                    });
                } catch (Exception ex) {
                    // Any failure before the SDK call reports the exception text and clears
                    // throttle state for every message.
                    fail.invoke(ex.getMessage());
                    progress.clear();
                }
            }
        });
    }

    @ReactMethod
    public void sendOnlineMessage(final ReadableMap args, final Callback success, final Callback fail) {
        if (!args.hasKey("sender")) {
            fail.invoke("missing sender");
            return;
        }

        // Runs on the bridge thread, and element fetching in the success callback also runs on the
        // callback's thread.
        try {
            TIMConversation conv = this.getConversation(args);
            conv.sendOnlineMessage(MessageConverter.convert(this, this, args), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String msg) {
                    fail.invoke(code, msg);
                }

                @Override
                public void onSuccess(TIMMessage msg) {
                    success.invoke(MessageConverter.convert(msg, TimModule.this));
                    MessageConverter.fetchMessages(Arrays.asList(msg), TimModule.this, TimModule.this);
                }
            });
        } catch (Exception ex) {
            fail.invoke(ex.getMessage());
        }
    }

    @ReactMethod
    public void getConversationList(Callback success, Callback fail) {
        WritableArray array = Arguments.createArray();
        for (TIMConversation conversation: TIMManager.getInstance().getConversationList()) {
            // Conversations with an empty peer, such as system ones from getConversation, are left
            // out.
            if (!conversation.getPeer().equals("")) {
                WritableMap map = MessageConverter.convertConversation(conversation);
                TIMMessage msg = conversation.getLastMsg();
                if (msg != null) {
                    map.putMap("lastMsg", MessageConverter.convert(msg, this));
                }
                array.pushMap(map);
            }
        }
        success.invoke(array);
    }

    /**
     * Builds a locator from whichever of self, timestamp, rand and seq the JS map holds and asks
     * the conversation to find that one message.
     */
    private void findMessage(TIMConversation conversation, ReadableMap msg, TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMMessageLocator locator = new TIMMessageLocator();
        if (msg.hasKey("self")) {
            locator.setSelf(msg.getBoolean("self"));
        }

        if (msg.hasKey("timestamp")) {
            locator.setTimestamp(msg.getInt("timestamp"));
        }

        // rand and seq arrive as strings and are parsed to long; a non-numeric string throws
        // NumberFormatException.
        if (msg.hasKey("rand")) {
            String rand = msg.getString("rand");
            if (rand != null) {
                locator.setRand(Long.parseLong(rand));
            }
        }

        if (msg.hasKey("seq")) {
            String seq = msg.getString("seq");
            if (seq != null) {
                locator.setSeq(Long.parseLong(seq));
            }
        }

        conversation.findMessages(Collections.singletonList(locator), callBack);
    }

    @ReactMethod
    public void getMessage(ReadableMap args, Integer cnt, final Callback success, final Callback fail) {
        final TIMConversation conversation = getConversation(args);
        // A null count from JS defaults to 20 messages.
        final int finalCnt = cnt == null ? 20 : cnt;
        final ReadableMap msg = args.hasKey("lastMsg") ? args.getMap("lastMsg") : null;

        if (conversation == null) {
            fail.invoke("missing conversation");
            return;
        }

        if (msg != null) {
            this.findMessage(conversation, msg, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String msg) {
                    fail.invoke(code, msg);
                }

                @Override
                public void onSuccess(List<TIMMessage> list) {
                    // The first located message anchors the page of finalCnt messages; if none is
                    // found, an empty array is returned.
                    if (list.size() > 0) {
                        TIMMessage message = list.get(0);
                        conversation.getMessage(finalCnt, message, new TIMValueCallBack<List<TIMMessage>>() {
                            @Override
                            public void onError(int code, String msg) {
                                fail.invoke(code, msg);
                            }

                            @Override
                            public void onSuccess(List<TIMMessage> list) {
                                WritableArray array = Arguments.createArray();
                                for (TIMMessage msg: list) {
                                    array.pushMap(MessageConverter.convert(msg, TimModule.this));
                                }
                                success.invoke(array);
                                MessageConverter.fetchMessages(list, TimModule.this, TimModule.this);
                            }
                        });
                    } else {
                        success.invoke(Arguments.createArray());
                    }
                }
            });
        } else {
            // A null anchor asks for the newest finalCnt messages.
            conversation.getMessage(finalCnt, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String msg) {
                    fail.invoke(code, msg);
                }

                @Override
                public void onSuccess(List<TIMMessage> list) {
                    WritableArray array = Arguments.createArray();
                    for (TIMMessage msg: list) {
                        array.pushMap(MessageConverter.convert(msg, TimModule.this));
                    }
                    success.invoke(array);
                    MessageConverter.fetchMessages(list, TimModule.this, TimModule.this);
                }
            });
        }
    }

    @ReactMethod
    public void setReadMessage(ReadableMap args, final Callback success, final Callback fail) {
        final TIMConversation conv = getConversation(args);
        final ReadableMap msg = args.hasKey("lastMsg") ? args.getMap("lastMsg") : null;
        if (conv == null) {
            fail.invoke("missing arguments");
            return;
        }

        if (msg != null) {
            // When lastMsg is given it must be located first; if not found, success is invoked
            // with no arguments and nothing is marked.
            this.findMessage(conv, msg, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String msg) {
                    fail.invoke(code, msg);
                }

                @Override
                public void onSuccess(List<TIMMessage> list) {
                    if (list.size() > 0) {
                        TIMMessage message = list.get(0);
                        conv.setReadMessage(message, TimUtils.createCallBack(success, fail));
                    } else {
                        success.invoke();
                    }
                }
            });
        } else {
            // Without lastMsg everything up to the conversation's last message is marked read.
            conv.setReadMessage(conv.getLastMsg(), TimUtils.createCallBack(success, fail));
        }
    }


    @ReactMethod
    public void deleteLocalMessage(ReadableMap args, Callback success, Callback fail) {
        try {
            TIMConversation conv = this.getConversation(args);
            // Exceptions from resolving the conversation, such as a missing "type", go to fail
            // instead of escaping to the bridge.
            conv.deleteLocalMessage(TimUtils.createCallBack(success, fail));
        } catch (Exception ex) {
            fail.invoke(ex.getMessage());
        }
    }

    @ReactMethod
    public void revokeMessage(ReadableMap args, final Callback success, final Callback fail) {
        // The conversation is nested under "conversation" while args itself serves as the message
        // locator for findMessage.
        ReadableMap cMap = args.hasKey("conversation") ? args.getMap("conversation") : null;
        if (cMap != null) {
            try {
                TIMConversation conv = this.getConversation(cMap);
                this.findMessage(conv, args, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String msg) {
                        fail.invoke(code, msg);
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> list) {
                        if (list.size() > 0) {
                            TIMMessage msg = list.get(0);
                            conv.revokeMessage(msg, TimUtils.createCallBack(success, fail));
                        } else {
                            success.invoke();
                        }
                    }
                });
            } catch (Exception ex) {
                fail.invoke(ex.getMessage());
            }
        } else {
            fail.invoke("missing object field 'conversation'");
        }
    }

    /**
     * Runs fetchers in list order by recursion: each writes its URL or error into map and calls
     * this with next + 1, and once next equals the list size the map is emitted as "TIMUpdate".
     * With two fetchers the calls go 0, 1, then 2 emits; an empty list emits at once.
     */
    final void acceptNextFetcher(List<Pair<String,TimFetcher>> fetchers, int next, final TIMMessage message, final TIMElem elem, final WritableMap map) {
        if (next < fetchers.size()) {
            final TimFetcher fetcher = fetchers.get(next).second;
            fetcher.getToUrl(elem, new TimFeedback() {
                @Override
                public void onSuccess(String url) {
                    // Writing fetched data moves onto the pool; an exception there is written as
                    // error code -1 so the chain still reaches the next fetcher.
                    TimModule.this.execute(() -> {
                        try {
                            new FetcherAcceptable(map) {
                                @Override
                                protected void accept(WritableMap map) {
                                    fetcher.writeFetcher(url, TimModule.this, elem, map);
                                    TimModule.this.acceptNextFetcher(fetchers, next + 1, message, elem, map);
                                }
                            }.run();
                        } catch (Exception ex) {
                            new FetcherAcceptable(map) {
                                @Override
                                protected void accept(WritableMap map) {
                                    fetcher.writeError(-1, ex.getMessage(), elem, map);
                                    TimModule.this.acceptNextFetcher(fetchers, next + 1, message, elem, map);
                                }
                            }.run();
                        }
                    });
                }

                @Override
                public void onFailed(int code, String reason) {
                    // A failed URL lookup records the SDK code and reason, then continues the
                    // chain on the callback's thread.
                    new FetcherAcceptable(map) {
                        @Override
                        protected void accept(WritableMap map) {
                            fetcher.writeError(code, reason, elem, map);
                            TimModule.this.acceptNextFetcher(fetchers, next + 1, message, elem, map);
                        }
                    }.run();
                }
            });
        } else {
            this.sendUpdate(map);
        }
    }

    @Override
    public void acceptFetching(TIMMessage message, TIMElem elem, List<Pair<String, TimFetcher>> fetchers) {
        // A null fetcher list sends no update, while an empty list still sends one.
        if (fetchers == null) {
            return;
        }

        WritableMap map = MessageConverter.convert(message, this);
        this.acceptNextFetcher(fetchers, 0, message, elem, map);
    }

    @Override
    public void acceptSending(TIMMessage message, List<Pair<ElemType, ReadableMap>> maps) {
        WritableMap map = MessageConverter.convert(message, this);
        // Announces a new outgoing message with progress 0 before any upload report arrives.
        map.putInt("progress", 0);
        sendEvent("TIMProgress", map);
    }

    @Override
    public String getStoragePath(String fileName) {
        // Files go in the app's external cache directory, joined by two separators.
        return getReactApplicationContext().getExternalCacheDir().getAbsolutePath() +
                File.separator + File.separator + fileName;
    }

    @Override
    public String getName() {
        // Name under which JavaScript reaches this module.
        return "TIM";
    }
}
