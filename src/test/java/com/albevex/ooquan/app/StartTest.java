package com.albevex.ooquan.app;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The app's start: Android creates MainApplication and MainActivity, and the React host creates the
 * native module of every package, which JavaScript then finds by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsEveryNativeModule() {
        ReactApplicationContext context = JavaScript.launch();
        assertEquals(BuildConfig.APPLICATION_ID, context.getPackageName());
        for (String name : new String[]{"NativeConstants", "exif", "TempImageResizer", "NotificationPush", "TIM"}) {
            assertNotNull(name, context.getNativeModule(name));
            System.out.println("native module registered: " + name);
        }
    }
}
