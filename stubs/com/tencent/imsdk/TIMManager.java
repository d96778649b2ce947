// Stand-in for the Tencent IM SDK (an Android-only native SDK talking to Tencent's server): the client's entry point, holding the login and, in this process, the chat server itself (users' conversations, file store, delivery).
package com.tencent.imsdk;

import android.content.Context;

import com.tencent.imsdk.log.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance per process. Every piece of server state is guarded by this instance's lock;
 * uploads and the message listeners run outside it. Callbacks run on the calling thread.
 */
public class TIMManager {
    // Error codes given to onError.
    static final int ERR_NOT_INITIALIZED = 1;
    static final int ERR_INVALID_ARGUMENT = 2;
    static final int ERR_NOT_LOGGED_IN = 3;
    static final int ERR_UPLOAD = 4;
    static final int ERR_NOT_ALLOWED = 5;
    static final int ERR_NOT_UPLOADED = 6;

    /** Files are copied into the store in chunks of this many bytes, each chunk reported. */
    static final int CHUNK_SIZE = 4096;

    private static final TIMManager INSTANCE = new TIMManager();
    static final Random RANDOM = new Random();

    private Context context;
    private TIMSdkConfig config;
    private TIMUserConfig userConfig;
    private TIMOfflinePushSettings offlinePushSettings;
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMMessageUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private String loginUser;

    // Server side: each user's conversations by "type/peer", and push tokens by user.
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final Map<String, TIMOfflinePushToken> pushTokens = new HashMap<>();
    private long lastSeq;

    public static TIMManager getInstance() { return INSTANCE; }

    public synchronized boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        this.context = context;
        this.config = config;
        log("init appId " + config.appId);
        return true;
    }

    public synchronized void setUserConfig(TIMUserConfig userConfig) { this.userConfig = userConfig; }
    public void addMessageListener(TIMMessageListener listener) { messageListeners.add(listener); }
    public void addMessageUpdateListener(TIMMessageUpdateListener listener) { updateListeners.add(listener); }
    public synchronized void setOfflinePushSettings(TIMOfflinePushSettings settings) { offlinePushSettings = settings; }

    public void login(String user, String userSig, TIMCallBack cb) {
        synchronized (this) {
            if (config == null) {
                fail(cb, ERR_NOT_INITIALIZED, "init has not run");
                return;
            }
            if (user == null || user.isEmpty() || userSig == null || userSig.isEmpty()) {
                fail(cb, ERR_INVALID_ARGUMENT, "empty user or userSig");
                return;
            }
            loginUser = user;
            log("login " + user);
        }
        cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            log("logout " + loginUser);
            loginUser = null;
        }
        cb.onSuccess();
    }

    public void initStorage(String user, TIMCallBack cb) {
        if (user == null || user.isEmpty()) {
            cb.onError(ERR_INVALID_ARGUMENT, "empty user");
        } else {
            cb.onSuccess();
        }
    }

    public synchronized String getLoginUser() { return loginUser; }

    /**
     * The logged-in user's conversation with this peer, made on first use. With nobody logged in
     * it is a detached conversation that cannot send.
     */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        if (loginUser == null) {
            return new TIMConversation(null, type, peer == null ? "" : peer);
        }
        return conversation(loginUser, type, peer);
    }

    public synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> own = loginUser == null ? null : conversations.get(loginUser);
        return own == null ? new ArrayList<>() : new ArrayList<>(own.values());
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        synchronized (this) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            pushTokens.put(loginUser, token);
            log("push token of " + loginUser + " for business " + token.businessId);
        }
        cb.onSuccess();
    }

    // ---------------- server side, used by TIMConversation ----------------

    synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        String p = peer == null ? "" : peer;
        return conversations.computeIfAbsent(owner, k -> new LinkedHashMap<>())
                .computeIfAbsent(type.name() + "/" + p, k -> new TIMConversation(owner, type, p));
    }

    /**
     * Copies every local file of the message into the store, chunk by chunk, telling the upload
     * progress listener the bytes done over all its files; then each element takes its copies.
     */
    void upload(TIMMessage msg) throws IOException {
        List<String> paths = new ArrayList<>();
        for (TIMElem elem : msg.elements) {
            paths.addAll(elem.files());
        }
        long total = 0;
        for (String path : paths) {
            File file = new File(path);
            if (!file.isFile()) {
                throw new FileNotFoundException("file not found: " + path);
            }
            total += file.length();
        }
        TIMUploadProgressListener listener;
        synchronized (this) {
            listener = userConfig == null ? null : userConfig.uploadProgressListener;
        }
        List<File> copies = new ArrayList<>();
        long done = 0;
        byte[] chunk = new byte[CHUNK_SIZE];
        for (String path : paths) {
            File copy = newStoredFile(new File(path).getName());
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
                int n;
                while ((n = in.read(chunk)) > 0) {
                    out.write(chunk, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onMessagesUpdate(msg, (int) done, (int) total, (int) (done * 100 / total));
                    }
                }
            }
            copies.add(copy);
        }
        if (total == 0 && !paths.isEmpty() && listener != null) {
            listener.onMessagesUpdate(msg, 0, 0, 100);
        }
        int next = 0;
        for (TIMElem elem : msg.elements) {
            int count = elem.files().size();
            if (count > 0) {
                elem.uploaded(copies.subList(next, next + count));
                next += count;
            }
        }
    }

    /** A new file in the store: its own folder, named by a fresh uuid, under the cache dir. */
    File newStoredFile(String name) throws IOException {
        File folder;
        synchronized (this) {
            folder = new File(new File(context.getCacheDir(), "timstore"), UUID.randomUUID().toString());
        }
        if (!folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        return new File(folder, name);
    }

    /**
     * Stamps the sent message, keeps it in the sender's history (when kept) and hands a c2c
     * message to its peer. Returns the messages the listeners must hear of: a message to oneself.
     */
    synchronized List<TIMMessage> deliver(TIMConversation from, TIMMessage msg, boolean keep) {
        msg.seq = ++lastSeq;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.uniqueId = (msg.timestamp << 24) | (msg.seq & 0xffffff);
        msg.status = TIMMessageStatus.SendSucc;
        if (keep) {
            from.history.add(msg);
        }
        if (from.getType() != TIMConversationType.C2C) {
            return Collections.emptyList();
        }
        if (from.getPeer().equals(msg.sender)) {
            return Collections.singletonList(msg);
        }
        if (keep) {
            TIMConversation to = conversation(from.getPeer(), TIMConversationType.C2C, msg.sender);
            TIMMessage copy = msg.receivedCopy(to);
            to.history.add(copy);
        }
        return Collections.emptyList();
    }

    void notifyNew(List<TIMMessage> list) {
        for (TIMMessageListener listener : messageListeners) {
            listener.onNewMessages(list);
        }
    }

    void notifyUpdate(List<TIMMessage> list) {
        for (TIMMessageUpdateListener listener : updateListeners) {
            listener.onMessagesUpdate(list);
        }
    }

    private void fail(TIMCallBack cb, int code, String desc) {
        log("error " + code + ": " + desc);
        cb.onError(code, desc);
    }

    private void log(String line) {
        if (config != null && config.logPrint) {
            QLog.i("TIMManager", line);
        }
    }
}
