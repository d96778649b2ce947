/*
 * Tests that a tapped notification from each vendor's push service ends with MainActivity started
 * and carrying a "notification" bundle. Pushes arrive as broadcasts for Xiaomi, Meizu and vivo,
 * and as started services for Huawei and OPPO. Huawei and OPPO also read the launch intent through
 * MainActivity.onCreate. No activity may start before JavaScript calls register(). After that
 * call, opened() drains the activities started since and returns their bundles in tap order.
 */
package com.albevex.ooquan.app.push;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.albevex.ooquan.app.JavaScript;
import com.albevex.ooquan.app.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a notification of each vendor opens MainActivity with the push under "notification",
 * once JavaScript has called NotificationPush.register().
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    /**
     * Robolectric's application receives the broadcasts and records every activity started from
     * it.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    private void broadcast(String action, String extra, Serializable message) {
        // setPackage makes the broadcast explicit to this app, so only its own receivers get it.
        // Idling the main looper then runs their onReceive before the test goes on.
        application.sendBroadcast(new Intent(action).setPackage(application.getPackageName()).putExtra(extra, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void start(Class<? extends Service> service, String extra, Serializable message) {
        // create() and then startCommand(0, 1) drive the service as a first start, with flags 0
        // and start id 1. The message travels in the intent's extras.
        Robolectric.buildService(service, new Intent().putExtra(extra, message)).create().startCommand(0, 1);
    }

    /**
     * Lets JavaScript take the waiting taps; returns the push that each opened MainActivity with, in
     * the order of the taps.
     */
    private List<Bundle> opened(ReactApplicationContext context) {
        // Nothing may have started yet, because taps that arrive before JavaScript registers must
        // wait instead of opening the app.
        assertNull(shadowOf(application).getNextStartedActivity());
        JavaScript.<PushModule>module(context, "NotificationPush").register();
        List<Bundle> notifications = new ArrayList<>();
        // getNextStartedActivity hands back the most recently started activity first. Each bundle
        // is therefore inserted at index 0, which restores tap order.
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not
            // an activity, such as a receiver or service.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            Bundle notification = intent.getBundleExtra("notification");
            // Every tap carries userInteraction true, whereas PushModuleTest shows messages that
            // merely arrive carry false.
            assertTrue(notification.getBoolean("userInteraction"));
            notifications.add(0, notification);
        }
        return notifications;
    }

    @Test
    public void xiaomiClickWaitsForJavaScriptThenOpensTheApp() {
        ReactApplicationContext context = JavaScript.launch();
        MiPushMessage first = new MiPushMessage();
        first.setTitle("First");
        first.setContent("one");
        first.setExtra(Collections.singletonMap("room", "7"));
        MiPushMessage second = new MiPushMessage();
        second.setTitle("Second");
        // Both clicks are sent before the looper is idled, so they arrive back to back; opened
        // must still return First before Second.
        application.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(application.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED).putExtra(PushMessageReceiver.EXTRA_MESSAGE, first));
        application.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(application.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED).putExtra(PushMessageReceiver.EXTRA_MESSAGE, second));
        shadowOf(Looper.getMainLooper()).idle();

        List<Bundle> notifications = opened(context);
        assertEquals(2, notifications.size());
        assertEquals("First", notifications.get(0).getString("title"));
        assertEquals("one", notifications.get(0).getString("message"));
        // The Xiaomi extra map becomes a nested bundle under "extra".
        assertEquals("7", notifications.get(0).getBundle("extra").getString("room"));
        assertEquals("Second", notifications.get(1).getString("title"));
    }

    @Test
    public void huaweiMessageAndLaunchIntentOpenTheApp() {
        // The manufacturer is set before launch, because MainActivity.onCreate picks Huawei's
        // getIntentData by brand.
        ShadowBuild.setManufacturer("HUAWEI");
        // The assertions below show _push_msgid coming back as unique and the remaining extra,
        // room, landing in the extra bundle.
        Intent launch = new Intent(application, MainActivity.class).putExtra("_push_msgid", "hw-launch").putExtra("room", "3");
        ReactApplicationContext context = JavaScript.launch(launch);
        RemoteMessage message = new RemoteMessage();
        message.setMessageId("hw-1");
        // The data is a JSON string; the number 5 comes back as the string "5".
        message.setData("{\"room\": 5}");
        RemoteMessage.Notification body = new RemoteMessage.Notification();
        body.setTitle("Huawei");
        body.setBody("hello");
        // Notify id 12 comes back as the string "12" under "id".
        body.setNotifyId(12);
        message.setNotification(body);
        start(HWMessageReceiver.class, HmsMessageService.EXTRA_MESSAGE, message);
        // This message has data but no notification part, and it still opens the app.
        RemoteMessage dataOnly = new RemoteMessage();
        dataOnly.setMessageId("hw-2");
        dataOnly.setData("{\"room\": 6}");
        start(HWMessageReceiver.class, HmsMessageService.EXTRA_MESSAGE, dataOnly);

        List<Bundle> notifications = opened(context);
        // Three bundles: the launch intent first, then the two service messages in start order.
        assertEquals(3, notifications.size());
        Bundle fromLaunch = notifications.get(0);
        assertEquals("hw-launch", fromLaunch.getString("unique"));
        assertEquals("3", fromLaunch.getBundle("extra").getString("room"));
        Bundle fromMessage = notifications.get(1);
        assertEquals("hw-1", fromMessage.getString("unique"));
        assertEquals("12", fromMessage.getString("id"));
        assertEquals("Huawei", fromMessage.getString("title"));
        assertEquals("hello", fromMessage.getString("message"));
        assertEquals("5", fromMessage.getBundle("extra").getString("room"));
        assertEquals("hw-2", notifications.get(2).getString("unique"));
        assertEquals("6", notifications.get(2).getBundle("extra").getString("room"));
    }

    @Test
    public void meizuClickOpensTheAppOnlyWithJsonContent() {
        ReactApplicationContext context = JavaScript.launch();
        MzPushMessage plain = new MzPushMessage();
        // This content is not JSON, and the click must open nothing.
        plain.setSelfDefineContentString("not json");
        MzPushMessage click = new MzPushMessage();
        click.setTaskId("mz-1");
        click.setTitle("Meizu");
        click.setSelfDefineContentString("{\"room\": \"8\"}");
        broadcast(MzPushMessageReceiver.ACTION, MzPushMessageReceiver.EXTRA_MESSAGE, plain);
        broadcast(MzPushMessageReceiver.ACTION, MzPushMessageReceiver.EXTRA_MESSAGE, click);

        List<Bundle> notifications = opened(context);
        // Only the click with JSON content yields a bundle.
        assertEquals(1, notifications.size());
        assertEquals("mz-1", notifications.get(0).getString("unique"));
        assertEquals("8", notifications.get(0).getBundle("extra").getString("room"));
    }

    @Test
    public void oppoDataMessagesAndLaunchIntentOpenTheApp() {
        // Set before launch, so MainActivity passes the launch intent to OppoMessageReceiver.
        ShadowBuild.setManufacturer("OPPO");
        ReactApplicationContext context = JavaScript.launch(new Intent(application, MainActivity.class).putExtra("room", "1"));
        // Both OPPO services get the same content. Each message ID is the service's simple name,
        // so the unique values show which service opened which bundle.
        for (Class<? extends Service> service : Arrays.asList(OppoMessageReceiver.class, OppoCompatibleMessageReceiver.class)) {
            DataMessage message = new DataMessage();
            message.setMessageID(service.getSimpleName());
            message.setContent("{\"room\": \"2\"}");
            start(service, DataMessageCallbackService.EXTRA_MESSAGE, message);
        }

        List<Bundle> notifications = opened(context);
        // Three bundles: the launch intent, carrying only room 1 as extra, then one per service in
        // start order.
        assertEquals(3, notifications.size());
        assertEquals("1", notifications.get(0).getBundle("extra").getString("room"));
        assertEquals("OppoMessageReceiver", notifications.get(1).getString("unique"));
        assertEquals("OppoCompatibleMessageReceiver", notifications.get(2).getString("unique"));
        assertEquals("2", notifications.get(2).getBundle("extra").getString("room"));
    }

    @Test
    public void vivoClickOpensTheAppOnlyWithParams() {
        ReactApplicationContext context = JavaScript.launch();
        // A message with no params and no message id, which must not open the app.
        UPSNotificationMessage bare = new UPSNotificationMessage();
        UPSNotificationMessage click = new UPSNotificationMessage();
        // The long 77 comes back as the string "77".
        click.setMsgId(77L);
        click.setTitle("vivo");
        click.setParams(Collections.singletonMap("room", "9"));
        broadcast(OpenClientPushMessageReceiver.ACTION, OpenClientPushMessageReceiver.EXTRA_MESSAGE, bare);
        broadcast(OpenClientPushMessageReceiver.ACTION, OpenClientPushMessageReceiver.EXTRA_MESSAGE, click);

        List<Bundle> notifications = opened(context);
        assertEquals(1, notifications.size());
        assertEquals("77", notifications.get(0).getString("unique"));
        assertEquals("9", notifications.get(0).getBundle("extra").getString("room"));
    }
}
