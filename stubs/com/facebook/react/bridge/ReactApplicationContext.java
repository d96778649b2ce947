// Stand-in for React Native's ReactApplicationContext: the application's context, the native modules
// by name (as JavaScript's NativeModules finds them), and the events sent to JavaScript, kept in order
// for whoever plays JavaScript to read.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new ConcurrentHashMap<>();
    private final List<Pair<String, Object>> mEmittedEvents = Collections.synchronizedList(new ArrayList<>());

    public ReactApplicationContext(Context context) {
        super(context);
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public List<Pair<String, Object>> getEmittedEvents() {
        synchronized (mEmittedEvents) {
            return new ArrayList<>(mEmittedEvents);
        }
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (eventName, data) -> mEmittedEvents.add(new Pair<>(eventName, data));
        return jsInterface.cast(emitter);
    }
}
