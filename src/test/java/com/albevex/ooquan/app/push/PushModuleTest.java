/*
 * Tests NotificationPush's token handling and how Xiaomi messages reach JavaScript. Each test
 * launches the app and takes the module by name, and getToken replies with the current token
 * through a callback. For each brand, the test sets the manufacturer and calls registerPush. It
 * then checks the token, a registered-token broadcast and a log line from TIM's token manager.
 * Pass-through and arrived Xiaomi messages must both become remoteFetch events with the same data
 * and must start no activity.
 */
package com.albevex.ooquan.app.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.albevex.ooquan.app.JavaScript;
import com.albevex.ooquan.app.tim.TimModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    private ReactApplicationContext context;
    private PushModule push;

    @Before
    public void launch() {
        context = JavaScript.launch();
        push = JavaScript.module(context, "NotificationPush");
    }

    /**
     * Wraps the callback form of getToken; first() waits up to ten seconds and returns the single
     * argument as a string.
     */
    private String token() throws InterruptedException {
        JavaScript.Reply token = new JavaScript.Reply();
        push.getToken(token);
        return (String) token.first();
    }

    @Test
    public void registerPushTakesTheTokenOfTheDevicesBrandAndHandsItToTim() throws Exception {
        JavaScript.Reply login = new JavaScript.Reply();
        // Logs into TIM first, passing the same Reply as both success and error. The test accepts
        // a call with no arguments as success.
        JavaScript.<TimModule>module(context, "TIM").login(JavaScript.map("userId", "pusher", "userSig", "sig"), login, login);
        assertEquals(0, login.await().length);
        Application application = RuntimeEnvironment.getApplication();
        // Each row pairs a manufacturer with the prefix its token must start with, before a dot;
        // for vivo that prefix is the package name.
        String[][] brands = {
                {"vivo", context.getPackageName()}, {"OPPO", "YOUR_OPPO_APP_KEY"},
                {"Meizu", "YOUR_MEIZU_APP_ID"}, {"Xiaomi", "YOUR_XIAOMI_APP_ID"}};
        for (String[] brand : brands) {
            // The brand is switched before each registerPush, so each pass goes through that
            // vendor's registration.
            ShadowBuild.setManufacturer(brand[0]);
            // Cleared so the log check below sees only this brand's lines.
            ShadowLog.clear();
            push.registerPush();
            // Runs whatever the registration queued on the main thread before the token is read.
            shadowOf(Looper.getMainLooper()).idle();

            String token = token();
            assertTrue(brand[0] + ": " + token, token.startsWith(brand[1] + "."));
            List<Intent> broadcasts = shadowOf(application).getBroadcastIntents();
            // The last broadcast is taken, because broadcasts from earlier brands stay in the
            // list.
            Intent registered = broadcasts.get(broadcasts.size() - 1);
            // The action is the package name plus .RNPushNotificationRegisteredToken, and it
            // carries the same token as getToken.
            assertEquals(context.getPackageName() + ".RNPushNotificationRegisteredToken", registered.getAction());
            assertEquals(token, registered.getStringExtra("token"));
            // The setOfflinePushToken success line under ThirdPushTokenMgr shows the token reached
            // TIM after the login above.
            assertTrue(brand[0], ShadowLog.getLogsForTag("ThirdPushTokenMgr").stream()
                    .anyMatch(log -> log.msg.equals("setOfflinePushToken success")));
        }
    }

    @Test
    public void getTokenIsNullBeforeAnyRegistration() throws Exception {
        // On a fresh launch with no registerPush yet, the callback gets null.
        assertNull(token());
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void xiaomiPassThroughAndArrivedMessagesAreFetchedByJavaScript() throws Exception {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId("xm-7");
        message.setNotifyId(5);
        message.setTitle("Hello");
        message.setDescription("from the description");
        message.setExtra(Collections.singletonMap("room", "42"));
        Context app = RuntimeEnvironment.getApplication();
        // The "low" importance and "public" visibility asserted below match this channel's
        // settings.
        NotificationChannel channel = new NotificationChannel("mipush|public", "push", NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
        app.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        // The same message is sent once as pass-through and once as arrived, and each must yield
        // an event.
        for (String kind : new String[]{PushMessageReceiver.KIND_PASS_THROUGH, PushMessageReceiver.KIND_ARRIVED}) {
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_KIND, kind).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        }
        // A single idle after both broadcasts runs both receivers.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> fetched = JavaScript.events(context, "remoteFetch");
        assertEquals(2, fetched.size());
        // Both events carry identical dataJSON, so the kind of delivery does not change the
        // payload.
        assertEquals(((ReadableMap) fetched.get(0)).getString("dataJSON"), ((ReadableMap) fetched.get(1)).getString("dataJSON"));
        JSONObject data = new JSONObject(((ReadableMap) fetched.get(0)).getString("dataJSON"));
        assertEquals("xm-7", data.getString("unique"));
        // Notify id 5 comes back as the string "5".
        assertEquals("5", data.getString("id"));
        assertEquals("Hello", data.getString("title"));
        // The message field is taken from the description.
        assertEquals("from the description", data.getString("message"));
        assertEquals("42", data.getJSONObject("extra").getString("room"));
        assertEquals("low", data.getString("importance"));
        assertEquals("public", data.getString("visibility"));
        assertEquals("high", data.getString("priority"));
        assertTrue(data.getBoolean("playSound"));
        // userInteraction is false for messages that were not tapped, and the final check shows no
        // activity was started.
        assertFalse(data.getBoolean("userInteraction"));
        assertTrue(data.has("foreground"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
