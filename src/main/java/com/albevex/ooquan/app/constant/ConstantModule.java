/*
 * Exposes a React Native module registered as NativeConstants that reports the Android status bar
 * height to JavaScript. getStatusBarSize looks up the platform's status_bar_height dimension,
 * converts it to pixels and resolves the promise with a map holding statusBarHeight.
 */
package com.albevex.ooquan.app.constant;

import android.content.res.Resources;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class ConstantModule extends ReactContextBaseJavaModule{

  public ConstantModule(ReactApplicationContext reactContext) {
      super(reactContext);
  }

  @Override
  public String getName() {
      return "NativeConstants";
  }

  @ReactMethod
  public void getStatusBarSize(Promise promise) {
    Resources resources= getReactApplicationContext().getResources();
    int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
    // The value is in physical pixels rather than density-independent units, because
    // getDimensionPixelSize scales and rounds the dimension.
    int statusBarSize = resources.getDimensionPixelSize(resourceId);
    WritableMap map = Arguments.createMap();
    map.putInt("statusBarHeight", statusBarSize);
    promise.resolve(map);
  }
}
