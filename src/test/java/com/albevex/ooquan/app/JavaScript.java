package com.albevex.ooquan.app;

import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Plays JavaScript's part in tests: launches the app as Android's launcher does, reaches modules by
 * name, hands callbacks to native methods and reads the events they send.
 */
public final class JavaScript {
    private JavaScript() {
    }

    public static ReactApplicationContext launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static ReactApplicationContext launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();
    }

    /** A map as JavaScript passes one: keys and values in turn; maps and arrays nest as they are. */
    public static WritableMap map(Object... keysAndValues) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                map.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof ReadableArray) {
                map.putArray(key, (ReadableArray) value);
            } else {
                map.putMap(key, (ReadableMap) value);
            }
        }
        return map;
    }

    public static WritableArray array(ReadableMap... maps) {
        WritableArray array = Arguments.createArray();
        for (ReadableMap map : maps) {
            array.pushMap(map);
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(ReactApplicationContext context, String name) {
        return (T) context.getNativeModule(name);
    }

    /** The params of every event of that name sent so far. */
    public static List<Object> events(ReactApplicationContext context, String name) {
        return context.getEmittedEvents().stream()
                .filter(event -> event.first.equals(name)).map(event -> event.second)
                .collect(Collectors.toList());
    }

    /** Waits until count events of that name have been sent, and returns them all. */
    public static List<Object> awaitEvents(ReactApplicationContext context, String name, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events(context, name).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Object> events = events(context, name);
        assertTrue(name + " events: " + events, events.size() >= count);
        return events;
    }

    /** A JavaScript function or promise handed to a native method; keeps the arguments it got. */
    public static class Reply implements Callback, Promise {
        private final CountDownLatch called = new CountDownLatch(1);
        private volatile Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
            called.countDown();
        }

        @Override
        public void resolve(Object value) {
            invoke(value);
        }

        public boolean wasCalled() {
            return called.getCount() == 0;
        }

        public Object[] await() throws InterruptedException {
            if (!called.await(10, TimeUnit.SECONDS)) {
                fail("not called back");
            }
            return args;
        }

        public Object first() throws InterruptedException {
            return await()[0];
        }
    }
}
