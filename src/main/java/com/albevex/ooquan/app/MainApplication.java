/*
 * Supplies React Native with the app's native modules through a host that the Application owns.
 * The host's package list decides which module names JavaScript can look up, and MainActivity, as
 * a ReactActivity, reaches the same host through getReactNativeHost.
 */
package com.albevex.ooquan.app;

import android.app.Application;

import com.albevex.ooquan.app.constant.ConstantPackage;
import com.albevex.ooquan.app.exif.ExifPackage;
import com.albevex.ooquan.app.push.PushPackage;
import com.albevex.ooquan.app.resizer.TemporaryImageResizerPackage;
import com.albevex.ooquan.app.tim.TimPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the app's React Native packages: every native module that JavaScript can reach.
 */
public class MainApplication extends Application implements ReactApplication {

  /**
   * Built once with the Application and kept in a final field, so every caller of
   * getReactNativeHost gets this one host.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      // Adding a package here is what makes its module reachable from JavaScript; StartTest checks
      // each module's name after launch.
      return Arrays.<ReactPackage>asList(
          new ExifPackage(),
          new ConstantPackage(),
          new TemporaryImageResizerPackage(),
          new PushPackage(),
          new TimPackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
