/*
 * Checks that NativeConstants.getStatusBarSize resolves its promise with a map whose
 * statusBarHeight equals the platform's status_bar_height dimension in pixels. The app is first
 * launched as the launcher would launch it.
 */
package com.albevex.ooquan.app.constant;

import android.content.res.Resources;

import com.albevex.ooquan.app.JavaScript;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConstantModuleTest {
    @Test
    public void statusBarSizeIsThePlatformsHeightInPixels() throws Exception {
        ReactApplicationContext context = JavaScript.launch();
        // The Reply is passed as the promise; first() blocks up to ten seconds for resolve and
        // returns its single value.
        JavaScript.Reply promise = new JavaScript.Reply();
        JavaScript.<ConstantModule>module(context, "NativeConstants").getStatusBarSize(promise);

        Resources system = Resources.getSystem();
        // The expected value is read from the framework's own dimension resource, so the test
        // compares against the system rather than a fixed pixel count.
        int expected = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"));
        int height = ((ReadableMap) promise.first()).getInt("statusBarHeight");
        // Checked first so that a zero height cannot pass merely by matching a zero expectation.
        assertTrue(height > 0);
        assertEquals(expected, height);
    }
}
